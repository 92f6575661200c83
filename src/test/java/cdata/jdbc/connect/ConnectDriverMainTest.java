package cdata.jdbc.connect;

import static org.junit.jupiter.api.Assertions.*;

import VeldaVex.CommandHandler;
import VeldaVex.CommandLineParser;
import VeldaVex.LicenseManager;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;
import stubs.ConnectServerStub;

class ConnectDriverMainTest {

	/** Runs main with the given standard input and returns what it printed. */
	private static String run(String input, String... args) {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(buffer, true));
			ConnectDriverMain.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void printsVersionSkuAndHostname() throws Exception {
		assertTrue(run("", "-version").contains("(Build: 22.0.8322.0)"));
		assertTrue(run("", "--SkuInfo").contains("SKU: LFH\r\nHelp URL: https://"));
		String host = LicenseManager.getHostName();
		assertEquals("Hostname: " + host + "\tNodeId: " + LicenseManager.getNodeId(host), run("", "-hostname").trim());
	}

	@Test
	void configTestsTheConnectionStringFromStandardInput() throws Exception {
		ConnectServerStub stub = ConnectServerStub.start(0, "user", "pass", "token");
		try {
			String settings = "AuthScheme=Basic;User=user;Password=%s;URL=" + stub.getUrl();
			assertEquals("Connection successful.", run("\n  jdbc:connect:" + String.format(settings, "pass") + "\n", "-config").trim());
			assertTrue(run(String.format(settings, "wrong"), "-config").startsWith("Connection failed: "));
		} finally {
			stub.stop();
		}
	}

	@Test
	void helpListsTheOptionsAndAnUnknownOptionFails() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			CommandLineParser.runCommand(new CommandHandler(), CommandLineParser.parse(new String[] {"-?"}), "Title");
		} finally {
			System.setOut(out);
		}
		assertTrue(buffer.toString().startsWith("Title"));
		assertTrue(buffer.toString().contains("  -config "));
		Exception e = assertThrows(Exception.class, () -> CommandLineParser.runCommand(new CommandHandler(),
				CommandLineParser.parse(new String[] {"-help", "-bogus", "value"}), "Title"));
		assertEquals("Unknown option: -bogus (-help lists the options)", e.getMessage());
		assertThrows(Exception.class, () -> CommandLineParser.parse(new String[] {"stray"}));
	}
}
