/*
 * Answers JDBC parameter metadata from the command's Parameter list, with 1-based indexes. Type,
 * mode and sign come from the Parameter itself. Precision, scale and nullability come from a
 * column with the parameter's name, without a leading '@', when columns are given and one matches.
 * Otherwise they fall back to unknown or 0.
 */
package VeldaVex;

import static VeldaVex.ExceptionUtil.notSupported;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.List;

/** The driver's ParameterMetaData: type and mode from each Parameter; precision, scale and nullability from the column of the same name (without '@'), if there is one. */
public class ParameterMetaDataBase implements ParameterMetaData {
	private final List<Parameter> params;
	private final ColumnListBuilder columns;

	public ParameterMetaDataBase(List<Parameter> params, ColumnListBuilder columns) throws SQLException {
		this.params = params;
		this.columns = columns;
	}

	private Parameter param(int i) throws SQLException {
		// JDBC indexes are 1-based; 0 or one past the count throws.
		if (i < 1 || i > params.size()) throw ExceptionUtil.createException("The parameter index " + i + " is out of range.");
		return params.get(i - 1);
	}

	/** The column named like the parameter, or null. */
	private ColumnMetadata column(int i) throws SQLException {
		String name = param(i).getName();
		// Drops one leading '@', so "@id" looks up column "id"; with no columns or no name the
		// index is -1.
		int index = columns == null || name == null ? -1 : columns.indexOf(name.startsWith("@") ? name.substring(1) : name, null);
		return index < 0 ? null : columns.getColumns()[index];
	}

	public int getParameterCount() { return params.size(); }
	public int getParameterType(int i) throws SQLException { return param(i).getDataType(); }
	/**
	 * Converts the java.sql type to the driver's type code, parses it, and looks up the name of
	 * that code.
	 */
	public String getParameterTypeName(int i) throws SQLException { return DataTypeUtil.getTypeName(Integer.parseInt(DataTypeUtil.getTypeCode(param(i).getDataType()))); }
	/** Direction IN 1, INOUT 2, OUT 4 are the values of parameterModeIn, parameterModeInOut, parameterModeOut. */
	public int getParameterMode(int i) throws SQLException { return param(i).getDirection(); }
	public boolean isSigned(int i) throws SQLException { return DataTypeUtil.isNumeric(param(i).getDataType()); }
	/**
	 * No matching column gives parameterNullableUnknown instead of guessing.
	 */
	public int isNullable(int i) throws SQLException { ColumnMetadata c = column(i); return c == null ? parameterNullableUnknown : c.isNullable() ? parameterNullable : parameterNoNulls; }
	/**
	 * 0 stands for an unknown precision or scale when no column matches.
	 */
	public int getPrecision(int i) throws SQLException { ColumnMetadata c = column(i); return c == null ? 0 : c.getPrecision(); }
	public int getScale(int i) throws SQLException { ColumnMetadata c = column(i); return c == null ? 0 : c.getScale(); }
	public String getParameterClassName(int i) throws SQLException { throw notSupported(); }
	/**
	 * Unwraps only to interfaces this object itself implements; any other type throws.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw ExceptionUtil.createException("Not a wrapper for " + iface.getName()); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
