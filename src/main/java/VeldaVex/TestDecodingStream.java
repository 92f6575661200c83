/*
 * Turns the rows of a change-decoding query, each holding an xid and a data text, into a
 * forward-only result of decoded table rows. next reads source rows, has the ChangeDecoder parse
 * each data text into a state and a set of column values, and filters by that state. When a change
 * lacks values, next peeks at the following source row to take the start time from a matching
 * COMMIT line. The columns are the table's own followed by _cdatasync_active, _cdatasync_start,
 * _cdatasync_end and xid, and getValue reads decoded values by column name and converts them to
 * the requested SQL type.
 */
package VeldaVex;

import java.sql.Types;
import java.util.Hashtable;

class TestDecodingStream implements QueryResult
{

    /**
     * States returned by ChangeDecoder.getState and tested in next.
     */
    public static final int STATE_INSERT = 0;

    public static final int STATE_UPDATE = 1;

    public static final int STATE_COMMITTED = 2;

    public static final int STATE_SKIPPED = 3;

    private ColumnDefinition columns[];

    private ProviderCommand query;

    private QueryResult source;

    private ChangeDecoder decoder;

    /**
     * True when any column of allColumns is flagged. It lets next pass states other than insert
     * and update, and makes getValue answer the active column from the commit state.
     */
    private boolean hasFlagColumn = false;

    /**
     * Positions of the source's xid and data columns, looked up on the first row that next
     * handles.
     */
    private int xidIndex = -1;

    private int dataIndex = -1;

    private String xid;

    /**
     * Whether the current change's state is STATE_COMMITTED.
     */
    private boolean committed;

    /**
     * Rows returned by next so far; getRowCount reports it.
     */
    private int changeCount;

    /**
     * Decoded values of the current change, keyed by column name and reused across rows.
     */
    private Hashtable<String, String> row;

    private ValueConverter converter = new ValueConverter();

    /**
     * xid of the row read ahead in next.
     */
    private String currentXid;

    /** The source row read ahead for a commit time that turned out to be no commit of that change. */
    private boolean pending;

    public TestDecodingStream(ColumnMetadata[] columns, ColumnMetadata[] allColumns, ProviderCommand query, QueryResult source, ChangeDecoder decoder)
    {
        for (ColumnMetadata column:allColumns)
        {
            if (column.isFlagged())
            {
                hasFlagColumn = true;
                break;
            }
        }

        // defs holds the given columns in order, with the four added ones after the largest column
        // index. Example: three columns indexed 0, 1, 2 give len 2 and the added columns at 3 to 6
        // of a seven-slot array. An index of columns.length or more throws
        // ArrayIndexOutOfBoundsException, and columns must not be empty since columns[0] is read.
        ColumnDefinition defs[] = new ColumnDefinition[columns.length + 4];
        int len = columns[0].getIndex();
        for (int i = 0; i < columns.length; i++)
        {
            defs[i] = new ColumnDefinition(columns[i].getIndex(), columns[i].getCatalog(), columns[i].getSchema(), columns[i].getTable(), columns[i].getTable(), columns[i].getName(), columns[i].getName(), columns[i].getDataType(), columns[i].getSubType(), columns[i].getSize(), columns[i].getPrecision(), columns[i].getScale(), false, false, false, true, false, false, false, columns[i].getDefaultValue(), columns[i].getDescription(), ColumnMapper.getMapping(columns[i]));
            len = (columns[i].getIndex() > len ? columns[i].getIndex() : len);
        }
        // The added columns take catalog, schema and table from the first column.
        defs[len + 1] = new ColumnDefinition(len + 1, columns[0].getCatalog(), columns[0].getSchema(), columns[0].getTable(), columns[0].getTable(), "_cdatasync_active", "_cdatasync_active", Types.BOOLEAN, 0, 5, 0, 0, false, false, false, true, false, false, false, "", null, null);
        defs[len + 2] = new ColumnDefinition(len + 2, columns[0].getCatalog(), columns[0].getSchema(), columns[0].getTable(), columns[0].getTable(), "_cdatasync_start", "_cdatasync_start", Types.TIMESTAMP, 0, 2, 0, 0, false, false, false, true, false, false, false, null, null, null);
        defs[len + 3] = new ColumnDefinition(len + 3, columns[0].getCatalog(), columns[0].getSchema(), columns[0].getTable(), columns[0].getTable(), "_cdatasync_end", "_cdatasync_end", Types.TIMESTAMP, 0, 2, 0, 0, false, false, false, true, false, false, false, null, null, null);
        defs[len + 4] = new ColumnDefinition(len + 4, columns[0].getCatalog(), columns[0].getSchema(), columns[0].getTable(), columns[0].getTable(), "xid", "xid", Types.VARCHAR, 0, 10, 0, 0, false, false, false, true, false, false, false, "", null, null);
        this.columns = defs;
        this.query = query;
        this.source = source;
        this.decoder = decoder;
    }

