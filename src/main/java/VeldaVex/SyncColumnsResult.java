/*
 * Wraps a query result and presents it with sync column metadata. Each delegate column takes the
 * first added column's catalog, schema, table and public table, or is replaced by the added column
 * of the same name, and a trailing _cdatasync_end TIMESTAMP column is appended. Row movement and
 * row counts pass to the delegate. Values are converted to a column type, and _cdatasync_active
 * values become booleans. The result is forward only and reports zero fetch size and update count.
 */
package VeldaVex;

import java.sql.Types;

class SyncColumnsResult implements QueryResult {

  /**
   * Fallback size and precision, used with defaultScale by toColumn and toSchemaColumn for DECIMAL
   * columns without a positive precision.
   */
  private static int defaultPrecision = 38;
  private static int defaultScale = 0;
  private QueryResult delegate;
  private ColumnDefinition[] columns;
  private ValueConverter converter;

  /**
   * added must hold at least one element, since added[0] supplies the location for every column
   * and an empty array throws. Name matching stops at the first added column whose name equals the
   * delegate column's.
   */
  public SyncColumnsResult(QueryResult delegate, ColumnMetadata[] added) throws Exception {
    this.delegate = delegate;
    this.converter = ValueConverter.DEFAULT.createConverter();

    ColumnMetadata[] delegateInfos = this.delegate.getColumns();
    // One slot more than the delegate has, for the trailing _cdatasync_end column; for example, 5
    // delegate columns give getColumnCount 6.
    columns = new ColumnDefinition[delegateInfos.length + 1];
    for (int i = 0; i < delegateInfos.length; i++) {
      columns[i] = toSchemaColumn(delegateInfos[i], added[0].getCatalog(), added[0].getSchema(), added[0].getTable(), added[0].getPublicTable());
      for (int j = 0; j < added.length; j++) {
        if (Strings.areEqual(columns[i].getName(), added[j].getName())) {
          columns[i] = toColumn(added[j]);
          break;
        }
      }
    }
    // Trailing _cdatasync_end column
    columns[delegateInfos.length] = new ColumnDefinition(delegateInfos.length, added[0].getCatalog(), added[0].getSchema(), added[0].getTable(), added[0].getPublicTable(),
            "_cdatasync_end", "_cdatasync_end", Types.TIMESTAMP, 0, 2, 0, 0, false, false, false, true, false, false, false, null, null, null);
  }

  @Override
  public boolean isScrollable() throws Exception {
    return false;
  }

  @Override
  public boolean isReadOnly() throws Exception {
    return delegate.isReadOnly();
  }

  @Override
  public boolean isNull(int column) throws Exception {
    // Always reports non-null, although getValue still returns null when the delegate yields
    // null.
    return false;
  }

  @Override
  public void close() throws Exception {
    if (delegate != null) {
      delegate.close();
    }
  }

  @Override
  public ColumnMetadata[] getColumns() throws Exception {
    return columns;
  }

  @Override
  public Object getValue(int column) throws Exception {
    // Reads the delegate at the same index and converts it to this wrapper's declared type, so a
    // _cdatasync_deleted value is parsed as BOOLEAN because toSchemaColumn declares it so.
    return convertValue(delegate.getValue(column), columns[column].getDataType());
  }

  @Override
  public Object getValue(int column, int sqlType) throws Exception {
    // Here the caller's sqlType chooses the conversion instead of the declared type, and the
    // _cdatasync_active check runs on the converted value.
    return normalizeActiveFlag(convertValue(delegate.getValue(column, sqlType), sqlType), column);
  }

  @Override
  public int getFetchSize() {
    return 0;
  }

  @Override
  public int getUpdateCount() throws Exception {
    return 0;
  }

  @Override
  public void setListener(StreamListener listener) {
  }

  @Override
  public boolean next() throws Exception {
    return delegate.next();
  }

  @Override
  public boolean previous() throws Exception {
    // Forward only, to match isScrollable returning false.
    return false;
  }

  @Override
  public boolean poll(int suggestedTimeout) throws Exception {
    return delegate.poll(suggestedTimeout);
  }

  @Override
  public int getColumnCount() {
    return columns.length;
  }

  @Override
  public int getRowCount() throws Exception {
    return delegate.getRowCount();
  }

