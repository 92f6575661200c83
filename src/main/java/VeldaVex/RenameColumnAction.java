package VeldaVex;

/**
 * `RENAME COLUMN old TO new` in an ALTER TABLE statement.
 */
public class RenameColumnAction extends AlterAction {
	private final QualifiedName2 oldColumn;
	private final QualifiedName2 newColumn;

	public RenameColumnAction(QualifiedName2 oldColumn, QualifiedName2 newColumn) {
		super(AlterActionType.RENAME_COLUMN);
		this.oldColumn = oldColumn;
		this.newColumn = newColumn;
	}

	public QualifiedName2 getOldColumn() {
		return oldColumn;
	}

	public QualifiedName2 getNewColumn() {
		return newColumn;
	}
}
