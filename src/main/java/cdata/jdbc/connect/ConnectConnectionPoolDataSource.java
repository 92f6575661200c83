package cdata.jdbc.connect;

import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * ConnectionPoolDataSource whose pooled connections each hold one physical connection of the driver.
 */
public class ConnectConnectionPoolDataSource extends ConnectDataSource implements ConnectionPoolDataSource {

    public ConnectConnectionPoolDataSource() {
    }

    public ConnectConnectionPoolDataSource(String url) {
        super(url);
    }

    @Override
    public PooledConnection getPooledConnection() throws SQLException {
        return new ConnectPooledConnection(getConnection());
    }

    @Override
    public PooledConnection getPooledConnection(String user, String password) throws SQLException {
        return new ConnectPooledConnection(getConnection(user, password));
    }
}
