package cdata.jdbc.connect;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ConnectServerStub;

/** The driver, statements and result sets over the stand-in server. */
class ConnectStatementTest {
	static ConnectServerStub stub;
	static Connection conn;

	@BeforeAll
	static void start() throws Exception {
		stub = ConnectServerStub.start(0, "user", "pass", "token");
		try (Statement s = stub.getDatabase().createStatement()) {
			s.execute("CREATE TABLE T(ID INT PRIMARY KEY, NAME VARCHAR(20), PRICE DECIMAL(10,2), BORN DATE, SEEN TIMESTAMP, OK BOOLEAN)");
			s.execute("INSERT INTO T VALUES (1, 'one', 1.50, DATE '2020-01-02', TIMESTAMP '2020-01-02 03:04:05', TRUE), (2, NULL, NULL, NULL, NULL, NULL)");
			s.execute("CREATE ALIAS MY_ABS FOR 'java.lang.Math.abs(int)'");
			s.execute("CREATE ALIAS MY_POW FOR 'java.lang.Math.pow(double,double)'");
		}
		conn = DriverManager.getConnection(url("User=user;Password=pass"));
	}

	@AfterAll
	static void stop() throws Exception {
		conn.close();
		stub.stop();
	}

	static String url(String auth) {
		return "jdbc:connect:AuthScheme=Basic;" + auth + ";URL=" + stub.getUrl();
	}

	@Test
	void opensWithUserAndPasswordOrWithTheTokenAlone() throws Exception {
		Properties props = new Properties();
		props.setProperty("ConnectOnOpen", "true");
		for (String auth : new String[] {"User=user;Password=pass", "Password=token"}) {
			try (Connection c = DriverManager.getConnection(url(auth), props)) {
				assertFalse(c.isClosed());
			}
		}
	}

