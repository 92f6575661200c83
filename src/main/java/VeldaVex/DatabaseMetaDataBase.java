/*
 * Presents the server's catalog metadata through the JDBC DatabaseMetaData interface. Each
 * result-returning method names its columns in a space-separated spec and passes a lambda that
 * pulls rows from the shared MetadataStatement. answer builds the column layout, fills an
 * InMemoryResult through StatementBase.retry and wraps it with the connection's factory. Name
 * patterns are either handed to the provider or checked here with like. Capability queries use
 * fixed answers or the comma-separated feature list of ConnectDriverInfo, and version numbers are
 * parsed from getDatabaseProductVersion.
 */
package VeldaVex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.regex.Pattern;

/** The driver's DatabaseMetaData: the server's metadata as JDBC result sets; the subclass gives the versions. */
public abstract class DatabaseMetaDataBase implements DatabaseMetaData {
	/**
	 * Supplies the settings, the URL, the result-set factory and the Connection that getConnection
	 * returns.
	 */
	private final DriverConnection dc;
	/**
	 * Built once from the connection's settings and shared by every metadata query made through
	 * this object.
	 */
	private final MetadataStatement provider;

	/**
	 * dc must be non-null, because its settings are read here at once to build the provider.
	 */
	public DatabaseMetaDataBase(DriverConnection dc) {
		this.dc = dc;
		this.provider = new MetadataStatement(dc.getSettings());
	}

	/** Fills a metadata result. */
	private interface Rows {
		/**
		 * May throw any exception; answer does not catch it but runs the call through
		 * StatementBase.retry with the provider.
		 */
		void add(InMemoryResult rs) throws Exception;
	}

	/** A result with the columns of spec ("#NAME" an INTEGER column, "?NAME" a BOOLEAN one, else VARCHAR) and the rows that rows adds. */
	private ResultSet answer(String spec, Rows rows) throws SQLException {
		// Example: "TABLE_CAT #KEY_SEQ ?NON_UNIQUE" gives a VARCHAR TABLE_CAT of size 2000, an
		// INTEGER KEY_SEQ and a BOOLEAN NON_UNIQUE of size 10, at indexes 0, 1 and 2. The spec is
		// split on single spaces, so it must not hold two spaces in a row: the empty name between
		// them would fail at charAt(0).
		String[] names = spec.split(" ");
		ColumnMetadata[] columns = new ColumnMetadata[names.length];
		for (int i = 0; i < names.length; i++) {
			char kind = names[i].charAt(0);
			int type = kind == '#' ? Types.INTEGER : kind == '?' ? Types.BOOLEAN : Types.VARCHAR;
			// The type marker is stripped only for the prefixed kinds; a VARCHAR name is kept
			// whole, so a plain name must not start with # or ?.
			String name = type == Types.VARCHAR ? names[i] : names[i].substring(1);
			int size = type == Types.VARCHAR ? 2000 : 10;
			// Columns keep the spec's order, so every addRow in a caller must list its values in
			// that same order and number.
			columns[i] = new ColumnDefinition(i, null, null, null, null, name, name, type, 0, size, size, 0,
					false, true, false, true, false, false, false, null, null, null);
		}
		InMemoryResult rs = new InMemoryResult(columns);
		// The lambda returns null because the result is carried in rs, not in the return value.
		StatementBase.retry(provider, () -> {
			rows.add(rs);
			return null;
		});
		// The in-memory rows become a JDBC ResultSet tied to this connection through its factory.
		return dc.getFactory().createResultSet(rs, dc);
	}

	/** SQL LIKE: % any run, _ any one character, \ escapes the next one; a null pattern matches all. */
	static boolean like(String pattern, String value) {
		// A null pattern returns true before the value is looked at, so it matches even a null
		// value; with any other pattern a null value never matches.
		if (pattern == null) return true;
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// Each escaped or ordinary character goes through Pattern.quote, so regex
			// metacharacters such as . or * match only themselves; a backslash that ends the
			// pattern has no next character and is itself taken literally.
			if (c == '\\' && i + 1 < pattern.length()) regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			else regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		// Example: pattern "A\_%" becomes quoted A, quoted _, then .*, so it matches "A_xyz" but
		// not "ABxyz". matches() needs the whole value to fit, and DOTALL lets % and _ cover line
		// breaks too. The regex is compiled anew on every call.
		return value != null && Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
	}

	private static boolean feature(String name) {
		// The feature list is split on commas only and compared exactly, so names are
		// case-sensitive and an entry with a space around it, such as " union", does not match
		// "union".
		return Arrays.asList(ConnectDriverInfo.getSupportedFeatures().split(",")).contains(name);
	}

