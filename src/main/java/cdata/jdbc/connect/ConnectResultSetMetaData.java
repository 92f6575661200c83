/*
 * Result-set metadata that forwards the driver connection, column metadata array and statement to
 * the base class. Its package-private constructor means only classes in this package can create
 * it.
 */
package cdata.jdbc.connect;

import VeldaVex.ColumnMetadata;
import VeldaVex.DriverConnection;
import VeldaVex.ResultSetMetaDataBase;
import VeldaVex.SqlStatement;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * JDBC ResultSetMetaData implementation
 */
public class ConnectResultSetMetaData extends ResultSetMetaDataBase implements ResultSetMetaData
{    
    ConnectResultSetMetaData(DriverConnection dc, ColumnMetadata[] metadata, SqlStatement statement) throws SQLException
    {
        super(dc, metadata, statement);
    }
}
