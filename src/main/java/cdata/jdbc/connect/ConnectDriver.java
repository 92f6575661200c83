package cdata.jdbc.connect;

import VeldaVex.ConnectDriverInfo;
import VeldaVex.ConnectionSettings;
import VeldaVex.DriverConnection;
import VeldaVex.ExceptionUtil;
import VeldaVex.PropertyValue;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC Driver implementation for URLs that start with ConnectDriverInfo.urlPrefix
 */
public class ConnectDriver implements Driver
{
    static
    {
        try
        {
            DriverManager.registerDriver(new ConnectDriver());
        }
        catch (SQLException ex)
        {
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * The text after the prefix is read as Name=Value;… and the Properties are set on top of it.
     */
    private static ConnectionSettings settings(String url, Properties info)
    {
        ConnectionSettings settings = new ConnectionSettings();
        if (url != null && url.length() > ConnectDriverInfo.urlPrefix.length())
            settings.setConnectionString(url.substring(ConnectDriverInfo.urlPrefix.length()));
        if (info != null)
            for (String name : info.stringPropertyNames())
                settings.setProperty(name, info.getProperty(name));
        return settings;
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        return new DriverConnection(url, settings(url, info), new ConnectJDBCClassFactory());
    }

    @Override
    public boolean acceptsURL(String url)
    {
        return url != null && url.regionMatches(true, 0, ConnectDriverInfo.urlPrefix, 0, ConnectDriverInfo.urlPrefix.length());
    }

    /**
     * One entry per connection property: its value as given, else its default.
     */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        ConnectionSettings settings = settings(url, info);
        List<PropertyValue> properties = ConnectDriverInfo.getConnectionProperties();
        DriverPropertyInfo[] result = new DriverPropertyInfo[properties.size()];
        for (int i = 0; i < result.length; i++)
        {
            PropertyValue property = properties.get(i);
            result[i] = new DriverPropertyInfo(property.getName(), settings.getProperty(property.getName()));
            result[i].description = property.getDescription();
            result[i].choices = property.getValues().isEmpty() ? null : property.getValues().split(",");
            result[i].required = property.isRequired();
        }
        return result;
    }

    /**
     * Matches ConnectDatabaseMetaData.getDriverMajorVersion and getDriverMinorVersion.
     */
    @Override
    public int getMajorVersion()
    {
        return 22;
    }

    @Override
    public int getMinorVersion()
    {
        return 0;
    }

    @Override
    public boolean jdbcCompliant()
    {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw ExceptionUtil.notSupported();
    }
}
