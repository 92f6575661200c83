/*
 * Reads a test_decoding line from left to right: the table name, the action word and then
 * name[type]:value pairs, collecting values into a table that every parse call resets. getState
 * and fillValues report only the last parsed line, so callers read them before parsing the next
 * one. find skips over quoted identifiers when looking for separators.
 */
package VeldaVex;

import java.util.Hashtable;

/**
 * Decodes one line of PostgreSQL's test_decoding output into a TestDecodingStream state and the
 * column values of the changed row.
 */
class ChangeDecoder {
	private final Hashtable<String, String> values = new Hashtable<String, String>();
	private int state;

	/**
	 * INSERT and UPDATE keep their states; DELETE is STATE_COMMITTED, which TestDecodingStream reports
	 * as an inactive row. BEGIN, COMMIT, other changes (TRUNCATE, messages) and changes without column
	 * data are STATE_SKIPPED. Of an UPDATE with "old-key:" only the "new-tuple:" values are kept; null
	 * and unchanged-toast-datum values are left out.
	 */
	public void parse(String line) throws ConnectorException {
		values.clear();
		state = TestDecodingStream.STATE_SKIPPED;
		// Lines not starting with "table " stop here with no values.
		if (line == null || !line.startsWith("table "))
			return;
		try {
			// The action sits between the first unquoted colon after the table name and the next
			// colon: in "table public.t: UPDATE: id[integer]:1" that colon is at 14, pos becomes
			// 16, and the action is "UPDATE".
			int pos = find(line, 6, ':') + 2;
			int end = line.indexOf(':', pos);
			String action = line.substring(pos, end);
			int change = action.equals("INSERT") ? TestDecodingStream.STATE_INSERT : action.equals("UPDATE") ? TestDecodingStream.STATE_UPDATE
					: action.equals("DELETE") ? TestDecodingStream.STATE_COMMITTED : TestDecodingStream.STATE_SKIPPED;
			if (change == TestDecodingStream.STATE_SKIPPED)
				return;
			// A '(' where a name would start ends the scan.
			for (pos = end + 1; pos < line.length() && line.charAt(pos) != '(';) {
				if (line.charAt(pos) == ' ') {
					pos++;
				} else if (line.startsWith("old-key:", pos) || line.startsWith("new-tuple:", pos)) {
					values.clear();
					pos = line.indexOf(':', pos) + 1;
				} else {
					// The column name runs to the first unquoted [; a quoted name such as "a""b"
					// loses its outer quotes and has its doubled quotes undone, giving a"b.
					int open = find(line, pos, '[');
					String name = line.substring(pos, open);
					if (name.startsWith("\""))
						name = name.substring(1, name.length() - 1).replace("\"\"", "\"");
					// Counting bracket depth lets array types like text[] sit inside the brackets;
					// the scan stops on the ] that closes depth 1, and pos = open + 2 then skips
					// "]:".
					for (int depth = 0; depth != 1 || line.charAt(open) != ']'; open++)
						depth += line.charAt(open) == '[' ? 1 : line.charAt(open) == ']' ? -1 : 0;
					pos = open + 2;
					StringBuilder value = new StringBuilder();
					if (line.charAt(pos) == '\'') {
						// A quoted value ends at a quote that is not doubled; '' stands for one quote.
						for (pos++; line.charAt(pos) != '\'' || line.startsWith("''", pos); pos++)
							value.append(line.charAt(line.charAt(pos) == '\'' ? pos++ : pos));
						// Steps past the closing quote; 'it''s' gives it's.
						pos++;
					} else {
						end = line.indexOf(' ', pos) < 0 ? line.length() : line.indexOf(' ', pos);
						value.append(line, pos, end);
						pos = end;
						if (value.toString().equals("null") || value.toString().equals("unchanged-toast-datum"))
							continue;
					}
					values.put(name, value.toString());
				}
			}
			// A change whose values were all left out, or that had none, stays STATE_SKIPPED.
			if (!values.isEmpty())
				state = change;
		} catch (RuntimeException ex) {
			// Index errors from a malformed line surface as a ConnectorException carrying the
			// whole raw line.
			throw new ConnectorException("[TestDecoding]", "Failed to parse change, raw value: " + line, ex);
		}
	}

	public int getState() {
		return state;
	}

	public void fillValues(Hashtable<String, String> row) {
		// Adds to row without clearing it, so entries already there that this change lacks remain.
		row.putAll(values);
	}

	/** The index of the first c outside double-quoted names, or -1. */
	private static int find(String line, int from, char c) {
		boolean quoted = false;
		for (int i = from; i < line.length(); i++) {
			if (line.charAt(i) == '"')
				quoted = !quoted;
			else if (line.charAt(i) == c && !quoted)
				return i;
		}
		return -1;
	}
}