  /**
   * Non-null values of the types in the switch are parsed from their string form into that type;
   * null, and any type not in the switch, pass through unchanged.
   */
  private Object convertValue(Object result, int type) throws ConnectorException {
    if (result != null) {
      switch (type) {
        case Types.TINYINT:
          result = converter.convert(result.toString(), Types.TINYINT, 0);
          break;
        case Types.BIGINT:
          result = converter.convert(result.toString(), Types.BIGINT, 0);
          break;
        case Types.BINARY:
          result = converter.convert(result.toString(), Types.BINARY, 0);
          break;
        case Types.DECIMAL:
          result = converter.convert(result.toString(), Types.DECIMAL, 0);
          break;
        case Types.INTEGER:
          result = converter.convert(result.toString(), Types.INTEGER, 0);
          break;
        case Types.SMALLINT:
          result = converter.convert(result.toString(), Types.SMALLINT, 0);
          break;
        case Types.FLOAT:
          result = converter.convert(result.toString(), Types.FLOAT, 0);
          break;
        case Types.DOUBLE:
          result = converter.convert(result.toString(), Types.DOUBLE, 0);
          break;
        case Types.VARCHAR:
          // VARCHAR is converted from the object itself rather than parsed from its string form.
          result = converter.convertObject(result);
          break;
        case Types.BOOLEAN:
          result = converter.convert(result.toString(), Types.BOOLEAN, 0);
          break;
        case Types.DATE:
          result = converter.convert(result.toString(), Types.DATE, 0);
          break;
        case Types.TIME:
          result = converter.convert(result.toString(), Types.TIME, 0);
          break;
        case Types.TIMESTAMP:
          result = converter.convert(result.toString(), Types.TIMESTAMP, 0);
          break;
      }
    }
    return result;
  }

  private ColumnDefinition toColumn(ColumnMetadata column) {
    boolean hasPrecision = true;
    // DECIMAL without a positive precision falls back to 38 for both column size and precision and
    // 0 for scale. For example, precision 0 gives size 38, precision 38, scale 0.
    if (column.getDataType() == Types.DECIMAL && column.getPrecision() <= 0) {
      hasPrecision = false;
    }

    // Location comes from the added column itself, and its table fills both the table and the
    // public table.
    return new ColumnDefinition(column.getIndex(), column.getCatalog(), column.getSchema(), column.getTable(), column.getTable(),
            column.getName(), column.getName(), column.getDataType(), column.getSubType(),
            hasPrecision ? column.getSize() : defaultPrecision,
            hasPrecision ? column.getPrecision() : defaultPrecision,
            hasPrecision ? column.getScale() : defaultScale,
            false, false, false, true, false, false, false, column.getDefaultValue(), column.getDescription(), ColumnMapper.getMapping(column));
  }

  /**
   * Applies the same precision fallback as toColumn, but the location comes from the arguments
   * rather than from the column.
   */
  private ColumnDefinition toSchemaColumn(ColumnMetadata column, String catalog, String schema, String table, String publicTable) {
    boolean hasPrecision = true;
    if (column.getDataType() == Types.DECIMAL && column.getPrecision() <= 0) {
      hasPrecision = false;
    }

    // The _cdatasync_deleted column is reported as BOOLEAN
    if (Strings.areEqual(column.getName(), "_cdatasync_deleted")) {
      // Only the type and subtype change here; size, precision and scale still follow the column
      // and the DECIMAL fallback.
      return new ColumnDefinition(column.getIndex(), catalog, schema, table, publicTable,
              column.getName(), column.getName(), Types.BOOLEAN, 16,
              hasPrecision ? column.getSize() : defaultPrecision,
              hasPrecision ? column.getPrecision() : defaultPrecision,
              hasPrecision ? column.getScale() : defaultScale,
              false, false, false, true, false, false, false, column.getDefaultValue(), column.getDescription(), ColumnMapper.getMapping(column));
    }
    return new ColumnDefinition(column.getIndex(), catalog, schema, table, publicTable,
            column.getName(), column.getName(), column.getDataType(), column.getSubType(),
            hasPrecision ? column.getSize() : defaultPrecision,
            hasPrecision ? column.getPrecision() : defaultPrecision,
            hasPrecision ? column.getScale() : defaultScale,
            false, false, false, true, false, false, false, column.getDefaultValue(), column.getDescription(), ColumnMapper.getMapping(column));
  }

  private Object normalizeActiveFlag(Object result, int column) {
    if (Strings.areEqual("_cdatasync_active", columns[column].getName())) {
      // A _cdatasync_active value becomes true only when its string form is exactly "0", so "1"
      // gives false; other columns pass through as they are.
      result = Strings.areEqual(result.toString(), "0");
    }
    return result;
  }

}
