/*
 * Result set built on the Sp base class; its package-private constructor passes the query result
 * and connection through unchanged.
 */
package cdata.jdbc.connect;

import VeldaVex.DriverConnection;
import VeldaVex.QueryResult;
import VeldaVex.SpResultSetBase;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ConnectSPResultSet extends SpResultSetBase implements ResultSet
{
    ConnectSPResultSet(QueryResult qr, DriverConnection dc) throws SQLException
    {
        super(qr, dc);
    }
}
