/*
 * Runs a short JDBC session against the server whose address is the first argument: it creates an
 * Orders table if absent, upserts two rows through one reused PreparedStatement, prints them with
 * their column names, then lists matching tables from the database metadata. Each statement and
 * result set sits in its own try-with-resources block inside the connection's, so all of them
 * close before the connection does.
 */
import java.sql.*;

/**
 * The README's example: connects to the stand-in server with Basic auth, creates a table, inserts
 * two rows with a PreparedStatement, reads them back and lists the tables.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // Basic auth with fixed credentials; with no argument, args[0] throws before any
        // connection is made.
        String url = "jdbc:connect:AuthScheme=Basic;User=user;Password=pass;URL=" + args[0];
        try (Connection conn = DriverManager.getConnection(url)) {
            try (Statement stmt = conn.createStatement()) {
                stmt.executeUpdate("CREATE TABLE IF NOT EXISTS Orders (Id INT PRIMARY KEY, Customer VARCHAR(40), Total DECIMAL(10,2))");
            }
            // MERGE keyed on Id lets the example run again without a duplicate-key failure on ids
            // 1 and 2.
            try (PreparedStatement insert = conn.prepareStatement("MERGE INTO Orders (Id, Customer, Total) VALUES (?, ?, ?)")) {
                insert.setInt(1, 1); insert.setString(2, "Alice"); insert.setBigDecimal(3, new java.math.BigDecimal("12.50"));
                System.out.println("inserted: " + insert.executeUpdate());
                insert.setInt(1, 2); insert.setString(2, "Bob"); insert.setBigDecimal(3, new java.math.BigDecimal("7.25"));
                System.out.println("inserted: " + insert.executeUpdate());
            }
            try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("SELECT Id, Customer, Total FROM Orders ORDER BY Id")) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    System.out.println(md.getColumnName(1) + "=" + rs.getInt(1) + " " + md.getColumnName(2) + "=" + rs.getString(2)
                            + " " + md.getColumnName(3) + "=" + rs.getBigDecimal(3));
                }
            }
            try (ResultSet tables = conn.getMetaData().getTables(null, null, "ORDERS", new String[] {"TABLE"})) {
                while (tables.next()) {
                    System.out.println("table: " + tables.getString("TABLE_SCHEM") + "." + tables.getString("TABLE_NAME"));
                }
            }
        }
    }
}
