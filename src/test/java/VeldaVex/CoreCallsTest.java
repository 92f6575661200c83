package VeldaVex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

/** The core's public calls that stand on their own. */
class CoreCallsTest {

	@Test
	void columnEntryLooksUpAndResolvesItsValues() {
		ColumnEntry entry = new ColumnEntry("c", "s", "t", "name", "", true, false, 1, "VARCHAR", 20,
				Arrays.asList("Key=Other", "Format=text"));
		assertEquals("text", entry.lookup("format"));
		assertNull(entry.lookup("missing"));
		assertArrayEquals(new String[] {"Key", "Format"}, entry.keys());
		Hashtable<String, String> values = new Hashtable<>();
		values.put("Key", "Id");
		ColumnEntry resolved = ColumnEntry.copyResolved(entry, values);
		assertEquals("Id", resolved.lookup("Key"));
		assertEquals("text", resolved.lookup("Format"));
		assertEquals("Other", entry.lookup("Key"));
	}

	@Test
	void scriptRegistryUniqueListAndQueryRequestIds() throws Exception {
		assertTrue(ScriptRegistry.getDefault().hasScript("sys_spparams.rsd"));
		assertFalse(ScriptRegistry.forName("nothing").hasScript("sys_spparams.rsd"));
		for (String name : ScriptRegistry.getDefault().getScriptNames()) {
			DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(ScriptRegistry.getDefault().getScript(name).getBytes(StandardCharsets.UTF_8)));
		}

		UniqueList<Integer> list = new UniqueList<>();
		list.addIfAbsent("a", 1);
		list.addIfAbsent("A", 2);
		list.addIfAbsent("b", 3);
		assertEquals(Arrays.asList(1, 3), list.getItems());

		int first = Integer.parseInt(new QueryRequest(null, 1).getId());
		assertEquals(String.valueOf(first + 1), new QueryRequest(null, 1).getId());
		assertEquals("mine", new QueryRequest(null, 1, "mine").getId());
	}
}
