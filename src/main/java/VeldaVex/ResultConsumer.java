/*
 * The parser pushes these calls as it reads: counts arrive as text, schema fields as a string
 * Hashtable and row values as strings.
 */
package VeldaVex;

import java.util.Hashtable;
import java.util.List;

/**
 * Receives what JsonResultParser reads from a results or error document, each part tagged with the
 * 0-based index of its result.
 */
public interface ResultConsumer {
	void onAffectedRows(int result, String count);
	void onSchemaItem(int result, Hashtable<String, String> fields);
	void onRow(int result, List<String> values);
	void onError(ConnectorException error);
}
