/*
 * Tags itself RENAME_TABLE through the AlterAction constructor and holds only the target name.
 */
package VeldaVex;

/**
 * `RENAME TO new_name` in an ALTER TABLE statement.
 */
public class RenameTableAction extends AlterAction {
	private final SqlQualifiedName newName;

	public RenameTableAction(SqlQualifiedName newName) {
		super(AlterActionType.RENAME_TABLE);
		this.newName = newName;
	}

	public SqlQualifiedName getNewName() {
		return newName;
	}
}
