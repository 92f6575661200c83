/*
 * Parameter metadata for prepared statements that adds nothing of its own. It hands the parameter
 * list and the column list builder straight to the base class, which carries the behavior.
 */
package cdata.jdbc.connect;

import VeldaVex.ColumnListBuilder;
import VeldaVex.Parameter;
import VeldaVex.ParameterMetaDataBase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.List;

public class ConnectPreparedParameterMetaData extends ParameterMetaDataBase implements ParameterMetaData
{
    public ConnectPreparedParameterMetaData(List<Parameter> dataList, ColumnListBuilder colListBuilder) throws SQLException
    {
        super(dataList, colListBuilder);
    }
}
