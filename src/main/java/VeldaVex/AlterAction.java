/*
 * Base for ALTER TABLE actions, fixing their AlterActionType at construction for getType to
 * report.
 */
package VeldaVex;

/**
 * The action of an ALTER TABLE statement, of the given kind.
 */
public abstract class AlterAction implements SchemaChange {
	private final AlterActionType type;

	protected AlterAction(AlterActionType type) {
		this.type = type;
	}

	@Override
	public AlterActionType getType() {
		return type;
	}
}
