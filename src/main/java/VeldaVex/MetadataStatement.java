/*
 * Answers metadata requests and runs queries, procedures and batches against an HTTP service
 * reached at baseUrl. Each metadata method fills an empty catalog or schema from the connection,
 * adds any non-empty filters as query parameters, sends the request through ConnectHelper.query,
 * converts the reply with DataTypeUtil, and closes it in a finally block. addBatch and
 * addBatchParams group commands by query text and number each one with count. executeBatch posts
 * one body per group and writes each command's outcome into the slot matching its number. begin
 * and end each send a catalogs request; the other transaction and lifecycle hooks do nothing.
 */
package VeldaVex;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

public class MetadataStatement implements MetadataProvider, BatchResults, ErrorPolicy {
	
	
	/**
	 * The constructor casts the config, so a ServerConfig that is not also ConnectionSettings
	 * fails with ClassCastException.
	 */
	private ConnectionSettings conn;
	private DataTypeResolver typeResolver;

	/**
	 * One group per distinct query text; LinkedHashMap keeps first-insertion order, which is the
	 * order executeBatch sends the groups.
	 */
	private LinkedHashMap<String, BatchGroup> batches;

	/**
	 * Both stay null until the first executeBatch and are then sized to count; clearBatches leaves
	 * them alone, so getResult still reports the last run after a clear.
	 */
	private int[] results;
	private Exception[] errors;

	/**
	 * The number of commands added since the last clear; each command's value of count becomes its
	 * index in results and errors.
	 */
	private int count = 0;
	
	private String baseUrl;

	public MetadataStatement(ServerConfig config) {
		this.conn = (ConnectionSettings) config;

		typeResolver = conn.getDataTypeResolver();
		batches = new LinkedHashMap<>();

		// Worked out once here; each request then adds its own path segment to it.
		baseUrl = ConnectHelper.getBaseUrl(config);
	}


	@Override
	public void addBatch(CommandContext query) throws Exception {

		// Adding texts "A", "B", "A" gives group A slots 0 and 2 and group B slot 1, with count
		// ending at 3.
		BatchGroup set = batches.containsKey(query.getText()) ? batches.get(query.getText()) : new BatchGroup(query);
		// Records this command at position count with no parameters, so the group stays aligned
		// with the batch numbering.
		set.addEmptyParameters(count);

		// Groups are keyed by query text, so adding the same text again adds to the earlier group.
		batches.put(query.getText(), set);
		count++;
	}

	@Override
	public void addBatchParams(CommandContext query, ParameterList params) throws Exception {

		// The same grouping as addBatch, except that the caller's parameters are stored for this
		// slot.
		if (batches.containsKey(query.getText())) {
			BatchGroup set = batches.get(query.getText());
			set.addParameters(params, count);
		} else {
			BatchGroup set = new BatchGroup(query);
			set.addParameters(params, count);

			batches.put(query.getText(), set);
		}

		count++;
	}


	@Override
	public void clearBatches() throws Exception {

		// Resetting to zero makes the next command take slot 0 again.
		count = 0;

		if (batches != null)
			batches.clear();
	}

	
	@Override
	public int[] executeBatch() throws Exception {
		// Catalog and schema are resolved once and reused in the body of every group.
		String url = ConnectHelper.appendPath(baseUrl, "batch");
		String database = currentCatalog();
		String schema = currentSchema();

		// Groups are sent in the order their texts were first added, and each command's outcome goes
		// to the slot of its position in the batch.
		results = new int[count];
		errors = new Exception[count];

		// Iterates the LinkedHashMap keys, so groups are posted in the order their texts first
		// arrived.
		Enumeration<String> keys = Collections.enumeration(batches.keySet());
		while (keys.hasMoreElements()) {

			String query = keys.nextElement();

			BatchGroup commands = batches.get(query);

			// The quoted braces are literal JSON braces, and {0} to {3} are the placeholders. The
			// texts are escaped before they are inserted.
			String requestBody = Strings.format(
			"'{'" +
			"  \"query\":\"{0}\",\n" +
			"  \"defaultCatalog\": \"{1}\",\n" +
			"  \"defaultSchema\": \"{2}\",\n" +
			"  \"parameters\":[\n" +
			"    {3}\n" +
			"  ]\n" +
			"'}'",
				new String[] 
				{
					Strings.escape(query, false),
					Strings.escape(database, false),
					Strings.escape(schema, false),
					commands.buildParameters().toString()
				}, false);

			QueryResult response = null;
			Exception requestError = null;

			// A failed request does not stop the loop; later groups are still sent, and the error
			// is recorded for each command of this group.
			try {
				response = ConnectHelper.queryWithParams(url, requestBody, conn);
			} catch (Exception e) {
				// capture batch-level failure
				requestError = e;
			}

			// When there is no response, rowsProcessed is 0 and every command in the group scores
			// 0. The response is closed as soon as its count has been read.
			int rowsProcessed = (response == null) ? 0 : response.getUpdateCount();
			if (response != null) response.close();
			int commandCount = commands.getCount();

			for (int i = 0; i < commandCount; i++) {
				// Turns the group's i-th command back into its position in the whole batch.
				int offset = commands.getSlot(i);
				// Give every command the error reported for its batch block (or null)
				errors[offset] = requestError;

				// Report success (1) for every command within the reported count, failure (0) otherwise
				if (i < rowsProcessed) {
                	// With 3 commands and an update count of 2, the first two slots get 1 and the
                	// third gets 0.
                	results[offset] = 1;
                } else {
                    results[offset] = 0;
				}
			}
		}

		// Returns the field itself, so getResult and the caller read the same array.
		return results;
	}

	
	@Override
	public int getResult(int index) {

		// An index at or past the end returns 0 instead of throwing; a negative index still
		// reaches the array.
		if ((results != null) && (index < results.length))
			return results[index];
		else
			return 0;
	}


