package VeldaVex;

/**
 * `RENAME TO new_name` in an ALTER TABLE statement.
 */
public class RenameTableAction extends AlterAction {
	private final QualifiedName2 newName;

	public RenameTableAction(QualifiedName2 newName) {
		super(AlterActionType.RENAME_TABLE);
		this.newName = newName;
	}

	public QualifiedName2 getNewName() {
		return newName;
	}
}
