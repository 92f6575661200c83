/*
 * Declares every server-side operation a connection relies on: catalog metadata, query preparation
 * and execution, statement batches, transactions and session lifetime. Each method may throw, so
 * callers must expect any of them to fail. ProviderCommand links the query methods: createQuery
 * makes one, and the other query methods take it.
 */
package VeldaVex;

/**
 * What a connection asks of the server: metadata, queries and procedure calls, batches, and the
 * transaction and session calls.
 */
public interface MetadataProvider {
	/**
	 * Batch group: commands, alone or with their parameters, are added, then executed together or
	 * cleared.
	 */
	void addBatch(CommandContext query) throws Exception;
	void addBatchParams(CommandContext query, ParameterList params) throws Exception;
	void clearBatches() throws Exception;
	int[] executeBatch() throws Exception;
	BatchResults getCursor() throws Exception;
	int getTimeout() throws Exception;
	boolean hasMoreResults() throws Exception;
	/**
	 * Metadata lookups narrow from catalog to schema to table; each returns an array of descriptor
	 * objects.
	 */
	CatalogInfo[] getCatalogs() throws Exception;
	SchemaInfo[] getSchemas(String catalog) throws Exception;
	TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception;
	ColumnMetadata[] getColumns(String catalog, String schema, String table) throws Exception;
	PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;
	ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int type) throws Exception;
	ColumnEntry[] getIndexInfo(String catalog, String schema, String table) throws Exception;
	ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception;
	ProcedureParameterInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception;
	/**
	 * A ProviderCommand made here is the handle later passed to getTypeInfo, buildRequest and
	 * closeStatement.
	 */
	ProviderCommand createQuery(QueryRequest request) throws Exception;
	TypeInfo getTypeInfo(ProviderCommand query) throws Exception;
	QueryResult buildRequest(ProviderCommand query, ParameterList params, int cursorType) throws Exception;
	/**
	 * Transaction and session calls; release and dispose end the provider's work.
	 */
	void begin() throws Exception;
	void end() throws Exception;
	void commit() throws Exception;
	void rollback() throws Exception;
	void setAutoCommit(boolean enable) throws Exception;
	void flush() throws Exception;
	void release() throws Exception;
	void dispose() throws Exception;
	void setFetchSize(int size) throws Exception;
	void closeStatement(ProviderCommand query) throws Exception;
}