	@Override
	public Exception getError(int index) {

		// Mirrors getResult: indices past the end, and any call before a batch has run, give null.
		if ((errors != null) && (index < errors.length))
			return errors[index];
		else
			return null;
	}

	
	@Override
	public int size() {

		// The number of commands in the last executed batch, or 0 before any batch has run.
		if (results != null)
			return results.length;
		else
			return 0;
	}

	
	@Override
	public BatchResults getCursor() throws Exception {
		return null;
	}

	
	@Override
	public int getTimeout() throws Exception {
		return 0;
	}

	
	@Override
	public boolean hasMoreResults() throws Exception {
		return false;
	}

	
	@Override
	public CatalogInfo[] getCatalogs() throws Exception {

		// No filters are sent; the finally block closes the response even when conversion throws.
		String url = ConnectHelper.appendPath(baseUrl, "catalogs");
		QueryResult response = null;

		try {
			response = ConnectHelper.query(url, conn);
			return DataTypeUtil.toCatalogs(response);
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	
	@Override
	public SchemaInfo[] getSchemas(String catalog) throws Exception {
	    // An empty catalog falls back to the current one, and if that is empty too, the URL
	    // carries no catalogName.
	    if (Strings.isNullOrEmpty(catalog)) {
	        catalog = currentCatalog();
	    }
	
	    String url = ConnectHelper.appendPath(baseUrl, "schemas");
	    if (!Strings.isNullOrEmpty(catalog)) {
	        // Passing true marks catalogName as the first query parameter, since it is the only
	        // one here.
	        url = ConnectHelper.appendQueryParam(url, "catalogName", catalog, true);
	    }
	
	    QueryResult response = null;
	    try {
	        response = ConnectHelper.query(url, conn);
	        return DataTypeUtil.toSchemas(response);
	    } finally {
	        if (response != null) {
	            response.close();
	        }
	    }
	}

	
	@Override
	public TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception {
	    if (Strings.isNullOrEmpty(catalog)) {
	       catalog = currentCatalog();
	    }
	    if (Strings.isNullOrEmpty(schema)) {
	        schema = currentSchema();
	    }
	
	    String url = ConnectHelper.appendPath(baseUrl, "tables");
	    // Stays true until a parameter is appended. For example, with no catalog and schema "s",
	    // schemaName is the parameter sent with the first-parameter flag.
	    boolean isFirst = true;
	
	    if (!Strings.isNullOrEmpty(catalog)) {
	        url = ConnectHelper.appendQueryParam(url, "catalogName", catalog, isFirst);
	        isFirst = false;
	    }
	
	    if (!Strings.isNullOrEmpty(schema)) {
	        url = ConnectHelper.appendQueryParam(url, "schemaName", schema, isFirst);
	        isFirst = false;
	    }
	
	    if (!Strings.isNullOrEmpty(table)) {
	        url = ConnectHelper.appendQueryParam(url, "tableName", table, isFirst);
	        isFirst = false;
	    }
	
	    // {"TABLE","VIEW"} becomes "TABLE,VIEW", while a null or empty array sends no tableType.
	    if (tableTypes != null && tableTypes.length > 0) {
	        StringBuilder typeList = new StringBuilder();
	        for (int i = 0; i < tableTypes.length; i++) {
	            // The comma is added only once the builder holds text, so there is no leading
	            // comma.
	            if (typeList.length() != 0) {
	                typeList.append(",");
	            }
	            typeList.append(tableTypes[i]);
	        }
	        url = ConnectHelper.appendQueryParam(url, "tableType", typeList.toString(), isFirst);
	    }
	
	    QueryResult response = null;
	    try {
	        response = ConnectHelper.query(url, conn);
	        return DataTypeUtil.toTables(response);
	    } finally {
	        if (response != null) {
	            response.close();
	        }
	    }
	}

	
	@Override
	public ColumnMetadata[] getColumns(String catalog, String schema, String table) throws Exception {
	    if (Strings.isNullOrEmpty(catalog)) {
	        catalog = currentCatalog();
	    }
	    if (Strings.isNullOrEmpty(schema)) {
	        schema = currentSchema();
	    }
	
	    // Same URL building as getTables but without the type filter, except that the conversion
	    // is given the connection's typeResolver.
	    String url = ConnectHelper.appendPath(baseUrl, "columns");
	    boolean isFirst = true;
	
	    if (!Strings.isNullOrEmpty(catalog)) {
	        url = ConnectHelper.appendQueryParam(url, "catalogName", catalog, isFirst);
	        isFirst = false;
	    }
	
	    if (!Strings.isNullOrEmpty(schema)) {
	        url = ConnectHelper.appendQueryParam(url, "schemaName", schema, isFirst);
	        isFirst = false;
	    }
	
	    if (!Strings.isNullOrEmpty(table)) {
	        // isFirst is not updated after the last possible parameter because nothing is appended
	        // after it.
	        url = ConnectHelper.appendQueryParam(url, "tableName", table, isFirst);
	    }
	
	    QueryResult response = null;
	    try {
	        response = ConnectHelper.query(url, conn);
	        return DataTypeUtil.toColumns(response, typeResolver);
	    } finally {
	        if (response != null) {
	            response.close();
	        }
	    }
	}

	
	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
	    if (Strings.isNullOrEmpty(catalog)) {
	        catalog = currentCatalog();
	    }
	
	    if (Strings.isNullOrEmpty(schema)) {
	        schema = currentSchema();
	    }
	
	    String url = ConnectHelper.appendPath(baseUrl, "primaryKeys");
	    boolean isFirst = true;
	
	    if (!Strings.isNullOrEmpty(catalog)) {
	        url = ConnectHelper.appendQueryParam(url, "catalogName", catalog, isFirst);
	        isFirst = false;
	    }
	
	    if (!Strings.isNullOrEmpty(schema)) {
	        url = ConnectHelper.appendQueryParam(url, "schemaName", schema, isFirst);
	        isFirst = false;
	    }
	
	    if (!Strings.isNullOrEmpty(table)) {
	        url = ConnectHelper.appendQueryParam(url, "tableName", table, isFirst);
	    }
	
	    QueryResult response = null;
	    try {
	        response = ConnectHelper.query(url, conn);
	        return DataTypeUtil.toPrimaryKeys(response);
	    } finally {
	        if (response != null) {
	            response.close();
	        }
	    }
	}

	
	@Override
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int type) throws Exception {
	    if (Strings.isNullOrEmpty(catalog)) {
	        catalog = currentCatalog();
	    }
	    if (Strings.isNullOrEmpty(schema)) {
	        schema = currentSchema();
	    }
	
	    // Type 1 asks for importedKeys; any other value asks for exportedKeys.
	    String endpoint = (type == 1) ? "importedKeys" : "exportedKeys";
	    String url = ConnectHelper.appendPath(baseUrl, endpoint);
	    boolean isFirst = true;
	
	    if (!Strings.isNullOrEmpty(catalog)) {
	        url = ConnectHelper.appendQueryParam(url, "catalogName", catalog, isFirst);
	        isFirst = false;
	    }
	    if (!Strings.isNullOrEmpty(schema)) {
	        url = ConnectHelper.appendQueryParam(url, "schemaName", schema, isFirst);
	        isFirst = false;
	    }
	    if (!Strings.isNullOrEmpty(table)) {
	        url = ConnectHelper.appendQueryParam(url, "tableName", table, isFirst);
	    }
	
	    QueryResult response = null;
	    try {
	        response = ConnectHelper.query(url, conn);
	        return DataTypeUtil.toForeignKeys(response);
	    } finally {
	        if (response != null) {
	            response.close();
	        }
	    }
	}

	
	@Override
	public ColumnEntry[] getIndexInfo(String catalog, String schema, String table) throws Exception {
	    return null;
	}

	
	@Override
	public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
	    if (Strings.isNullOrEmpty(catalog)) {
	        catalog = currentCatalog();
	    }
	    if (Strings.isNullOrEmpty(schema)) {
	        schema = currentSchema();
	    }
	
