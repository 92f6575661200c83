package VeldaVex;

/**
 * Maps the API's type names to java.sql types.
 */
public class TypeMapper {
	public static int fromName(String typeName) {
		for (int code = 1; code <= 13; code++) {
			if (DataTypeUtil.getTypeName(code).equalsIgnoreCase(typeName)) return DataTypeUtil.getSqlType(code);
		}
		return java.sql.Types.VARCHAR;
	}
}