    @Override
    public boolean previous() throws Exception
    {
        return false;
    }

    @Override
    public boolean next() throws Exception
    {
        // Without a source there are no rows.
        if (source == null)
            return false;
        // While pending is set, the read-ahead row stays current and is handled without advancing
        // the source.
        while (pending || source.next())
        {
            pending = false;
            // The indexes are found from the source's columns once and reused.
            if (xidIndex < 0 || dataIndex < 0)
            {
                ColumnListBuilder reader = new ColumnListBuilder(source.getColumns());
                xidIndex = reader.indexOf("xid", null);
                dataIndex = reader.indexOf("data", null);
            }
            xid = (String)source.getValue(xidIndex);
            String data = (String)source.getValue(dataIndex);
            decoder.parse(data);
            int state = decoder.getState();
            // Without a flag column, only inserts and updates yield rows. Other states go on to
            // the next source row.
            if (!hasFlagColumn && state != STATE_INSERT && state != STATE_UPDATE)
                continue;
            else
            {
                // With a flag column, skipped changes are still dropped, while commits and other
                // states pass.
                if (state == STATE_SKIPPED) {
                    continue;
                }

                // committed drives the active column in getValue.
                committed = (state == STATE_COMMITTED);
                // The map is sized for all columns but three and cleared for reuse.
                if (row == null)
                    row = new Hashtable<String, String>(columns.length - 3);
                else
                    row.clear();
                decoder.fillValues(row);
                // When the decoded values don't cover all but three columns, the following source
                // row is read. If it is the commit of the same xid, it is parsed to get the start
                // time; any other row is kept for the next call.
                if (row.size() < columns.length - 3 && (pending = source.next()))
                {
                    currentXid =(String)source.getValue(xidIndex);
                    String nextData = (String)source.getValue(dataIndex);
                    if (Strings.areEqual(currentXid, xid) && nextData != null && nextData.startsWith("COMMIT "))
                    {
                        parseRow(row, nextData);
                        pending = false;
                    }
                }
                // A change with no values and no start time is dropped, and the loop continues,
                // taking any read-ahead row first.
                if (row.size() == 0)
                {
                    continue;
                } else
                {
                    changeCount++;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean poll(int suggestedTimeout) throws Exception
    {
        return false;
    }

    @Override
    public void close() throws Exception
    {
        // Close failures are swallowed so the query is still closed after the source fails.
        if (source != null)
        {
            try
            {
                source.close();
            } catch (Exception ex)
            {
            }
        }
        if (query != null)
        {
            try
            {
                query.close();
            }
            catch (Exception ex)
            {
            }
        }
    }

    @Override
    public ColumnMetadata[] getColumns() throws Exception
    {
        return columns;
    }

    @Override
    public Object getValue(int colIndex) throws Exception
    {
        // Converts using the column's declared type.
        return getValue(colIndex, columns[colIndex].getDataType());
    }

    @Override
    public Object getValue(int colIndex, int sqlType) throws Exception
    {
        // With a flag column, the slot four from the end (the active column when indexes run 0 to
        // n-1) comes from committed and the last slot is xid. Without one, only xid is answered
        // directly, and the active column is looked up in row like any other.
        if (hasFlagColumn)
        {
            if (colIndex == columns.length - 4)
                return toggleIfActive(committed, colIndex);
            if (colIndex == columns.length - 1)
                return xid;
        } else if (colIndex == columns.length - 1)
            return xid;
        // A column the decoder didn't fill reads as null.
        Object value = row.get(columns[colIndex].getName());
        if (value == null)
            return null;
        // Any type not listed returns the raw string.
        switch (sqlType)
        {
            case Types.BOOLEAN:
                return converter.toBoolean(value, false);

            case Types.NUMERIC:
            case Types.DECIMAL:
                // Text around the number is cut first. Example: "$1,234.50 USD" becomes "1,234.50"
                // before toBigDecimal.
                if (value instanceof String)
                    value = stripNumericEdges((String)value);
                return converter.toBigDecimal(value, null);

            case Types.SMALLINT:
                return Short.valueOf((short)converter.toInt(value, 0));

            case Types.INTEGER:
                return Integer.valueOf(converter.toInt(value, 0));

            case Types.BIGINT:
                return Long.valueOf(converter.toLong(value, 0L));

            case Types.FLOAT:
                return Float.valueOf(converter.toFloat(value, 0.0F));

            case Types.DOUBLE:
                return Double.valueOf(converter.toDouble(value, 0.0D));

            case Types.DATE:
            case Types.TIMESTAMP:
                return converter.toDateTime(value, null);

            case Types.TIME:
                return converter.toTime(value, null);

            case Types.VARCHAR:
                return converter.asString(value, null);
        }
        return value;
    }

    @Override
    public int getColumnCount() 
    {
        if (columns != null)
            return columns.length;
        return 0;
    }
    @Override
    public int getRowCount() throws Exception
    {
        // Counts rows returned so far, not rows remaining in the source.
        return changeCount;
    }

    @Override
    public boolean isNull(int colIndex) throws Exception
    {
        // Runs the full getValue conversion to test for null.
        return getValue(colIndex) == null;
    }

    @Override
    public int getUpdateCount()
    {
        return -1;
    }

    @Override
    public int getFetchSize()
    {
        return 0;
    }

    @Override
    public boolean isScrollable()
    {
        return false;
    }

    @Override
    public boolean isReadOnly()
    {
        return true;
    }

    @Override
    public void setListener(StreamListener listener)
    {
    }

    // Reads the parenthesized value after the COMMIT prefix and stores it under the start column.
    private void parseRow(Hashtable<String, String> row, String command) throws Exception
    {
        // Scanning starts after "COMMIT ". '(' opens the group, the first space inside it starts
        // the value, ')' ends it, and a space after that stores it. One extra pass reads past the
        // end as a space, so a value that ends the text is still stored. Example: "COMMIT 42 (at
        // T)" stores "T" under _cdatasync_start, dropping "42" and "at".
        String COMMIT = "COMMIT ";
        boolean eqOn = false;
        boolean valOn = false;
        boolean valComplete = false;
        StringBuilder col = new StringBuilder("_cdatasync_start");
        StringBuilder val = new StringBuilder();
        try
        {
            for (int i = COMMIT.length(); i < command.length() + 1; i++)
            {
                char c = i >= command.length() ? ' ' : command.charAt(i);
                if (c == '(')
                {
                    if (!eqOn && !valOn)
                        eqOn = !eqOn;
                    continue;
                }
                if (c == ')')
                {
                    valOn = !valOn;
                    eqOn = !eqOn;
                    valComplete = !valComplete;
                    continue;
                }
                if (c == ' ' && valComplete)
                {
                    row.put(col.toString(), val.toString());
                    continue;
                }
                if (eqOn)
                {
                    if (valOn)
                        val.append(c);
                    if (c == ' ' && !valOn)
                        valOn = !valOn;
                }
            }

        } catch (Exception ex)
        {
            // Any failure is rethrown as a ConnectorException carrying the raw text.
            throw new ConnectorException("[TestDecoding]", "Failed to parse change time, raw value: " + command, ex);
        }
    }

    private boolean toggleIfActive(boolean value, int index)
    {
        // Negates only for the column named _cdatasync_active, so that column is true for
        // uncommitted changes.
        if (Strings.areEqual(COL_CDATASYNC_ACTIVE, columns[index].getName()))
            value = !value;
        return value;
    }

    private String stripNumericEdges(String value)
    {
        // Skips leading characters until a digit, sign, comma or period, then trailing ones back
        // to such a character. A value with none of them gives "", and because the trailing search
        // stops at start, a single numeric character is kept.
        boolean leading = true;
        int s;
        for (s = 0; leading && s < value.length();)
            switch (value.charAt(s))
            {
                case '+':
                case ',':
                case '-':
                case '.':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    leading = false;
                    break;

                default:
                    s++;
                    break;
            }

        int start = s;
        boolean trailing = true;
        int e;
        for (e = value.length() - 1; trailing && e > start;)
            switch (value.charAt(e))
            {
                case '+':
                case ',':
                case '-':
                case '.':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    trailing = false;
                    break;

                default:
                    e--;
                    break;
            }

        int end = e;
        return value.substring(start, end + 1);
    }

    /**
     * Name matched by toggleIfActive; it equals the name given to the first added column.
     */
    private static final String COL_CDATASYNC_ACTIVE = "_cdatasync_active";

}
