/*
 * Carries one row of foreign key metadata as immutable public fields: the referenced column, the
 * referencing column, both key names and the position of the pair within the key.
 */
package VeldaVex;

/**
 * One column pair of a foreign key: the primary key side and the foreign key side.
 */
public class ForeignKeyInfo {
	public final String pkCatalog, pkSchema, pkTable, pkColumn, fkCatalog, fkSchema, fkTable, fkColumn, fkName, pkName;
	public final int keySeq;

	/**
	 * The parameter order differs from the field order: keySeq comes before fkName and pkName, so
	 * callers pass the two key names last.
	 */
	public ForeignKeyInfo(String pkCatalog, String pkSchema, String pkTable, String pkColumn, String fkCatalog,
			String fkSchema, String fkTable, String fkColumn, int keySeq, String fkName, String pkName) {
		this.pkCatalog = pkCatalog;
		this.pkSchema = pkSchema;
		this.pkTable = pkTable;
		this.pkColumn = pkColumn;
		this.fkCatalog = fkCatalog;
		this.fkSchema = fkSchema;
		this.fkTable = fkTable;
		this.fkColumn = fkColumn;
		this.keySeq = keySeq;
		this.fkName = fkName;
		this.pkName = pkName;
	}
}
