/*
 * Holds a parsed ALTER TABLE statement: its tokens and table name go to SqlStatement, and the
 * rename action stays here for getAction.
 */
package VeldaVex;

import java.util.List;

/**
 * A parsed `ALTER TABLE name RENAME …` statement: the table as its name, and the rename action.
 */
public class AlterTableStatement extends SqlStatement {
	private final AlterAction action;

	public AlterTableStatement(List<NameTokenizer.Token> tokens, SqlQualifiedName table, AlterAction action) {
		super(tokens, table);
		this.action = action;
	}

	public AlterAction getAction() {
		return action;
	}
}
