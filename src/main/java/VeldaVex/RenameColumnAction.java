/*
 * Tags itself RENAME_COLUMN through the AlterAction constructor and holds both names as qualified
 * names, fixed once constructed.
 */
package VeldaVex;

/**
 * `RENAME COLUMN old TO new` in an ALTER TABLE statement.
 */
public class RenameColumnAction extends AlterAction {
	private final SqlQualifiedName oldColumn;
	private final SqlQualifiedName newColumn;

	public RenameColumnAction(SqlQualifiedName oldColumn, SqlQualifiedName newColumn) {
		super(AlterActionType.RENAME_COLUMN);
		this.oldColumn = oldColumn;
		this.newColumn = newColumn;
	}

	public SqlQualifiedName getOldColumn() {
		return oldColumn;
	}

	public SqlQualifiedName getNewColumn() {
		return newColumn;
	}
}
