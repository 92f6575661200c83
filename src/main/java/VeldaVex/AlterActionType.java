/*
 * Lists the two ALTER TABLE actions: renaming a table or a column.
 */
package VeldaVex;

/**
 * The kinds of ALTER TABLE action the parser knows.
 */
public enum AlterActionType {
	RENAME_TABLE, RENAME_COLUMN
}
