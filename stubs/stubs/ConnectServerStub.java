/*
 * Serves a REST API over HTTP, answering queries, batches, procedure calls and metadata requests
 * from an in-memory H2 database, along with OAuth authorize and token endpoints. Each request must
 * pass a fixed token, Basic credentials or an unexpired bearer token that the token endpoint
 * issued, and it can be answered with 429 at a set interval.
 */
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A stand-in for the data-connectivity server's REST API and its sign-in service, for tests and
 * local runs, serving over an in-memory H2 database.
 */
public class ConnectServerStub {

	/** The API type codes 1 to 13: their names and java.sql types (any other type is 5, string). */
	private static final String[] TYPE_NAMES = {"binary", "bool", "date", "datetime", "string", "decimal",
			"double", "float", "int", "long", "short", "time", "tinyint"};
	private static final int[] SQL_TYPES = {Types.VARBINARY, Types.BOOLEAN, Types.DATE, Types.TIMESTAMP, Types.VARCHAR,
			Types.DECIMAL, Types.DOUBLE, Types.REAL, Types.INTEGER, Types.BIGINT, Types.SMALLINT, Types.TIME, Types.TINYINT};
	private static final String KEYS = "PKTABLE_CAT PKTABLE_SCHEM PKTABLE_NAME PKCOLUMN_NAME FKTABLE_CAT FKTABLE_SCHEM FKTABLE_NAME"
			+ " FKCOLUMN_NAME KEY_SEQ FK_NAME PK_NAME";
	private static final String KEY_COLUMNS = "PkCatalogName PkSchemaName PkTableName PkColumnName FkCatalogName FkSchemaName"
			+ " FkTableName FkColumnName KeySeq FkName PkName";
	/** Per metadata endpoint: the DatabaseMetaData columns it reads (see meta) and the API's column names. */
	private static final Map<String, String[]> META = Map.of(
			"/catalogs", new String[]{"TABLE_CAT", "CatalogName"},
			"/schemas", new String[]{"TABLE_CATALOG TABLE_SCHEM", "CatalogName SchemaName"},
			"/tables", new String[]{"TABLE_CAT TABLE_SCHEM TABLE_NAME TABLE_TYPE - REMARKS =false -",
					"CatalogName SchemaName TableName TableType Properties Remark IsHidden ExtraInfo"},
			"/columns", new String[]{"TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME #DATA_TYPE $DATA_TYPE COLUMN_SIZE COLUMN_SIZE"
					+ " DECIMAL_DIGITS ?NULLABLE REMARKS ORDINAL_POSITION", "CatalogName SchemaName TableName ColumnName DataType"
					+ " DataTypeName Length NumericPrecision NumericScale IsNullable Description Ordinal"},
			"/primaryKeys", new String[]{"TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME KEY_SEQ PK_NAME",
					"CatalogName SchemaName TableName ColumnName KeySeq KeyName"},
			"/importedKeys", new String[]{KEYS, KEY_COLUMNS},
			"/exportedKeys", new String[]{KEYS, KEY_COLUMNS},
			"/procedures", new String[]{"PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME REMARKS",
					"CatalogName SchemaName ProcedureName Description"},
			"/ProcedureParameters", new String[]{"PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME COLUMN_NAME COLUMN_TYPE $DATA_TYPE"
					+ " #DATA_TYPE LENGTH PRECISION SCALE ?NULLABLE REMARKS ORDINAL_POSITION", "CatalogName SchemaName ProcedureName"
					+ " ColumnName Direction DataTypeName DataType Length NumericPrecision NumbericScale IsNullable Description Ordinal"});

	private static final AtomicInteger DATABASES = new AtomicInteger();

	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final HttpServer server;
	private final Connection db;
	private final String user, password, token;
	private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
	private final Set<String> codes = ConcurrentHashMap.newKeySet(), refreshTokens = ConcurrentHashMap.newKeySet();
	private final AtomicInteger requests = new AtomicInteger();
	private volatile int rateLimitEvery;

