package cdata.jdbc.connect;

import VeldaVex.ConnectionWrapper;
import VeldaVex.ExceptionUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * PooledConnection implementation for a JDBC connection pool.
 * For more details on constructing a PooledConnection object via a
 * DataSource, see ConnectionPoolDataSource.
 */
public class ConnectPooledConnection implements PooledConnection {

    /**
     * The connection is being closed notification.
     */
    protected static final int EVENT_CONNECTION_CLOSED = 1;

    /**
     * An error has occurred when using the connection notification.
     */
    protected static final int EVENT_CONNECTION_ERROR = 2;

    /**
     * List of registered listeners for state change events.
     */
    private final Vector<ConnectionEventListener> listeners = new Vector<>();

    /**
     * The physical connection.
     */
    private Connection physicalConnection;

    /**
     * The current Connection obj.
     */
    private Connection connection;

    /**
     * This is package-private, so only this package can create one. The logical handle is not
     * created here but on the first getConnection call.
     */
    ConnectPooledConnection(Connection physicalConnection) throws SQLException {
        this.physicalConnection = physicalConnection;
        this.connection = null;
    }

    /**
     * Creates and returns a Connection object that is a 
     * handle for the physical Connection represented by this
     * PooledConnection object.
     *
     * @return Connection object handle for this PooledConnection object
     * @throws SQLException
     */
    @Override
    public Connection getConnection() throws SQLException {

        if (this.physicalConnection == null) {
            this.fireConnectionEvent(EVENT_CONNECTION_ERROR, new Exception("Invalid physical connection."));
            throw new SQLException("Invalid physical connection.");
        }
        // There is one wrapper per pooled connection: repeated calls return the same handle until
        // close() clears it.
        if (this.connection == null) {
            this.connection = new ConnectionWrapper(this.physicalConnection, this);
        }
        return this.connection;
    }

    /**
     * Adds the specified ConnectionEventListener to the list of components that will be
     * notified when an event occurs in this PooledConnection object.
     */
    @Override
    public void addConnectionEventListener(ConnectionEventListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void addStatementEventListener(StatementEventListener statementEventListener) {
        // Statement event listeners are not supported; both registering and removing one throw.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Closes this PooledConnection and removes all of the attached event handlers.
     * @throws SQLException
     */
    @Override
    public void close() throws SQLException {
        // The wrapper is closed before the physical connection. Each is then set to null, so a
        // second close() skips both.
        synchronized(this) {
            if (null != this.connection) {
                this.connection.close();
                this.connection = null;
            }
            if (null != this.physicalConnection) {
                this.physicalConnection.close();
                this.physicalConnection = null;
            }
        }
        // The listener list uses its own lock, separate from the lock on this object that guards
        // the connections above.
        synchronized (this.listeners) {
            this.listeners.clear();
        }
    }

    /**
     * Removes the specified ConnectionEventListener from the list of components
     * that will be notified when an event occurs in this PooledConnection object.
     */
    @Override
    public void removeConnectionEventListener(ConnectionEventListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public void removeStatementEventListener(StatementEventListener statementEventListener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Notifies all of the registered listeners for the event specified by
     * the given ID.
     * @param eventType
     * @param ex
     */
    public void fireConnectionEvent(int eventType, Exception ex) {
        // Callbacks run while the listener lock is held, so add and remove calls from other
        // threads wait until every listener returns. Null entries are skipped, and unknown event
        // types notify no one.
        synchronized (this.listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                ConnectionEventListener listener = listeners.elementAt(i);
                if (listener != null) {
                    // A fresh event is built for each listener, each carrying ex converted to a
                    // SQLException.
                    ConnectionEvent e = new ConnectionEvent(this, ExceptionUtil.toSqlException(ex));                    
                    switch (eventType) {
                        case EVENT_CONNECTION_CLOSED:
                            listener.connectionClosed(e);                            
                            break;
                        case EVENT_CONNECTION_ERROR:
                            listener.connectionErrorOccurred(e);                            
                            break;
                    }
                }
            }
        }
    }
}