	    String url = ConnectHelper.appendPath(baseUrl, "procedures");
	    boolean isFirst = true;
	
	    if (!Strings.isNullOrEmpty(catalog)) {
	        url = ConnectHelper.appendQueryParam(url, "catalogName", catalog, isFirst);
	        isFirst = false;
	    }
	
	    if (!Strings.isNullOrEmpty(schema)) {
	        url = ConnectHelper.appendQueryParam(url, "schemaName", schema, isFirst);
	        isFirst = false;
	    }
	
	    if (!Strings.isNullOrEmpty(procedure)) {
	        url = ConnectHelper.appendQueryParam(url, "procedureName", procedure, isFirst);
	    }
	
	    QueryResult response = null;
	    try {
	        response = ConnectHelper.query(url, conn);
	        return DataTypeUtil.toProcedures(response);
	    } finally {
	        if (response != null) {
	            response.close();
	        }
	    }
	}

	
	@Override
	public ProcedureParameterInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception {
	    if (Strings.isNullOrEmpty(catalog)) {
	        catalog = currentCatalog();
	    }
	    if (Strings.isNullOrEmpty(schema)) {
	        schema = currentSchema();
	    }
	
	
	    // Same filters as getProcedures, sent to the ProcedureParameters path.
	    String url = ConnectHelper.appendPath(baseUrl, "ProcedureParameters");
	    boolean isFirst = true;
	
	    if (!Strings.isNullOrEmpty(catalog)) {
	        url = ConnectHelper.appendQueryParam(url, "catalogName", catalog, isFirst);
	        isFirst = false;
	    }
	
	    if (!Strings.isNullOrEmpty(schema)) {
	        url = ConnectHelper.appendQueryParam(url, "schemaName", schema, isFirst);
	        isFirst = false;
	    }
	
	    if (!Strings.isNullOrEmpty(procedure)) {
	        url = ConnectHelper.appendQueryParam(url, "procedureName", procedure, isFirst);
	    }
	
	    QueryResult response = null;
	    try {
	        response = ConnectHelper.query(url, conn);
	        return DataTypeUtil.toProcedureParameters(response);
	    } finally {
	        if (response != null) {
	            response.close();
	        }
	    }
	}

	
	@Override
	public ProviderCommand createQuery(QueryRequest request) throws Exception {
	
		// Wraps the connection and the request; buildRequest later reads that request back through
		// getRequest.
		return new CloudCommand(conn, request);
	}

	
	@Override
	public TypeInfo getTypeInfo(ProviderCommand query) throws Exception {
	    return null;
	}

	
	@Override
	public QueryResult buildRequest(ProviderCommand query, ParameterList params, int cursorType) throws Exception {
	    // Type-1 requests that are not procedures go to "query" as SQL, and everything else goes
	    // to "exec" as a call by procedure name.
	    String catalog = currentCatalog();
	    String schema = currentSchema();
	    QueryRequest req = query.getRequest();
	    CommandContext cmd = req.getQuery();
	
	    if (req.getType() == 1 && !cmd.isProcedure()) {
	
	        String sql;
	
	        // QueryPassthrough defaults to true and sends the command text as written; when it is
	        // off, the parsed statement is rendered again before sending.
	        if (conn.getBooleanProperty("QueryPassthrough", true)) {
	            sql = Strings.escape(cmd.getText(), false);
	        } else {
	
	            Exception error = null;
	
	            // A parse error is raised as ConnectorException only when there is no statement to
	            // render.
	            if (cmd.getStatement() == null) {
	                error = cmd.getParseError();
	                if (error != null) {
	                    throw new ConnectorException(
	                            "CDataCloud",
	                            Strings.getMessage(error));
	                }
	            }
	
	            // The rendered SQL is escaped once, like the passthrough branch, before it goes
	            // into the body.
	            sql = Strings.escape(SqlRenderer.getInstance().render(cmd.getStatement()), false);
	        }
	
	        // Inserted as a bare true or false, so the body carries a boolean rather than a
	        // string.
	        boolean schemaOnly = CursorTypes.isSchemaOnly(cursorType);
	
	        String url = ConnectHelper.appendPath(baseUrl, "query");
	
	        String paramString = "";
	        // With null params, {4} stays empty and the parameters object goes out with no
	        // members.
	        if (params != null) {
	            paramString = ConnectHelper.serializeParameters(params);
	        }
	
	        String requestBody = Strings.format(
			"'{'\n" +
			"  \"query\": \"{0}\",\n" +
			"  \"schemaOnly\": {1},\n" +
			"  \"defaultCatalog\": \"{2}\",\n" +
			"  \"defaultSchema\": \"{3}\",\n" +
			"  \"parameters\": '{'" +
			"    {4}" +
			"  '}'\n" +
			"'}'",
				new String[] {
					sql,
					schemaOnly ? "true" : "false",
					Strings.escape(catalog, false),
					Strings.escape(schema, false),
					paramString
				},
			false
			);
	
	
	
	        // The open response is returned as it is, so closing it is left to the caller.
	        return ConnectHelper.queryWithParams(url, requestBody, conn);
	    }
	
	    else {
	
	        // The procedure name sent to "exec" comes from the name resolved from the command, not
	        // from the raw text.
	        SqlQualifiedName name = ConnectHelper.resolveName(cmd);
	        String method = name.getProcedureName();
	
	        // Caller parameters that no marker argument takes come first, followed by those extracted
	        // from the command.
	        ParameterList mergedParams = new ParameterList();
	
	        if (params != null) {
	            mergedParams.addAll(params);
	        }
	
	        // extractParameters is given the list that already holds the caller's parameters; its
	        // result is appended only when it is non-empty.
	        ParameterList extracted = ConnectHelper.extractParameters(cmd, name, conn, mergedParams);
	        if (extracted.size() != 0) {
	            mergedParams.addAll(extracted);
	        }
	
	        String paramString = ConnectHelper.serializeProcedureParameters(mergedParams);
	
	        String url = ConnectHelper.appendPath(baseUrl, "exec");
	
	        String requestBody = Strings.format(
	       "'{'\n" +
	   		"  \"procedure\": \"{0}\",\n" +
	   		"  \"defaultCatalog\": \"{1}\",\n" +
	   		"  \"defaultSchema\": \"{2}\",\n" +
	   		"  \"parameters\": '{'\n" +
	   		"    {3}\n" +
	   		"  '}'\n" +
	   		" '}'",
	   		new String[] {
	   			Strings.escape(method, false),
	   			Strings.escape(catalog, false),
	   			Strings.escape(schema, false),
	   			paramString
	   		}, false);
	
	
	
	
	        // As in the SQL branch, closing the returned response is left to the caller.
	        return ConnectHelper.queryWithParams(url, requestBody, conn);
	    }
	}


	@Override
	public void begin() throws Exception {
		// Both begin and end only send a catalogs request and discard the result; a failure there
		// is passed to the caller.
		getCatalogs();
	}

	@Override
	public void end() throws Exception {
		getCatalogs();
	}

	@Override
	public void commit() throws Exception {
		// not currently handled
	}

	@Override
	public void rollback() throws Exception {
		// not currently handled
	}

	@Override
	public void setAutoCommit(boolean enable) throws Exception {
		// not currently handled
	}

	@Override
	public void flush() throws Exception {
		// not currently handled
	}

	@Override
	public void release() throws Exception {
		// not currently handled
	}

	@Override
	public void dispose() throws Exception {
		// not currently handled
	}

	@Override
	public void setFetchSize(int size) throws Exception {
		// not currently supported
	}

	@Override
	public void closeStatement(ProviderCommand query) throws Exception {
		// not currently handled
	}

	@Override
	public boolean isRetryable(Exception e) {
		// Every exception is reported as retryable, whatever its type.
		return true;
	}

	@Override
	public void handleError(Exception e) {
	}
	
	private String currentCatalog() {
	    // A non-empty "database" property wins; a null or empty value falls back to the
	    // connection's default catalog.
	    String database = conn.getProperty("database");
	    if (Strings.isNullOrEmpty(database)) {
	        database = conn.getDefaultCatalog();
	    }
	    return database;
	}
	
	private String currentSchema() {
	    // Unlike the catalog, the schema has no property override.
	    return conn.getDefaultSchema();
	}

	
	
}