	private static Integer radix(int sqlType) {
		// Numeric types report radix 10; every other type gets null, which leaves NUM_PREC_RADIX
		// or RADIX as SQL NULL.
		return DataTypeUtil.isNumeric(sqlType) ? 10 : null;
	}

	public ResultSet getCatalogs() throws SQLException {
		// One row per catalog, in the order the provider returns them.
		return answer("TABLE_CAT", rs -> { for (CatalogInfo c : provider.getCatalogs()) rs.addRow(c.name); });
	}

	public ResultSet getSchemas() throws SQLException {
		// With both arguments null, like matches every schema name and the null catalog goes to
		// the provider unchanged.
		return getSchemas(null, null);
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		return answer("TABLE_SCHEM TABLE_CATALOG", rs -> {
			// The catalog is resolved by the provider, while the schema pattern is applied here
			// with like.
			for (SchemaInfo s : provider.getSchemas(catalog)) if (like(schemaPattern, s.name)) rs.addRow(s.name, s.catalog);
		});
	}

	public ResultSet getTableTypes() throws SQLException {
		// A fixed list that never asks the server.
		return answer("TABLE_TYPE", rs -> { rs.addRow("TABLE"); rs.addRow("VIEW"); });
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		return answer("TABLE_CAT TABLE_SCHEM TABLE_NAME TABLE_TYPE REMARKS TYPE_CAT TYPE_SCHEM TYPE_NAME SELF_REFERENCING_COL_NAME REF_GENERATION", rs -> {
			// All four filters, types included, go to the provider; the five type and
			// self-reference columns are always null.
			for (TableInfo t : provider.getTables(catalog, schemaPattern, tableNamePattern, types))
				rs.addRow(t.getCatalog(), t.getSchema(), t.getName(), t.getType(), t.getRemark(), null, null, null, null, null);
		});
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		return answer("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME #DATA_TYPE TYPE_NAME #COLUMN_SIZE #BUFFER_LENGTH #DECIMAL_DIGITS"
				+ " #NUM_PREC_RADIX #NULLABLE REMARKS COLUMN_DEF #SQL_DATA_TYPE #SQL_DATETIME_SUB #CHAR_OCTET_LENGTH #ORDINAL_POSITION"
				+ " IS_NULLABLE SCOPE_CATALOG SCOPE_SCHEMA SCOPE_TABLE #SOURCE_DATA_TYPE IS_AUTOINCREMENT IS_GENERATEDCOLUMN", rs -> {
			// Catalog, schema and table patterns are resolved by the provider; the column pattern
			// is checked here.
			for (ColumnMetadata c : provider.getColumns(catalog, schemaPattern, tableNamePattern)) {
				if (!like(columnNamePattern, c.getName())) continue;
				int type = c.getDataType();
				// TYPE_NAME is element 1 of the array DataTypeUtil.bySqlType returns. COLUMN_SIZE
				// is the precision for numeric types and the size for others, and NULLABLE and
				// IS_NULLABLE both come from isNullable. The 24 values line up one for one with
				// the 24 names in the spec: BUFFER_LENGTH, the three SQL_ and CHAR_OCTET columns
				// and the four scope and source columns stay null, and IS_GENERATEDCOLUMN is
				// always an empty string.
				rs.addRow(c.getCatalog(), c.getSchema(), c.getTable(), c.getName(), type, DataTypeUtil.bySqlType(type)[1],
						DataTypeUtil.isNumeric(type) ? c.getPrecision() : c.getSize(), null, c.getScale(), radix(type),
						c.isNullable() ? columnNullable : columnNoNulls, c.getDescription(), c.getDefaultValue(), null, null, null,
						c.getIndex(), c.isNullable() ? "YES" : "NO", null, null, null, null, c.isAutoIncrement() ? "YES" : "NO", "");
			}
		});
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		return answer("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME #KEY_SEQ PK_NAME", rs -> {
			// All three arguments go straight to the provider; no filtering happens here.
			for (PrimaryKeyInfo k : provider.getPrimaryKeys(catalog, schema, table))
				rs.addRow(k.catalog, k.schema, k.table, k.column, k.keySeq, k.keyName);
		});
	}

