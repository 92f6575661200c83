/*
 * Tests the JDBC driver's OAuth sign-in against one shared ConnectServerStub: the code flow that
 * saves tokens to a settings file, a refresh of an expired token, and a refused refresh token.
 * Each test builds its URL with url(), which points the authorization and token URLs at the stub's
 * /oauth/ paths, and then runs SELECT 1 through selectOne.
 */
package cdata.jdbc.connect;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.ConnectServerStub;

/** AuthScheme=OAuth with the settings file, the refresh grant and the authorization-code flow. */
class OAuthTest {
	static ConnectServerStub stub;
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		stub = ConnectServerStub.start(0, "user", "pass", "token");
	}

	@AfterAll
	static void stop() {
		stub.stop();
	}

	static String url(String mode, Path settings) throws Exception {
		int port;
		// A socket on port 0 is opened and closed only to learn a free port for the driver's
		// callback listener.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String signIn = "http://localhost:" + stub.getPort() + "/oauth/";
		return "jdbc:connect:AuthScheme=OAuth;InitiateOAuth=" + mode + ";OAuthSettingsLocation=" + settings
				+ ";CallbackURL=http://localhost:" + port + ";OAuthAuthorizationURL=" + signIn + "authorize"
				+ ";OAuthAccessTokenURL=" + signIn + "token;URL=" + stub.getUrl();
	}

	static int selectOne(String url) throws Exception {
		try (Connection conn = DriverManager.getConnection(url); ResultSet rs = conn.createStatement().executeQuery("SELECT 1")) {
			assertTrue(rs.next());
			return rs.getInt(1);
		}
	}

	/** The driver prints the sign-in URL (no desktop here); a thread plays the browser and follows it. */
	@Test
	void codeFlowThenRefreshOfAnExpiredToken() throws Exception {
		Path settings = dir.resolve("flow.txt");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream saved = System.err;
		// The sign-in link is read from System.err, so that stream is swapped for a buffer before
		// connecting and restored in finally.
		System.setErr(new PrintStream(err, true));
		Thread browser = new Thread(() -> {
			try {
				String text;
				while (!(text = err.toString()).contains("http")) Thread.sleep(50);
				// Everything from the first "http" on is the link; the stub's authorize answers
				// 302 to the callback with a code, and HttpURLConnection follows it to the
				// driver's listener.
				String link = text.substring(text.indexOf("http")).trim();
				((HttpURLConnection) new URL(link).openConnection()).getResponseCode();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		browser.start();
		try {
			assertEquals(1, selectOne(url("GETANDREFRESH", settings)));
		} finally {
			System.setErr(saved);
		}
		browser.join();

		Properties tokens = new Properties();
		try (FileInputStream in = new FileInputStream(settings.toFile())) {
			tokens.load(in);
		}
		String first = tokens.getProperty("OAuthAccessToken");
		assertNotNull(tokens.getProperty("OAuthRefreshToken"));
		// An expiry of 1 makes the saved token look expired, so the REFRESH connection must use
		// the refresh token and store a new access token.
		tokens.setProperty("OAuthTokenExpiresAt", "1");
		try (FileOutputStream out = new FileOutputStream(settings.toFile())) {
			tokens.store(out, null);
		}
		assertEquals(1, selectOne(url("REFRESH", settings)));
		tokens.clear();
		try (FileInputStream in = new FileInputStream(settings.toFile())) {
			tokens.load(in);
		}
		assertNotEquals(first, tokens.getProperty("OAuthAccessToken"));
	}

	@Test
	void invalidRefreshTokenIsRefused() throws Exception {
		Path settings = dir.resolve("bad.txt");
		// The stub never issued this refresh token, so its token endpoint answers 400, and that
		// description must reach the SQLException.
		Files.writeString(settings, "OAuthRefreshToken=not-issued\n");
		SQLException e = assertThrows(SQLException.class, () -> selectOne(url("REFRESH", settings)));
		assertTrue(e.getMessage().contains("Unknown grant type, code or refresh token."), e.getMessage());
	}
}
