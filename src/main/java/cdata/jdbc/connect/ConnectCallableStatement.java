package cdata.jdbc.connect;

import VeldaVex.CallableStatementBase;
import VeldaVex.DriverConnection;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * JDBC CallableStatement implementation
 */
public class ConnectCallableStatement extends CallableStatementBase implements CallableStatement
{
   public ConnectCallableStatement(String sql, DriverConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
   {
      super(sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability);
   }
}