	/** Imported (type 1) or exported (type 2) keys. */
	private ResultSet keys(String catalog, String schema, String table, int type) throws SQLException {
		// UPDATE_RULE, DELETE_RULE and DEFERRABILITY are always null in the rows added below.
		return answer("PKTABLE_CAT PKTABLE_SCHEM PKTABLE_NAME PKCOLUMN_NAME FKTABLE_CAT FKTABLE_SCHEM FKTABLE_NAME FKCOLUMN_NAME"
				+ " #KEY_SEQ #UPDATE_RULE #DELETE_RULE FK_NAME PK_NAME #DEFERRABILITY", rs -> {
			// The type code from the public callers is passed through unchanged; this method
			// builds both kinds of row the same way.
			for (ForeignKeyInfo k : provider.getForeignKeys(catalog, schema, table, type))
				rs.addRow(k.pkCatalog, k.pkSchema, k.pkTable, k.pkColumn, k.fkCatalog, k.fkSchema, k.fkTable, k.fkColumn,
						k.keySeq, null, null, k.fkName, k.pkName, null);
		});
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		return keys(catalog, schema, table, 1);
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		return keys(catalog, schema, table, 2);
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		return answer("PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME RESERVED1 RESERVED2 RESERVED3 REMARKS #PROCEDURE_TYPE SPECIFIC_NAME", rs -> {
			// PROCEDURE_TYPE is always procedureResultUnknown, SPECIFIC_NAME repeats the procedure
			// name and the three reserved columns stay null.
			for (ProcedureInfo p : provider.getProcedures(catalog, schemaPattern, procedureNamePattern))
				rs.addRow(p.catalog, p.schema, p.name, null, null, null, p.description, procedureResultUnknown, p.name);
		});
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		return answer("PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME COLUMN_NAME #COLUMN_TYPE #DATA_TYPE TYPE_NAME #PRECISION #LENGTH #SCALE"
				+ " #RADIX #NULLABLE REMARKS COLUMN_DEF #SQL_DATA_TYPE #SQL_DATETIME_SUB #CHAR_OCTET_LENGTH #ORDINAL_POSITION IS_NULLABLE"
				+ " SPECIFIC_NAME", rs -> {
			for (ProcedureParameterInfo p : provider.getProcedureColumns(catalog, schemaPattern, procedureNamePattern)) {
				// Only the column pattern is applied here; the other filters are the provider's.
				// COLUMN_TYPE takes the parameter's direction as it stands, and SPECIFIC_NAME
				// repeats the procedure name.
				if (like(columnNamePattern, p.name))
					rs.addRow(p.catalog, p.schema, p.procedure, p.name, p.direction, p.dataType, p.typeName, p.precision, p.length,
							p.scale, radix(p.dataType), p.nullable ? procedureNullable : procedureNoNulls, p.description, null, null,
							null, null, p.ordinal, p.nullable ? "YES" : "NO", p.procedure);
			}
		});
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		// Always an empty result with the JDBC column layout; the unique and approximate flags are
		// never read.
		return answer("TABLE_CAT TABLE_SCHEM TABLE_NAME ?NON_UNIQUE INDEX_QUALIFIER INDEX_NAME #TYPE #ORDINAL_POSITION COLUMN_NAME"
				+ " ASC_OR_DESC #CARDINALITY #PAGES FILTER_CONDITION", rs -> {});
	}

	public ResultSet getTypeInfo() throws SQLException {
		// As with getIndexInfo, the columns are declared but no row is ever added.
		return answer("TYPE_NAME #DATA_TYPE #PRECISION LITERAL_PREFIX LITERAL_SUFFIX CREATE_PARAMS #NULLABLE ?CASE_SENSITIVE #SEARCHABLE"
				+ " ?UNSIGNED_ATTRIBUTE ?FIXED_PREC_SCALE ?AUTO_INCREMENT LOCAL_TYPE_NAME #MINIMUM_SCALE #MAXIMUM_SCALE #SQL_DATA_TYPE"
				+ " #SQL_DATETIME_SUB #NUM_PREC_RADIX", rs -> {});
	}

	/**
	 * These calls throw the exception ExceptionUtil.notSupported builds instead of returning an
	 * empty result.
	 */
	public ResultSet getCrossReference(String pc, String ps, String pt, String fc, String fs, String ft) throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getColumnPrivileges(String c, String s, String t, String col) throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getTablePrivileges(String c, String s, String t) throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getBestRowIdentifier(String c, String s, String t, int scope, boolean nullable) throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getVersionColumns(String c, String s, String t) throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getUDTs(String c, String s, String t, int[] types) throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getSuperTypes(String c, String s, String t) throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getSuperTables(String c, String s, String t) throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getAttributes(String c, String s, String t, String a) throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getClientInfoProperties() throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getFunctions(String c, String s, String f) throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getFunctionColumns(String c, String s, String f, String col) throws SQLException { throw ExceptionUtil.notSupported(); }
	public ResultSet getPseudoColumns(String c, String s, String t, String col) throws SQLException { throw ExceptionUtil.notSupported(); }

