/*
 * Keeps a parsed statement's tokens for SqlRenderer, plus the name it targets, which
 * ResultSetMetaDataBase uses as the table for columns that name none.
 */
package VeldaVex;

import java.util.List;

/**
 * A parsed statement: its tokens and the name of the table (or procedure) it works on, null when
 * it names none.
 */
public class SqlStatement {
	private final List<NameTokenizer.Token> tokens;
	private final SqlQualifiedName qualifiedName;

	public SqlStatement(List<NameTokenizer.Token> tokens, SqlQualifiedName qualifiedName) {
		this.tokens = tokens;
		this.qualifiedName = qualifiedName;
	}

	public List<NameTokenizer.Token> getTokens() {
		return tokens;
	}

	public SqlQualifiedName getQualifiedName() {
		return qualifiedName;
	}
}
