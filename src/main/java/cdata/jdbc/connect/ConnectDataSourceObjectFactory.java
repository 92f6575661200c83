/*
 * Turns a JNDI Reference into a data source. getObjectInstance reads the reference's "class" and
 * "_url" entries and rejects either one if it is missing. It then builds the plain data source or
 * the connection-pool data source from the URL string. Any other class name ends in an exception.
 */
package cdata.jdbc.connect;

import VeldaVex.ExceptionUtil;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 *  Object Factory for JNDI.
 */
public class ConnectDataSourceObjectFactory implements ObjectFactory {
    // class names matched against the "class" entry of the reference
    static public final String DATA_SOURCE = ConnectDataSource.class.getName();
    static public final String POOLED_DATA_SOURCE = ConnectConnectionPoolDataSource.class.getName();

    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
        // The cast assumes the bound object is a Reference; any other object fails with a
        // ClassCastException before the checks below.
        Reference ref = (Reference) obj;

        RefAddr jdbcRef = ref.get("class");
        if (null == jdbcRef || null == jdbcRef.getContent()) {
            throw ExceptionUtil.createException("Invalid class name of the DataSource Reference.");
        }
        RefAddr urlRef = ref.get("_url");
        // An empty URL string is rejected along with a missing one, so both constructors below
        // always receive non-empty text.
        if ((null == urlRef) || (null == urlRef.getContent() || ((String) urlRef.getContent()).length() == 0)) {
            throw ExceptionUtil.createException("Invalid url connection string of DataSource Reference.");
        }

        String className = (String) jdbcRef.getContent();
        // Create the datasource using the JDBC URL/dataSourceName
        if (DATA_SOURCE.equals(className)) {
            return new ConnectDataSource((String) urlRef.getContent());
        } else if (POOLED_DATA_SOURCE.equals(className)) {
            return new ConnectConnectionPoolDataSource((String) urlRef.getContent());
        }

        // Reached when the class entry is present but names neither data source type.
        throw ExceptionUtil.createException("Invalid ConnectDataSource Reference.");
    }
}