	private ConnectServerStub(int port, String user, String password, String token) throws Exception {
		this.user = user;
		this.password = password;
		this.token = token;
		db = DriverManager.getConnection("jdbc:h2:mem:stub" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static ConnectServerStub start(int port, String user, String password, String token) throws Exception {
		return new ConnectServerStub(port, user, password, token);
	}

	public void setRateLimitEvery(int n) {
		rateLimitEvery = n;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://localhost:" + getPort() + "/api";
	}

	public Connection getDatabase() {
		return db;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		try (Connection c = db) {
			c.createStatement().execute("SHUTDOWN");
		} catch (SQLException ignored) {
			// the in-memory database is gone either way
		}
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opts = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			opts.put(args[i], args[i + 1]);
		}
		ConnectServerStub stub = start(Integer.parseInt(opts.getOrDefault("--port", "8080")),
				opts.get("--user"), opts.get("--password"), opts.get("--token"));
		stub.setRateLimitEvery(Integer.parseInt(opts.getOrDefault("--every429", "0")));
		System.out.println(stub.getUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), sub = path.startsWith("/api/") ? path.substring(4) : "";
		Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
		try {
			if (path.equals("/oauth/authorize")) {
				authorize(ex, query);
			} else if (path.equals("/oauth/token")) {
				grant(ex, parseForm(body(ex)));
			} else if (!META.containsKey(sub) && !sub.matches("/(query|batch|exec)")) {
				send(ex, 404, error(404, "Not found: " + path));
			} else if (!authorized(ex)) {
				send(ex, 401, error(401, "Invalid credentials."));
			} else if (rateLimitEvery > 0 && requests.incrementAndGet() % rateLimitEvery == 0) {
				ex.getResponseHeaders().set("Retry-After", "1");
				send(ex, 429, error(429, "Too many requests."));
			} else {
				String answer;
				synchronized (db) {
					answer = api(ex, sub, query).toString();
				}
				send(ex, 200, answer);
			}
		} catch (SQLException e) {
			send(ex, 400, error(400, e.getMessage()));
		} catch (Exception e) {
			send(ex, 500, error(500, String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private boolean authorized(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (token != null && token.equals(ex.getRequestHeaders().getFirst("x-cdata-authtoken"))) {
			return true;
		} else if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
			return (user + ":" + password).equals(new String(Base64.getMimeDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8));
		} else if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
			Long expires = accessTokens.get(auth.substring(7).trim());
			return expires != null && expires > System.currentTimeMillis();
		}
		return false;
	}

	private JsonObject api(HttpExchange ex, String endpoint, Map<String, String> q) throws Exception {
		if (!META.containsKey(endpoint)) {
			JsonObject body = JsonParser.parseString(body(ex)).getAsJsonObject();
			return endpoint.equals("/batch") ? batch(body) : endpoint.equals("/exec") ? exec(body) : query(body.get("query").getAsString(),
					body.get("parameters"), body.has("schemaOnly") && body.get("schemaOnly").getAsBoolean());
		}
		DatabaseMetaData md = db.getMetaData();
		String cat = q.get("catalogName"), schema = q.get("schemaName"), table = q.get("tableName"), proc = q.get("procedureName");
		String types = q.get("tableType");
		ResultSet rs = switch (endpoint) {
			case "/catalogs" -> md.getCatalogs();
			case "/schemas" -> md.getSchemas(cat, schema);
			case "/tables" -> md.getTables(cat, schema, table, types == null ? null : types.split(","));
			case "/columns" -> md.getColumns(cat, schema, table, null);
			case "/primaryKeys" -> md.getPrimaryKeys(cat, schema, table);
			case "/importedKeys" -> md.getImportedKeys(cat, schema, table);
			case "/exportedKeys" -> md.getExportedKeys(cat, schema, table);
			case "/procedures" -> md.getProcedures(cat, schema, proc);
			default -> md.getProcedureColumns(cat, schema, proc, null);
		};
		return meta(rs, META.get(endpoint)[0].split(" "), META.get(endpoint)[1].split(" "));
	}

	private JsonObject query(String sql, JsonElement params, boolean schemaOnly) throws SQLException {
		List<String> names = new ArrayList<>();
		try (PreparedStatement ps = db.prepareStatement(markers(sql, names))) {
			bind(ps, names, params);
			return schemaOnly ? results(schema(ps.getMetaData()), new JsonArray(), 0) : execute(ps);
		}
	}

	/** Runs the statement once per parameter set in one transaction. */
	private JsonObject batch(JsonObject body) throws SQLException {
		List<String> names = new ArrayList<>();
		JsonArray sets = body.has("parameters") ? body.getAsJsonArray("parameters") : new JsonArray();
		if (sets.size() == 0) {
			sets.add(new JsonObject());
		}
		long total = 0;
		db.setAutoCommit(false);
		try (PreparedStatement ps = db.prepareStatement(markers(body.get("query").getAsString(), names))) {
			for (JsonElement set : sets) {
				bind(ps, names, set);
				total += ps.executeUpdate();
			}
			db.commit();
		} catch (SQLException e) {
			db.rollback();
			throw e;
		} finally {
			db.setAutoCommit(true);
		}
		return results(null, null, total);
	}

	/** Calls the procedure with its declared IN and INOUT parameters, each bound by its name; an unknown name fails. */
	private JsonObject exec(JsonObject body) throws SQLException {
		String procedure = body.get("procedure").getAsString().toUpperCase();
		StringJoiner call = new StringJoiner(",", "CALL " + procedure + "(", ")");
		JsonObject params = new JsonObject();
		if (body.has("parameters")) {
			body.getAsJsonObject("parameters").entrySet().forEach(e -> params.add(e.getKey().toUpperCase(), e.getValue()));
		}
		Set<String> unknown = new HashSet<>(params.keySet());
		int dot = procedure.lastIndexOf('.');
		try (ResultSet rs = db.getMetaData().getProcedureColumns(null, dot < 0 ? null : procedure.substring(0, dot), procedure.substring(dot + 1), null)) {
			while (rs.next()) {
				String name = "@" + rs.getString("COLUMN_NAME").toUpperCase();
				unknown.remove(name);
				int type = rs.getInt("COLUMN_TYPE");
				if (type == DatabaseMetaData.procedureColumnIn || type == DatabaseMetaData.procedureColumnInOut) {
					call.add(name);
				}
			}
		}
		if (!unknown.isEmpty()) {
			throw new SQLException("The procedure " + procedure + " has no parameter " + String.join(", ", unknown) + ".");
		}
		return query(call.toString(), params, false);
	}

	private JsonObject execute(PreparedStatement ps) throws SQLException {
		if (!ps.execute()) {
			return results(null, null, ps.getUpdateCount());
		}
		try (ResultSet rs = ps.getResultSet()) {
			JsonArray rows = new JsonArray();
			while (rs.next()) {
				JsonArray row = new JsonArray();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				rows.add(row);
			}
			return results(schema(rs.getMetaData()), rows, 0);
		}
	}

	/** Replaces each @name outside '...' literals with ? and collects the names in order. */
	private static String markers(String sql, List<String> names) {
		StringBuilder out = new StringBuilder();
		boolean literal = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			literal ^= c == '\'';
			int end = i + 1;
			while (!literal && c == '@' && end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
				end++;
			}
			if (end > i + 1) {
				names.add(sql.substring(i, end));
				out.append('?');
				i = end - 1;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** Binds each marker's named parameter value; a JSON null or a missing parameter binds null. */
	private static void bind(PreparedStatement ps, List<String> names, JsonElement params) throws SQLException {
		for (int i = 0; i < names.size(); i++) {
			JsonElement p = params != null && params.isJsonObject() ? params.getAsJsonObject().get(names.get(i)) : null;
			JsonElement v = p != null && p.isJsonObject() ? p.getAsJsonObject().get("value") : null;
			if (v == null || v.isJsonNull()) {
				ps.setNull(i + 1, Types.VARCHAR);
			} else {
				ps.setObject(i + 1, !v.isJsonPrimitive() ? v.toString() : v.getAsJsonPrimitive().isNumber() ? v.getAsBigDecimal() : v.getAsString());
			}
		}
	}

	private static JsonArray schema(ResultSetMetaData md) throws SQLException {
		JsonArray schema = new JsonArray();
		for (int i = 1; md != null && i <= md.getColumnCount(); i++) {
			JsonObject col = new JsonObject();
			col.addProperty("columnname", md.getColumnLabel(i));
			col.addProperty("catalogname", md.getCatalogName(i));
			col.addProperty("schemaname", md.getSchemaName(i));
			col.addProperty("tablename", md.getTableName(i));
			col.addProperty("datatype", typeCode(md.getColumnType(i)));
			col.addProperty("length", md.getColumnDisplaySize(i));
			col.addProperty("precision", md.getPrecision(i));
			col.addProperty("scale", md.getScale(i));
			col.addProperty("nullable", md.isNullable(i) != ResultSetMetaData.columnNoNulls);
			schema.add(col);
		}
		return schema;
	}

	/** Reads each row by its sources: - null, =x the text x, #C / $C the API type code / name of C, ?C whether C is not 0. */
	private static JsonObject meta(ResultSet rs, String[] from, String[] columns) throws SQLException {
		JsonArray schema = new JsonArray(), rows = new JsonArray();
		for (String name : columns) {
			JsonObject col = new JsonObject();
			col.addProperty("columnname", name);
			col.addProperty("datatype", 5);
			schema.add(col);
		}
		try (rs) {
			while (rs.next()) {
				// a procedure's return value or result is not one of its parameters
				if (from.length > 4 && from[4].equals("COLUMN_TYPE") && (rs.getInt(from[4]) == DatabaseMetaData.procedureColumnReturn
						|| rs.getInt(from[4]) == DatabaseMetaData.procedureColumnResult)) {
					continue;
				}
				JsonArray row = new JsonArray();
				for (String f : from) {
					String c = f.substring(1);
					row.add(switch (f.charAt(0)) {
						case '-' -> null;
						case '=' -> c;
						case '#' -> String.valueOf(typeCode(rs.getInt(c)));
						case '$' -> TYPE_NAMES[typeCode(rs.getInt(c)) - 1];
						case '?' -> String.valueOf(rs.getInt(c) != 0);
						default -> "BASE TABLE".equals(rs.getString(f)) ? "TABLE" : rs.getString(f);
					});
				}
				rows.add(row);
			}
		}
		return results(schema, rows, 0);
	}

	/** One result: schema and rows, or (schema null) affectedRows. */
	private static JsonObject results(JsonArray schema, JsonArray rows, long affected) {
		JsonObject result = new JsonObject(), doc = new JsonObject();
		if (schema == null) {
			result.addProperty("affectedRows", affected);
		} else {
			result.add("schema", schema);
			result.add("rows", rows);
		}
		JsonArray list = new JsonArray();
		list.add(result);
		doc.add("results", list);
		return doc;
	}

	private static int typeCode(int sqlType) {
		int t = sqlType == Types.NUMERIC ? Types.DECIMAL : sqlType == Types.FLOAT ? Types.DOUBLE : sqlType;
		for (int i = 0; i < SQL_TYPES.length; i++) {
			if (SQL_TYPES[i] == t) {
				return i + 1;
			}
		}
		return 5;
	}

	/**
	 * A code is issued at once with no sign-in step, and client_id and response_type are ignored,
	 * whereas an OAuth 2.0 authorization server authenticates the user and validates these
	 * parameters before issuing a code.
	 */
	private void authorize(HttpExchange ex, Map<String, String> q) throws IOException {
		String code = UUID.randomUUID().toString(), redirect = q.getOrDefault("redirect_uri", "");
		codes.add(code);
		String state = q.get("state") == null ? "" : "&state=" + URLEncoder.encode(q.get("state"), StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + state);
		ex.sendResponseHeaders(302, -1);
	}

	private void grant(HttpExchange ex, Map<String, String> form) throws IOException {
		String type = form.getOrDefault("grant_type", ""), refresh = form.get("refresh_token");
		// An unknown grant type also gets invalid_grant here, where OAuth 2.0 defines
		// unsupported_grant_type, and a redirect_uri sent with a code is not compared with the one
		// given at authorization, which OAuth 2.0 requires.
		if (type.equals("authorization_code") ? !codes.remove(form.getOrDefault("code", ""))
				: !type.equals("refresh_token") || refresh == null || !refreshTokens.contains(refresh)) {
			send(ex, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Unknown grant type, code or refresh token.\"}");
			return;
		}
		String access = UUID.randomUUID().toString();
		refresh = UUID.randomUUID().toString();
		accessTokens.put(access, System.currentTimeMillis() + 3600_000L);
		refreshTokens.add(refresh);
		send(ex, 200, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
	}

	/** Decodes a query string or form body; empty values are left out. */
	private static Map<String, String> parseForm(String text) {
		Map<String, String> map = new HashMap<>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && !kv[1].isEmpty()) {
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String error(int code, String message) {
		JsonObject err = new JsonObject(), doc = new JsonObject();
		err.addProperty("code", String.valueOf(code));
		err.addProperty("message", message);
		doc.add("error", err);
		return doc.toString();
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}
}
