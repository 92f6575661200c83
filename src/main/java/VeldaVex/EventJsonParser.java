/*
 * Describes a push parser used in a fixed order. Listeners and settings are given first, text is
 * fed in chunks through input, parse fires events for the whole tokens received so far, and flush
 * ends the document.
 */
package VeldaVex;

/**
 * A streaming JSON parser that reports what it reads to its listeners as events.
 */
public interface EventJsonParser {
	void addListener(JsonParserListener listener);

	void setRetainData(boolean retain);

	/** A "Name=value" setting. */
	void setConfig(String setting);

	/** Adds text; any chunk of the document will do. */
	void input(char[] buf, int offset, int length);

	/** Fires the events for the complete tokens given so far. */
	void parse();

	/** Ends the document. */
	void flush();
}