	@Test
	void wrongPasswordFailsWithTheServersMessage() {
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url("User=user;Password=bad;ConnectOnOpen=true")));
		assertEquals("Invalid credentials.", e.getMessage());
	}

	@Test
	void describesTheConnectionProperties() throws Exception {
		Driver driver = DriverManager.getDriver("jdbc:connect:");
		DriverPropertyInfo[] info = driver.getPropertyInfo("jdbc:connect:AuthScheme=Basic", new Properties());
		DriverPropertyInfo auth = Arrays.stream(info).filter(p -> p.name.equals("AuthScheme")).findFirst().get();
		assertEquals("Basic", auth.value);
		assertArrayEquals(new String[] {"Basic", "OAuth"}, auth.choices);
		assertTrue(auth.required);
		assertEquals("-1", Arrays.stream(info).filter(p -> p.name.equals("MaxRows")).findFirst().get().value);
		assertEquals(22, driver.getMajorVersion());
		assertEquals(0, driver.getMinorVersion());
		assertFalse(driver.jdbcCompliant());
	}

	@Test
	void readsRowsAndTheirMetadata() throws Exception {
		try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("SELECT ID, NAME FROM T ORDER BY ID")) {
			ResultSetMetaData md = rs.getMetaData();
			assertEquals(2, md.getColumnCount());
			assertEquals("NAME", md.getColumnName(2));
			assertEquals(Types.INTEGER, md.getColumnType(1));
			assertEquals(2, rs.findColumn("name"));
			assertTrue(rs.next());
			assertEquals(1, rs.getInt("ID"));
			assertEquals("one", rs.getString(2));
			assertTrue(rs.next());
			assertFalse(rs.next());
		}
	}

	@Test
	void maxRowsLimitsTheRows() throws Exception {
		try (Statement s = conn.createStatement()) {
			s.setMaxRows(1);
			ResultSet rs = s.executeQuery("SELECT ID FROM T");
			assertTrue(rs.next());
			assertFalse(rs.next());
		}
	}

	@Test
	void valuesConvertToTheColumnTypeThenToTheGetterAndNullsAreSeen() throws Exception {
		try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("SELECT * FROM T ORDER BY ID")) {
			assertTrue(rs.next());
			assertEquals(1, rs.getObject("ID"));
			assertEquals(1L, rs.getLong(1));
			assertEquals(new BigDecimal("1.50"), rs.getBigDecimal("PRICE"));
			assertEquals(1.5, rs.getDouble("PRICE"));
			assertEquals(Date.valueOf("2020-01-02"), rs.getDate("BORN"));
			assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), rs.getTimestamp("SEEN"));
			assertEquals(Date.valueOf("2020-01-02").toString(), rs.getDate("SEEN").toString());
			assertTrue(rs.getBoolean("OK"));
			assertEquals(1, rs.getInt("OK"));
			assertFalse(rs.wasNull());
			assertTrue(rs.next());
			assertEquals(0, rs.getInt("PRICE"));
			assertTrue(rs.wasNull());
			assertNull(rs.getDate("BORN"));
			assertTrue(rs.wasNull());
		}
	}

	@Test
	void answersTheCallsThatToolsMakeOnEveryConnection() throws Exception {
		assertEquals(Connection.TRANSACTION_NONE, conn.getTransactionIsolation());
		assertFalse(conn.isReadOnly());
		conn.clearWarnings();
		assertNull(conn.getWarnings());
		try (Statement s = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT)) {
			assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, s.getResultSetType());
			assertEquals(ResultSet.CONCUR_UPDATABLE, s.getResultSetConcurrency());
			assertEquals(ResultSet.HOLD_CURSORS_OVER_COMMIT, s.getResultSetHoldability());
			assertEquals(0, s.getFetchSize());
			s.setFetchSize(50);
			assertEquals(50, s.getFetchSize());
			s.clearWarnings();
			assertNull(s.getWarnings());
			ResultSet rs = s.executeQuery("SELECT ID FROM T ORDER BY ID");
			rs.clearWarnings();
			assertNull(rs.getWarnings());
			assertEquals(0, rs.getRow());
			assertTrue(rs.next());
			assertTrue(rs.next());
			assertEquals(2, rs.getRow());
			assertFalse(rs.next());
			assertEquals(0, rs.getRow());
		}
	}

	@Test
	void givesUpdateCounts() throws Exception {
		try (Statement s = conn.createStatement()) {
			assertEquals(0, s.executeUpdate("CREATE TABLE U(ID INT)"));
			assertFalse(s.execute("INSERT INTO U VALUES (1), (2)"));
			assertEquals(2, s.getUpdateCount());
			assertNull(s.getResultSet());
			assertEquals(2, s.executeUpdate("DELETE FROM U"));
			assertTrue(s.execute("SELECT * FROM U"));
			assertEquals(-1, s.getUpdateCount());
			assertFalse(s.getMoreResults());
			assertNull(s.getResultSet());
		}
	}

	@Test
	void bindsParameters() throws Exception {
		try (PreparedStatement ps = conn.prepareStatement("SELECT NAME FROM T WHERE ID = ? AND NAME <> ?")) {
			ps.setInt(1, 1);
			ps.setString(2, "x");
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("one", rs.getString(1));
			ps.clearParameters();
			ps.setInt(1, 2);
			ps.setString(2, "x");
			assertFalse(ps.executeQuery().next());
		}
	}

	@Test
	void aQuestionMarkInALiteralIsNoParameter() throws Exception {
		try (PreparedStatement ps = conn.prepareStatement("SELECT '?' AS Q FROM T WHERE ID = ?")) {
			assertEquals(1, ps.getParameterMetaData().getParameterCount());
			ps.setInt(1, 1);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("?", rs.getString("Q"));
		}
	}

	@Test
	void metadataBeforeExecutingComesFromASchemaOnlyRequest() throws Exception {
		try (PreparedStatement ps = conn.prepareStatement("SELECT ID, NAME FROM T WHERE ID = ?")) {
			ResultSetMetaData md = ps.getMetaData();
			assertEquals(2, md.getColumnCount());
			assertEquals("NAME", md.getColumnName(2));
			assertNull(ps.getResultSet());
		}
	}

	@Test
	void runsBatches() throws Exception {
		try (Statement s = conn.createStatement()) {
			s.executeUpdate("CREATE TABLE B(ID INT PRIMARY KEY)");
			s.addBatch("INSERT INTO B VALUES (1)");
			s.addBatch("INSERT INTO B VALUES (2)");
			assertArrayEquals(new int[] {1, 1}, s.executeBatch());
		}
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO B VALUES (?)")) {
			ps.setInt(1, 3);
			ps.addBatch();
			ps.setInt(1, 4);
			ps.addBatch();
			assertArrayEquals(new int[] {1, 1}, ps.executeBatch());
			ps.addBatch();
			ps.clearBatch();
			assertEquals(0, ps.executeBatch().length);
		}
	}

	@Test
	void aFailedBatchNamesItsCommand() throws Exception {
		try (Statement s = conn.createStatement()) {
			s.addBatch("INSERT INTO T(ID) VALUES (3)");
			s.addBatch("INSERT INTO NOPE VALUES (1)");
			BatchUpdateException e = assertThrows(BatchUpdateException.class, s::executeBatch);
			int failed = e.getUpdateCounts()[0] == 0 ? 0 : 1;
			assertEquals(1, e.getUpdateCounts()[1 - failed]);
			assertTrue(e.getMessage().startsWith("The batch command " + failed + " failed: "));
			assertTrue(e.getMessage().contains("NOPE"));
			s.executeUpdate("DELETE FROM T WHERE ID = 3");
		}
	}

	@Test
	void callsProcedures() throws Exception {
		try (Statement s = conn.createStatement()) {
			assertTrue(s.execute("EXEC MY_ABS -5"));
			ResultSet rs = s.getResultSet();
			assertTrue(rs instanceof ConnectSPResultSet);
			assertTrue(rs.next());
			assertEquals(5, rs.getInt(1));
		}
		try (CallableStatement cs = conn.prepareCall("{call MY_ABS(?)}")) {
			cs.setInt(1, -7);
			cs.registerOutParameter(1, Types.INTEGER);
			assertTrue(cs.execute());
			assertEquals(7, cs.getInt(1));
			assertEquals(1, cs.getParameterMetaData().getParameterCount());
		}
		try (CallableStatement cs = conn.prepareCall("{call MY_POW(2, ?)}")) {
			cs.setDouble(1, 3);
			assertTrue(cs.execute());
			assertEquals(8.0, cs.getDouble(1));
		}
	}

	@Test
	void aRateLimitedCallIsRetried() throws Exception {
		stub.setRateLimitEvery(2);
		try (Statement s = conn.createStatement()) {
			long start = System.nanoTime();
			for (int i = 0; i < 2; i++) {
				ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM T");
				assertTrue(rs.next());
				assertEquals(2, rs.getInt(1));
				assertTrue(conn.getMetaData().getCatalogs().next());
			}
			assertTrue(System.nanoTime() - start >= 2_000_000_000L);
		} finally {
			stub.setRateLimitEvery(0);
		}
	}
}
