/*
 * Result set that adds no behavior; its package-private constructor passes the query result and
 * connection to the base class.
 */
package cdata.jdbc.connect;

import VeldaVex.DriverConnection;
import VeldaVex.QueryResult;
import VeldaVex.ResultSetBase;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ConnectResultSet extends ResultSetBase implements ResultSet
{
    ConnectResultSet(QueryResult qr, DriverConnection dc) throws SQLException
    {
        super(qr, dc);
    }
}
