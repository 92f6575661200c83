package VeldaVex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * JsonResultParser over DefaultEventJsonParser, and the parser's events.
 */
class JsonResultParserTest {
	private static final String RESULTS = "{\"results\":[{\"schema\":[{\"columnname\":\"id\",\"datatype\":8},"
			+ "{\"columnname\":\"na\\\"me\"}],\"rows\":[[\"1\",null],[\"2\",\"x y\"]]},{\"affectedRows\":3},{\"rows\":[[\"4\"]]}]}";

	/** Records what the consumer receives, one line per call. */
	private static List<String> parse(String json, int chunk) {
		List<String> log = new ArrayList<String>();
		JsonResultParser parser = new JsonResultParser(new ResultConsumer() {
			public void onAffectedRows(int result, String count) {
				log.add(result + " affected " + count);
			}

			public void onSchemaItem(int result, Hashtable<String, String> fields) {
				log.add(result + " column " + fields.get("columnname") + " " + fields.get("datatype"));
			}

			public void onRow(int result, List<String> values) {
				log.add(result + " row " + values);
			}

			public void onError(ConnectorException error) {
				log.add("error " + error.getCode() + " " + error.getMessage());
			}
		});
		char[] chars = json.toCharArray();
		for (int i = 0; i < chars.length; i += chunk) {
			parser.parse(chars, i, Math.min(chunk, chars.length - i));
		}
		parser.finish();
		return log;
	}

	@Test
	void readsSchemaRowsAndAffectedRows() {
		assertEquals(List.of("0 column id 8", "0 column na\"me null", "0 row [1, null]", "0 row [2, x y]",
				"1 affected 3", "2 row [4]"), parse(RESULTS, 1 << 16));
	}

	@Test
	void chunksGiveTheSameResult() {
		assertEquals(parse(RESULTS, 1 << 16), parse(RESULTS, 3));
	}

	@Test
	void reportsTheServerError() {
		assertEquals(List.of("error 401 bad, \"user\""),
				parse("{ \"error\" : { \"code\" : \"401\", \"message\" : \"bad, \\\"user\\\"\" } }", 3));
	}

	@Test
	void firesOpenCloseAndValueEvents() {
		List<String> log = new ArrayList<String>();
		DefaultEventJsonParser parser = new DefaultEventJsonParser();
		parser.setConfig("FireEventsOnBrackets=true");
		parser.addListener(new JsonParserListener() {
			public void handleValue(String data) {
				log.add("value " + data);
			}

			public void onOpenToken(String name) {
				log.add("open " + name);
			}

			public void onCloseToken(String name) {
				log.add("close " + name);
			}

			public void onArrayStart(String name) {
			}

			public void onArrayEnd(String name) {
			}

			public void onDocumentStart() {
				log.add("start");
			}

			public void onDocumentEnd() {
				log.add("end");
			}

			public void onStateEvent(int stateId, String name) {
			}
		});
		char[] doc = "{\"results\":[{\"schema\":[{\"columnname\":\"id\"}],\"rows\":[[\"1\",null]]}]}".toCharArray();
		parser.input(doc, 0, 50);
		parser.parse();
		parser.input(doc, 50, doc.length - 50);
		parser.parse();
		parser.flush();
		assertEquals(List.of("start", "open json", "open {", "open results", "open [", "open {", "open schema",
				"open [", "open {", "open columnname", "value \"id\"", "close columnname", "close }", "close ]",
				"close schema", "open rows", "open [", "open [", "value \"1\"", "value null", "close ]", "close ]",
				"close rows", "close }", "close ]", "close results", "close }", "close json", "end"), log);
	}
}
