package cdata.jdbc.connect;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ConnectServerStub;

/** The DatabaseMetaData result sets over the stand-in server. */
class ConnectDatabaseMetaDataTest {
    static ConnectServerStub stub;
    static Connection conn;
    static DatabaseMetaData md;
    static String cat;

    @BeforeAll
    static void start() throws Exception {
        stub = ConnectServerStub.start(0, "user", "pass", "token");
        try (Statement s = stub.getDatabase().createStatement()) {
            s.execute("CREATE TABLE DEPT(ID INT PRIMARY KEY, NAME VARCHAR(20))");
            s.execute("CREATE TABLE EMP(ID INT PRIMARY KEY, DEPT_ID INT REFERENCES DEPT(ID))");
            s.execute("CREATE ALIAS MY_ABS FOR 'java.lang.Math.abs(int)'");
        }
        cat = stub.getDatabase().getCatalog();
        conn = DriverManager.getConnection("jdbc:connect:AuthScheme=Basic;User=user;Password=pass;URL=" + stub.getUrl());
        md = conn.getMetaData();
    }

    @AfterAll
    static void stop() throws Exception {
        conn.close();
        stub.stop();
    }

    static List<Object> values(ResultSet rs, String column) throws SQLException {
        List<Object> values = new ArrayList<>();
        while (rs.next()) values.add(rs.getObject(column));
        return values;
    }

    @Test
    void catalogsSchemasTablesAndKeys() throws Exception {
        assertEquals(List.of(cat), values(md.getCatalogs(), "TABLE_CAT"));
        assertEquals(List.of("PUBLIC"), values(md.getSchemas(cat, "PUB%"), "TABLE_SCHEM"));
        assertEquals(List.of("DEPT", "EMP"), values(md.getTables(cat, "PUBLIC", "%", new String[] {"TABLE"}), "TABLE_NAME"));
        assertEquals(List.of("ID"), values(md.getPrimaryKeys(cat, "PUBLIC", "DEPT"), "COLUMN_NAME"));
        ResultSet imported = md.getImportedKeys(cat, "PUBLIC", "EMP");
        assertTrue(imported.next());
        assertEquals("DEPT", imported.getString("PKTABLE_NAME"));
        assertEquals("DEPT_ID", imported.getString("FKCOLUMN_NAME"));
        assertEquals(List.of("EMP"), values(md.getExportedKeys(cat, "PUBLIC", "DEPT"), "FKTABLE_NAME"));
    }

    @Test
    void columnPatternFollowsLikeRules() throws Exception {
        ResultSet rs = md.getColumns(cat, "PUBLIC", "EMP", "D%");
        assertTrue(rs.next());
        assertEquals("DEPT_ID", rs.getString("COLUMN_NAME"));
        assertEquals(java.sql.Types.INTEGER, rs.getInt("DATA_TYPE"));
        assertFalse(rs.next());
        assertEquals(List.of("ID"), values(md.getColumns(cat, "PUBLIC", "EMP", "_D"), "COLUMN_NAME"));
        assertEquals(List.of("DEPT_ID"), values(md.getColumns(cat, "PUBLIC", "EMP", "DEPT\\_%"), "COLUMN_NAME"));
    }

    @Test
    void proceduresAndTheirParameters() throws Exception {
        assertEquals(List.of("MY_ABS"), values(md.getProcedures(cat, "PUBLIC", "MY_ABS"), "PROCEDURE_NAME"));
        ResultSet rs = md.getProcedureColumns(cat, "PUBLIC", "MY_ABS", null);
        assertTrue(rs.next());
        assertEquals(DatabaseMetaData.procedureColumnIn, rs.getInt("COLUMN_TYPE"));
        assertFalse(rs.next());
    }

    @Test
    void indexInfoVersionsAndFeatures() throws Exception {
        ResultSet index = md.getIndexInfo(cat, "PUBLIC", "DEPT", false, false);
        assertFalse(index.next());
        assertEquals("NON_UNIQUE", index.getMetaData().getColumnName(4));
        assertEquals(22, md.getDriverMajorVersion());
        assertEquals(1, md.getDatabaseMajorVersion());
        assertTrue(md.supportsUnionAll());
        assertFalse(md.supportsMultipleResultSets());
    }
}
