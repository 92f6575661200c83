/*
 * Defines the callbacks a parser fires while reading. Implementations must provide every callback,
 * even ones they ignore, because the interface has no default methods.
 */
package VeldaVex;

/**
 * Receives the events of an EventJsonParser: the root opens as "json", each member opens and closes
 * under its name around its value, brackets open and close under the bracket itself when
 * FireEventsOnBrackets is set, and scalars arrive as their raw tokens.
 */
public interface JsonParserListener {
	/** A scalar, as its raw token text (strings with their quotes). */
	void handleValue(String data);

	/** The root ("json"), a member name, or a bracket. */
	void onOpenToken(String name);

	void onCloseToken(String name);

	void onArrayStart(String name);

	void onArrayEnd(String name);

	void onDocumentStart();

	void onDocumentEnd();

	void onStateEvent(int stateId, String name);
}
