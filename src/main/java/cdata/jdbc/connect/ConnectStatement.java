package cdata.jdbc.connect;

import VeldaVex.CursorTypes;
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
      // The cursor is forward-only; type, concurrency and holdability come from the caller.
      super(connection, CursorTypes.FORWARD_ONLY, 
            resultSetType, resultSetConcurrency, resultSetHoldability);
   }
}
