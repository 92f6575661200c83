package VeldaVex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.ConnectServerStub;

/** The request bodies ConnectHelper builds, and MetadataStatement's requests against the stand-in. */
class ConnectHelperTest {
	static ConnectServerStub stub;

	@BeforeAll
	static void start() throws Exception {
		stub = ConnectServerStub.start(0, "user", "pass", "token");
		try (Statement s = stub.getDatabase().createStatement()) {
			s.execute("CREATE TABLE NOTE(ID INT, TEXT VARCHAR(40))");
		}
	}

	@AfterAll
	static void stop() {
		stub.stop();
	}

	static ParameterList params(Object id, Object text) {
		ParameterList list = new ParameterList();
		list.add(new Parameter("p1", Types.INTEGER, id, 1));
		list.add(new Parameter("@p2", Types.VARCHAR, text, 1));
		return list;
	}

	static MetadataStatement provider(String auth) {
		ConnectionSettings settings = new ConnectionSettings();
		settings.setConnectionString("AuthScheme=Basic;" + auth + ";URL=" + stub.getUrl());
		return new MetadataStatement(settings);
	}

	@Test
	void bodiesStayValidJsonWithQuotesAndBackslashes() {
		String text = "say \"hi\" \\ {0}\n";
		JsonObject query = JsonParser.parseString("{" + ConnectHelper.serializeParameters(params(7, text)) + "}").getAsJsonObject();
		assertEquals(7, query.getAsJsonObject("@p1").get("value").getAsInt());
		assertEquals("9", query.getAsJsonObject("@p1").get("dataType").getAsString());
		assertEquals(text, query.getAsJsonObject("@p2").get("value").getAsString());

		LinkedList<ParameterList> sets = new LinkedList<>();
		sets.add(params(1, "a"));
		sets.add(params(2, text));
		String batch = ConnectHelper.serializeBatch(sets);
		assertTrue(sets.isEmpty());
		assertEquals(text, JsonParser.parseString("[" + batch + "]").getAsJsonArray().get(1).getAsJsonObject()
				.getAsJsonObject("@p2").get("value").getAsString());

		ParameterList procedure = new ParameterList();
		procedure.add(new Parameter("x", Types.VARCHAR, text, 2));
		JsonObject call = JsonParser.parseString("{" + ConnectHelper.serializeProcedureParameters(procedure) + "}")
				.getAsJsonObject().getAsJsonObject("@x");
		assertEquals(2, call.get("direction").getAsInt());
		assertEquals(text, call.get("value").getAsString());
	}

	@Test
	void schemaColumnsAreSizedByTheirOwnType() throws Exception {
		ColumnMetadata[] columns = ConnectHelper.parseSchemaColumns(
				new JsonReader("{\"results\":[{\"schema\":[{\"columnname\":\"n\",\"datatype\":6},{\"columnname\":\"s\"}]}]}"), new ConnectionSettings());
		assertArrayEquals(new int[] {Types.DECIMAL, 38, Types.VARCHAR, 2000},
				new int[] {columns[0].getDataType(), columns[0].getSize(), columns[1].getDataType(), columns[1].getSize()});
	}

	@Test
	void aBatchCountsItsSetsAndAServerErrorArrivesAsItsOwnMessage() throws Exception {
		MetadataStatement provider = provider("User=user;Password=pass");
		CommandContext insert = new CommandContext("INSERT INTO NOTE VALUES (?, ?)");
		provider.addBatchParams(insert, params(1, "a"));
		provider.addBatchParams(insert, params(2, "b"));
		assertArrayEquals(new int[] {1, 1}, provider.executeBatch());

		provider.clearBatches();
		CommandContext again = new CommandContext("INSERT INTO ITEM VALUES (1)");
		provider.addBatch(new CommandContext("CREATE TABLE ITEM(ID INT)"));
		provider.addBatch(again);
		provider.addBatch(new CommandContext("INSERT INTO MISSING VALUES (1)"));
		provider.addBatch(again);
		assertArrayEquals(new int[] {0, 1, 0, 1}, provider.executeBatch());
		assertNull(provider.getError(1));
		assertNotNull(provider.getError(2));

		CommandContext bad = new CommandContext("SELECT * FROM MISSING");
		ConnectorException e = assertThrows(ConnectorException.class,
				() -> provider.buildRequest(provider.createQuery(new QueryRequest(bad, 1)), null, CursorTypes.FORWARD_ONLY));
		assertTrue(e.getMessage().contains("MISSING"), e.getMessage());
	}

	@Test
	void withoutPassthroughTheParsedStatementIsRenderedAndAParseErrorRaised() throws Exception {
		MetadataStatement provider = provider("User=user;Password=pass;QueryPassthrough=false");
		QueryResult rows = provider.buildRequest(provider.createQuery(new QueryRequest(new CommandContext("SELECT   ID, 'a?'   FROM NOTE WHERE ID = ?"), 1)),
				params(1, null), CursorTypes.FORWARD_ONLY);
		assertEquals(2, rows.getColumnCount());
		CommandContext broken = new CommandContext("SELECT 'unclosed FROM NOTE");
		assertNotNull(broken.getParseError());
		assertThrows(ConnectorException.class,
				() -> provider.buildRequest(provider.createQuery(new QueryRequest(broken, 1)), null, CursorTypes.FORWARD_ONLY));
	}

	@Test
	void rateLimitKeepsRetryAfter() {
		stub.setRateLimitEvery(1);
		try {
			RateLimitException e = assertThrows(RateLimitException.class, () -> provider("User=user;Password=pass").getCatalogs());
			assertEquals(1000, e.getRetryAfter());
		} finally {
			stub.setRateLimitEvery(0);
		}
	}

	@Test
	void basicNeedsAPasswordAndSendsItAloneAsTheToken() throws Exception {
		ConnectorException e = assertThrows(ConnectorException.class, () -> provider("User=user").getCatalogs());
		assertEquals("The Password needs to be specified!", e.getMessage());
		assertTrue(provider("Password=token").getCatalogs().length > 0);
		assertThrows(ConnectorException.class, () -> provider("Password=wrong").getCatalogs());
	}
}
