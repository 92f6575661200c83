package VeldaVex;

/**
 * Receives the events of an EventJsonParser (see DESIGN.md "JSON events").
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
