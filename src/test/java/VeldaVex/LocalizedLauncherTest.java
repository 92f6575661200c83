package VeldaVex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class LocalizedLauncherTest {

	@Test
	void urlLeavesOutDefaultsAndQuotesWhatTheParserWouldSplit() {
		Map<String, String> values = new LinkedHashMap<>();
		values.put("AuthScheme", "OAuth");
		values.put("User", "");
		values.put("Password", "a;b\"c");
		values.put("URL", "http://host:8080/api");
		values.put("Timeout", "60");
		values.put("DefaultSchema", " x ");
		String url = LocalizedLauncher.buildUrl(values);
		assertEquals("jdbc:connect:Password=\"a;b\"\"c\";URL=http://host:8080/api;DefaultSchema=\" x \"", url);
		ConnectionSettings settings = new ConnectionSettings();
		settings.setConnectionString(url.substring(ConnectDriverInfo.urlPrefix.length()));
		assertEquals("a;b\"c", settings.getProperty("Password"));
		assertEquals(" x ", settings.getProperty("DefaultSchema"));
	}
}
