/*
 * Stateless. ConnectionSettings holds one instance, and DataTypeUtil.toColumns calls it once per
 * column row.
 */
package VeldaVex;

/**
 * Settles a column's size, precision and scale from the text the server sent. A missing size is
 * the type's usual display size; a missing precision is the size.
 */
public class DataTypeResolver {
	public ColumnTypeInfo resolve(int sqlType, String size, String precision, String scale) {
		ColumnTypeInfo info = new ColumnTypeInfo();
		// Example: a DECIMAL with no size and scale "2" gets size 38, precision 38 and scale 2,
		// while a text type without a size gets 2000 for both.
		info.columnSize = Strings.parseInt(size, DataTypeUtil.isNumeric(sqlType) ? 38 : 2000);
		info.precision = Strings.parseInt(precision, info.columnSize);
		info.scale = Strings.parseInt(scale, 0);
		return info;
	}
}
