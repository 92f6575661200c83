/*
 * Adds no behavior to ResultSetBase; StatementBase gets it from the factory for procedure calls.
 */
package VeldaVex;

import java.sql.SQLException;

/** The result of a stored procedure call; it reads as any other result, and a CallableStatement takes its output values from its first row. */
public class SpResultSetBase extends ResultSetBase {
	public SpResultSetBase(QueryResult result, DriverConnection dc) throws SQLException {
		super(result, dc);
	}
}
