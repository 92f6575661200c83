/*
 * Immutable value: every field is public and final, set once by the constructor, which takes
 * keySeq before keyName, unlike the order the fields are declared in.
 */
package VeldaVex;

/**
 * One column of a table's primary key.
 */
public class PrimaryKeyInfo {
	public final String catalog, schema, table, column, keyName;
	public final int keySeq;

	public PrimaryKeyInfo(String catalog, String schema, String table, String column, int keySeq, String keyName) {
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.column = column;
		this.keySeq = keySeq;
		this.keyName = keyName;
	}
}
