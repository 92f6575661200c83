package cdata.jdbc.connect;

import VeldaVex.DriverConnection;
import VeldaVex.StatementBase;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC Statement implementation
 */
public class ConnectStatement extends StatementBase implements Statement
{
   public ConnectStatement(DriverConnection connection, int resultSetType, 
                                   int resultSetConcurrency, 
                                   int resultSetHoldability) 
           throws SQLException
   {
      // The fixed second argument goes to StatementBase as is; type, concurrency and holdability
      // come from the caller.
      super(connection, 2, 
            resultSetType, resultSetConcurrency, resultSetHoldability);
   }
}
