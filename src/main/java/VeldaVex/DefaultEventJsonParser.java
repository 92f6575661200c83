/*
 * Tokenizes JSON fed in chunks and turns it into events for the registered listeners. input only
 * appends to a buffer; parse fires every complete token and keeps an unfinished tail for the next
 * call, and flush finishes that tail and always ends the document. Two stacks track nesting:
 * containers for brackets, members for member names awaiting their values.
 */
package VeldaVex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Streaming JSON tokenizer that fires the events JsonResultParser reads: the root is opened as
 * "json", each member fires open(name) and close(name) around its value, brackets fire open/close
 * with the bracket as name when FireEventsOnBrackets is set, and scalars fire handleValue with
 * their raw token. It is lenient: it never throws, and text after the root value is ignored.
 */
public class DefaultEventJsonParser implements EventJsonParser {
	private final List<JsonParserListener> listeners = new ArrayList<JsonParserListener>();
	/** Text not yet turned into tokens: at most one unfinished token after parse(). */
	private final StringBuilder buffer = new StringBuilder();
	/** The open containers, '{' or '['. */
	private final Deque<Character> containers = new ArrayDeque<Character>();
	/** The names of the members whose values are open. */
	private final Deque<String> members = new ArrayDeque<String>();
	private boolean fireOnBrackets;
	private boolean expectKey;
	/** 0 before the first token, 1 inside the root value, 2 after it. */
	private int docState;

	public void addListener(JsonParserListener listener) {
		listeners.add(listener);
	}

	/** Accepted; consumed text is never kept, so there is nothing to retain. */
	public void setRetainData(boolean retain) {
	}

	/** FireEventsOnBrackets=true|false; other settings (CacheContent) are accepted and change nothing. */
	public void setConfig(String setting) {
		int eq = setting.indexOf('=');
		if (eq > 0 && setting.substring(0, eq).trim().equalsIgnoreCase("FireEventsOnBrackets")) {
			fireOnBrackets = Strings.parseBoolean(setting.substring(eq + 1), false);
		}
	}

	public void input(char[] buf, int offset, int length) {
		buffer.append(buf, offset, length);
	}

	public void parse() {
		parse(false);
	}

	public void flush() {
		parse(true);
		// With no token ever seen, start is fired here so listeners still get a start before the
		// end.
		if (docState == 0) {
			for (JsonParserListener l : listeners) l.onDocumentStart();
		}
		for (JsonParserListener l : listeners) l.onDocumentEnd();
	}

	/** Fires the complete tokens; with last set, a number or literal at the end is complete too. */
	private void parse(boolean last) {
		int pos = 0;
		int len = buffer.length();
		while (pos < len) {
			char c = buffer.charAt(pos);
			int end;
			// Colons are dropped, so keys are told from values by expectKey, not by the colon.
			if (Character.isWhitespace(c) || c == ':') {
				pos++;
				continue;
			} else if ("{}[],".indexOf(c) >= 0) {
				end = pos + 1;
			} else if (c == '"') {
				end = -1;
				for (int i = pos + 1; i < len; i++) {
					char d = buffer.charAt(i);
					if (d == '\\') {
						// Skip the escaped character so \" does not end the string; an unclosed
						// string leaves end at -1 and waits for more input.
						i++;
					} else if (d == '"') {
						end = i + 1;
						break;
					}
				}
			} else {
				end = pos;
				while (end < len && !Character.isWhitespace(buffer.charAt(end)) && "{}[],:\"".indexOf(buffer.charAt(end)) < 0) end++;
				// A number or literal reaching the buffer end may continue in the next chunk: "12"
				// then "3" must give one 123 token, so it waits unless last.
				if (end == len && !last) end = -1;
			}
			if (end < 0) break;
			token(buffer.substring(pos, end));
			pos = end;
		}
		// Only fired tokens are removed; the unfinished tail stays for the next call.
		buffer.delete(0, pos);
	}

	private void token(String t) {
		if (docState == 2) return;
		if (docState == 0) {
			docState = 1;
			for (JsonParserListener l : listeners) l.onDocumentStart();
			open("json");
		}
		char c = t.charAt(0);
		if (c == '{' || c == '[') {
			if (fireOnBrackets) open(t);
			containers.push(c);
			expectKey = c == '{';
		} else if (c == '}' || c == ']') {
			// A close bracket with nothing open is dropped.
			if (containers.isEmpty()) return;
			if (fireOnBrackets) close(t);
			containers.pop();
			valueDone();
		} else if (c == ',') {
			// After a comma inside an object a key comes next; inside an array, a value.
			expectKey = !containers.isEmpty() && containers.peek() == '{';
		} else if (expectKey) {
			expectKey = false;
			String name = Strings.unquote(t, true);
			members.push(name);
			open(name);
		} else {
			for (JsonParserListener l : listeners) l.handleValue(t);
			valueDone();
		}
	}

	/** A value ended: close the member it belongs to, or the root. */
	private void valueDone() {
		// Example {"a":1}: '{' sets expectKey, "a" opens a, 1 fires handleValue and closes a, then
		// '}' empties containers and closes json, ending the document.
		if (containers.isEmpty()) {
			close("json");
			docState = 2;
		} else if (containers.peek() == '{' && !members.isEmpty()) {
			close(members.pop());
		}
	}

	private void open(String name) {
		for (JsonParserListener l : listeners) l.onOpenToken(name);
	}

	private void close(String name) {
		for (JsonParserListener l : listeners) l.onCloseToken(name);
	}
}
