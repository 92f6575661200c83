package VeldaVex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Reads a connection string from standard input and tests it by opening a connection.
 */
public class StdinProcessor {
	private String connectionString;

	/** Takes the first non-empty line; a leading JDBC URL prefix is optional. */
	public void read(InputStreamReader reader) throws IOException {
		BufferedReader in = new BufferedReader(reader);
		String line = in.readLine();
		while (line != null && line.trim().isEmpty()) line = in.readLine();
		if (line == null) throw new IOException("No connection string was given on standard input.");
		line = line.trim();
		String prefix = ConnectDriverInfo.urlPrefix;
		connectionString = line.regionMatches(true, 0, prefix, 0, prefix.length()) ? line.substring(prefix.length()) : line;
	}

	/** Tests the connection string and prints the outcome. */
	public void run() {
		try {
			testConnection(ConnectDriverInfo.urlPrefix + connectionString);
			System.out.println("Connection successful.");
		} catch (SQLException e) {
			System.out.println("Connection failed: " + e.getMessage());
		}
	}

	/** Opens a connection that contacts the server at once (ConnectOnOpen=true) and closes it. */
	static void testConnection(String url) throws SQLException {
		Properties properties = new Properties();
		properties.setProperty("ConnectOnOpen", "true");
		DriverManager.getConnection(url, properties).close();
	}
}