	public String getURL() throws SQLException { return dc.getUrl(); }
	/**
	 * Read from the connection settings under the key "User".
	 */
	public String getUserName() throws SQLException { return dc.getSettings().getProperty("User"); }
	public Connection getConnection() throws SQLException { return dc; }
	public String getDriverName() throws SQLException { return ConnectDriverInfo.getDriverInfo("Product"); }
	/**
	 * Example: a product version "12.4.1" gives 12 here and 4 as the minor version; the text
	 * before the first dot must be digits, or parseInt throws NumberFormatException.
	 */
	public int getDatabaseMajorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[0]); }
	/**
	 * Needs at least one dot in the version text: "12" alone has no element 1 and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getDatabaseMinorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[1]); }
	public int getJDBCMajorVersion() throws SQLException { return 4; }
	public int getJDBCMinorVersion() throws SQLException { return 2; }
	/**
	 * Identifiers are quoted with a double quote character.
	 */
	public String getIdentifierQuoteString() throws SQLException { return "\""; }
	public String getCatalogSeparator() throws SQLException { return "."; }
	public boolean isCatalogAtStart() throws SQLException { return true; }
	public String getCatalogTerm() throws SQLException { return "catalog"; }
	public String getSchemaTerm() throws SQLException { return "schema"; }
	public String getProcedureTerm() throws SQLException { return "procedure"; }
	/**
	 * This backslash is the same escape character that like honours, so escaped patterns from
	 * callers are read the way this class matches them.
	 */
	public String getSearchStringEscape() throws SQLException { return "\\"; }
	/**
	 * These empty strings report no extra name characters, keywords or function names.
	 */
	public String getExtraNameCharacters() throws SQLException { return ""; }
	public String getSQLKeywords() throws SQLException { return ""; }
	public String getNumericFunctions() throws SQLException { return ""; }
	public String getStringFunctions() throws SQLException { return ""; }
	public String getSystemFunctions() throws SQLException { return ""; }
	public String getTimeDateFunctions() throws SQLException { return ""; }
	/**
	 * Results close at commit, ROWID is unsupported and no transaction isolation is reported as
	 * the default.
	 */
	public int getResultSetHoldability() throws SQLException { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	public int getSQLStateType() throws SQLException { return sqlStateSQL; }
	public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
	public int getDefaultTransactionIsolation() throws SQLException { return Connection.TRANSACTION_NONE; }

	/**
	 * Each of these asks the feature list, and one feature answers several methods: "subqueries"
	 * decides all five subquery questions, "multiplecats" the five catalog ones and
	 * "multipleschemas" the five schema ones.
	 */
	public boolean supportsTransactions() throws SQLException { return feature("transactions"); }
	public boolean supportsOrderByUnrelated() throws SQLException { return feature("orderby"); }
	public boolean supportsGroupBy() throws SQLException { return feature("groupby"); }
	public boolean supportsGroupByUnrelated() throws SQLException { return feature("groupbynorelation"); }
	public boolean supportsUnion() throws SQLException { return feature("union"); }
	public boolean supportsUnionAll() throws SQLException { return feature("unionall"); }
	public boolean supportsSubqueriesInComparisons() throws SQLException { return feature("subqueries"); }
	public boolean supportsSubqueriesInExists() throws SQLException { return feature("subqueries"); }
	public boolean supportsSubqueriesInIns() throws SQLException { return feature("subqueries"); }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { return feature("subqueries"); }
	public boolean supportsCorrelatedSubqueries() throws SQLException { return feature("subqueries"); }
	public boolean supportsLikeEscapeClause() throws SQLException { return feature("like"); }
	public boolean supportsOuterJoins() throws SQLException { return feature("joins"); }
	public boolean supportsLimitedOuterJoins() throws SQLException { return feature("joins"); }
	public boolean supportsCatalogsInDataManipulation() throws SQLException { return feature("multiplecats"); }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { return feature("multiplecats"); }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { return feature("multiplecats"); }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return feature("multiplecats"); }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return feature("multiplecats"); }
	public boolean supportsSchemasInDataManipulation() throws SQLException { return feature("multipleschemas"); }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { return feature("multipleschemas"); }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { return feature("multipleschemas"); }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { return feature("multipleschemas"); }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return feature("multipleschemas"); }
	/**
	 * Fixed answers that never consult the feature list.
	 */
	public boolean supportsBatchUpdates() throws SQLException { return true; }
	public boolean supportsStoredProcedures() throws SQLException { return true; }
	/**
	 * Only TYPE_FORWARD_ONLY is reported, and with read-only concurrency it is the sole supported
	 * combination.
	 */
	public boolean supportsResultSetType(int type) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY; }
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
	public boolean supportsMultipleResultSets() throws SQLException { return false; }

	/**
	 * Every method from here to the limits returns a fixed false, whatever argument it gets.
	 */
	public boolean allProceduresAreCallable() throws SQLException { return false; }
	public boolean allTablesAreSelectable() throws SQLException { return false; }
	public boolean isReadOnly() throws SQLException { return false; }
	public boolean nullsAreSortedHigh() throws SQLException { return false; }
	public boolean nullsAreSortedLow() throws SQLException { return false; }
	public boolean nullsAreSortedAtStart() throws SQLException { return false; }
	public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
	public boolean usesLocalFiles() throws SQLException { return false; }
	public boolean usesLocalFilePerTable() throws SQLException { return false; }
	public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
	public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
	public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
	public boolean storesMixedCaseIdentifiers() throws SQLException { return false; }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean supportsAlterTableWithAddColumn() throws SQLException { return false; }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { return false; }
	public boolean supportsColumnAliasing() throws SQLException { return false; }
	public boolean nullPlusNonNullIsNull() throws SQLException { return false; }
	public boolean supportsConvert() throws SQLException { return false; }
	public boolean supportsConvert(int fromType, int toType) throws SQLException { return false; }
	public boolean supportsTableCorrelationNames() throws SQLException { return false; }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
	public boolean supportsExpressionsInOrderBy() throws SQLException { return false; }
	public boolean supportsGroupByBeyondSelect() throws SQLException { return false; }
	public boolean supportsMultipleTransactions() throws SQLException { return false; }
	public boolean supportsNonNullableColumns() throws SQLException { return false; }
	public boolean supportsMinimumSQLGrammar() throws SQLException { return false; }
	public boolean supportsCoreSQLGrammar() throws SQLException { return false; }
	public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { return false; }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
	public boolean supportsANSI92FullSQL() throws SQLException { return false; }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { return false; }
	public boolean supportsFullOuterJoins() throws SQLException { return false; }
	public boolean supportsPositionedDelete() throws SQLException { return false; }
	public boolean supportsPositionedUpdate() throws SQLException { return false; }
	public boolean supportsSelectForUpdate() throws SQLException { return false; }
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return false; }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return false; }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return false; }
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException { return false; }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
	public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean updatesAreDetected(int type) throws SQLException { return false; }
	public boolean deletesAreDetected(int type) throws SQLException { return false; }
	public boolean insertsAreDetected(int type) throws SQLException { return false; }
	public boolean supportsSavepoints() throws SQLException { return false; }
	public boolean supportsNamedParameters() throws SQLException { return false; }
	public boolean supportsMultipleOpenResults() throws SQLException { return false; }
	public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
	public boolean supportsResultSetHoldability(int holdability) throws SQLException { return false; }
	public boolean locatorsUpdateCopy() throws SQLException { return false; }
	public boolean supportsStatementPooling() throws SQLException { return false; }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
	public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }

	/**
	 * In JDBC a zero from these limit methods means there is no limit or it is not known.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
	public int getMaxCharLiteralLength() throws SQLException { return 0; }
	public int getMaxColumnNameLength() throws SQLException { return 0; }
	public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
	public int getMaxColumnsInIndex() throws SQLException { return 0; }
	public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
	public int getMaxColumnsInSelect() throws SQLException { return 0; }
	public int getMaxColumnsInTable() throws SQLException { return 0; }
	public int getMaxConnections() throws SQLException { return 0; }
	public int getMaxCursorNameLength() throws SQLException { return 0; }
	public int getMaxIndexLength() throws SQLException { return 0; }
	public int getMaxSchemaNameLength() throws SQLException { return 0; }
	public int getMaxProcedureNameLength() throws SQLException { return 0; }
	public int getMaxCatalogNameLength() throws SQLException { return 0; }
	public int getMaxRowSize() throws SQLException { return 0; }
	public int getMaxStatementLength() throws SQLException { return 0; }
	public int getMaxStatements() throws SQLException { return 0; }
	public int getMaxTableNameLength() throws SQLException { return 0; }
	public int getMaxTablesInSelect() throws SQLException { return 0; }
	public int getMaxUserNameLength() throws SQLException { return 0; }

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only this object itself can be unwrapped; there is no wrapped delegate to reach.
		if (iface.isInstance(this)) return iface.cast(this);
		// The exception comes from ExceptionUtil.createException with the interface name in its
		// message.
		throw ExceptionUtil.createException("Not a wrapper for " + iface.getName());
	}

	/**
	 * Agrees with unwrap: true exactly when unwrap would return instead of throwing.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
