/*
 * Parses the whole text once, in the constructor, into a tree of maps, lists and raw token
 * strings. Queries then go by path: setPath walks the tree and stores the node it finds, and
 * getCount and getText read that selection. TreeBuilder creates containers only from bracket
 * tokens, which is why brackets must fire their own events. A path that does not exist leaves
 * nothing selected rather than failing.
 */
package VeldaVex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON document by paths such as "/json/results/[1]/schema/[2]/columnname": the root is
 * named json, members by name, array elements by 1-based index in brackets.
 */
public class JsonReader {
	/** Objects are maps, arrays lists, scalars their raw token text. */
	private Object root;
	/**
	 * The node chosen by the last setPath call. It is null before any call and when the path was
	 * not found.
	 */
	private Object current;

	public JsonReader(String text) {
		DefaultEventJsonParser parser = new DefaultEventJsonParser();
		// Without bracket events the builder would see only member names and would build no
		// containers.
		parser.setConfig("FireEventsOnBrackets=true");
		parser.addListener(new TreeBuilder());
		char[] chars = text.toCharArray();
		// The text is given as a single chunk, and flush ends the document, so every event has
		// fired before the constructor returns.
		parser.input(chars, 0, chars.length);
		parser.flush();
	}

	/** Selects the value at the path; a path that leads nowhere selects nothing. */
	public void setPath(String path) {
		current = null;
		// Leading slashes produce empty parts, which are skipped; the first real part must be
		// "json".
		String[] parts = path.split("/");
		int i = 0;
		while (i < parts.length && parts[i].isEmpty()) i++;
		if (i >= parts.length || !parts[i].equals("json")) return;
		Object node = root;
		// For example, "/json/results/[1]/schema" takes the results member, then its first
		// element, then that element's schema member.
		for (i++; i < parts.length && node != null; i++) {
			String part = parts[i];
			if (part.isEmpty()) continue;
			// A bracketed index applies only to a list. On an object, "[1]" is looked up as a
			// member name instead.
			if (part.startsWith("[") && part.endsWith("]") && node instanceof List) {
				List<?> list = (List<?>) node;
				// An index that parses to 0, or one past the list's size, fails the range check
				// and selects nothing.
				int index = Strings.parseInt(part.substring(1, part.length() - 1), 0);
				node = index >= 1 && index <= list.size() ? list.get(index - 1) : null;
			} else if (node instanceof Map) {
				node = ((Map<?, ?>) node).get(part);
			} else {
				node = null;
			}
		}
		current = node;
	}

	/** The number of elements of the selected array or members of the selected object; 0 otherwise. */
	public int getCount() {
		if (current instanceof List) return ((List<?>) current).size();
		if (current instanceof Map) return ((Map<?, ?>) current).size();
		return 0;
	}

	/** The selected scalar's text without quotes; null for JSON null, a container or nothing. */
	public String getText() {
		// Scalars are stored as raw token text, so JSON null is the bare token, and strings keep
		// their quotes until unquote strips them.
		if (!(current instanceof String) || current.equals("null")) return null;
		return Strings.unquote((String) current, true);
	}

	/** Builds the tree from the parser's events. */
	private class TreeBuilder implements JsonParserListener {
		/**
		 * The open containers, innermost first; an empty deque means the next value is the root.
		 */
		private final Deque<Object> open = new ArrayDeque<Object>();
		/**
		 * The last member name seen; the next value added to an object is stored under this name.
		 */
		private String name;

		public void handleValue(String data) {
			add(data);
		}

		public void onOpenToken(String token) {
			// Brackets open containers. Any other open token is a member name, or the root name,
			// and is remembered for the next value.
			if (token.equals("{") || token.equals("[")) {
				Object container = token.equals("{") ? new LinkedHashMap<String, Object>() : new ArrayList<Object>();
				add(container);
				open.push(container);
			} else {
				name = token;
			}
		}

		public void onCloseToken(String token) {
			// Only bracket closes pop the stack. Member closes need no action, because the next
			// member name simply overwrites this one.
			if ((token.equals("}") || token.equals("]")) && !open.isEmpty()) open.pop();
		}

		/**
		 * A repeated member name keeps the last value, since put replaces it, while LinkedHashMap
		 * keeps the member in its first position.
		 */
		@SuppressWarnings("unchecked")
		private void add(Object value) {
			// peek returns null on an empty deque, which marks the top-level value as the root.
			Object parent = open.peek();
			if (parent == null) {
				root = value;
			} else if (parent instanceof Map) {
				((Map<String, Object>) parent).put(name, value);
			} else {
				((List<Object>) parent).add(value);
			}
		}

		public void onArrayStart(String token) {
		}

		public void onArrayEnd(String token) {
		}

		public void onDocumentStart() {
		}

		public void onDocumentEnd() {
		}

		public void onStateEvent(int stateId, String token) {
		}
	}
}
