/*
 * Exposes only the AlterActionType by which a change to a table is told apart.
 */
package VeldaVex;

/**
 * A change to a table's definition, as an ALTER TABLE statement carries it.
 */
public interface SchemaChange {
	AlterActionType getType();
}
