package cdata.jdbc.connect;

import VeldaVex.CallableParameterInfo;
import VeldaVex.ParameterMetaDataBase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * JDBC ParameterMetaData of a CallableStatement: the declared parameters of the called procedure
 */
public class ConnectCallableParameterMetaData extends ParameterMetaDataBase implements ParameterMetaData
{
    public ConnectCallableParameterMetaData(CallableParameterInfo params) throws SQLException
    {
        super(params.getParameters(), params.getColumns());
    }
}
