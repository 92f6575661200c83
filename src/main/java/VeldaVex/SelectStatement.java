/*
 * Adds the SELECT list to the tokens and table name that SqlStatement keeps, so the table is read
 * through getQualifiedName.
 */
package VeldaVex;

import java.util.List;

/**
 * A parsed SELECT: its columns (SelectColumn) and, as its name, the table after FROM.
 */
public class SelectStatement extends SqlStatement {
	private final ExpressionList columns;

	public SelectStatement(List<NameTokenizer.Token> tokens, SqlQualifiedName table, ExpressionList columns) {
		super(tokens, table);
		this.columns = columns;
	}

	public ExpressionList getColumns() {
		return columns;
	}
}
