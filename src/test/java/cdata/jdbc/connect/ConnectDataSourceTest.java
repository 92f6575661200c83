package cdata.jdbc.connect;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ConnectServerStub;

/** The data sources, their JNDI references and the pooled connection's handle. */
class ConnectDataSourceTest {
    static ConnectServerStub stub;
    static String url;

    @BeforeAll
    static void start() throws Exception {
        stub = ConnectServerStub.start(0, "user", "pass", "token");
        url = "jdbc:connect:AuthScheme=Basic;URL=" + stub.getUrl();
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    static Object lookUp(Reference ref) throws Exception {
        return new ConnectDataSourceObjectFactory().getObjectInstance(ref, null, null, null);
    }

    @Test
    void referenceRoundTripGivesADataSourceThatConnects() throws Exception {
        DataSource ds = (DataSource) lookUp(new ConnectDataSource(url).getReference());
        try (Connection c = ds.getConnection("user", "pass")) {
            assertTrue(c.getMetaData().getCatalogs().next());
        }
    }

    @Test
    void handleCloseFiresClosedAndKeepsThePhysicalConnection() throws Exception {
        ConnectConnectionPoolDataSource pds = (ConnectConnectionPoolDataSource) lookUp(new ConnectConnectionPoolDataSource(url).getReference());
        Connection physical = pds.getConnection("user", "pass");
        ConnectPooledConnection pooled = new ConnectPooledConnection(physical);
        List<ConnectionEvent> closed = new ArrayList<>();
        pooled.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent e) { closed.add(e); }
            public void connectionErrorOccurred(ConnectionEvent e) { }
        });
        Connection handle = pooled.getConnection();
        handle.close();
        assertEquals(1, closed.size());
        assertTrue(physical.getMetaData().getCatalogs().next());
        handle = pooled.getConnection();
        assertTrue(handle.createStatement().executeQuery("SELECT 1").next());
        pooled.close();
        assertTrue(physical.isClosed());
        assertThrows(SQLException.class, handle::getMetaData);
    }

    @Test
    void referenceOfAnotherClassIsRefused() {
        Reference ref = new Reference(Object.class.getName());
        ref.add(new StringRefAddr("class", Object.class.getName()));
        ref.add(new StringRefAddr("_url", url));
        assertThrows(SQLException.class, () -> lookUp(ref));
    }
}
