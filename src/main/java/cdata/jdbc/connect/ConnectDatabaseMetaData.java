/*
 * Reports a fixed product name, product version and driver version for database metadata queries.
 * The driver connection is passed to the base class, which supplies the rest of the metadata.
 */
package cdata.jdbc.connect;

import VeldaVex.DatabaseMetaDataBase;
import VeldaVex.DriverConnection;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class ConnectDatabaseMetaData extends DatabaseMetaDataBase implements DatabaseMetaData
{
	public ConnectDatabaseMetaData(DriverConnection dc)
	{
		super(dc);
	}
	
	@Override
	public String getDatabaseProductName() throws SQLException
	{
		return "CData Connect";
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException
	{
		return "1.0";
	}
	
	/**
	 * The major and minor numbers returned here match the leading parts of the string from
	 * getDriverVersion.
	 */
	@Override
	public int getDriverMajorVersion()
	{
		return 22;
	}

	@Override
	public int getDriverMinorVersion()
	{
		return 0;
	}
	
	@Override
	public String getDriverVersion() throws SQLException
	{
		return "22.0.8322.0";
	}
}
