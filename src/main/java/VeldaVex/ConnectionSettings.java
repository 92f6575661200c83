/*
 * Holds one connection's properties in a case-insensitive sorted map, filled from a connection
 * string or set one at a time. A lookup answers the driver table's default when a property is
 * unset. The typed getters parse the looked-up text, and the default catalog and schema are read
 * the same way. The data type resolver is shared for the life of the connection, while each call
 * makes a new date formatter.
 */
package VeldaVex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The properties of one connection. Names are case-insensitive; a property that is not set answers
 * the default of the driver's property table.
 */
public class ConnectionSettings implements ServerConfig {
	private final Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final DataTypeResolver resolver = new DataTypeResolver();

	/**
	 * Adds the properties of a `Name=Value;…` text. A value may be quoted with " or ', a doubled
	 * quote standing for itself.
	 */
	public void setConnectionString(String text) {
		int i = 0, n = text.length();
		while (i < n) {
			// Parsing stops when no '=' remains.
			int eq = text.indexOf('=', i);
			if (eq < 0) break;
			String name = text.substring(i, eq).trim();
			StringBuilder value = new StringBuilder();
			i = eq + 1;
			while (i < n && text.charAt(i) == ' ') i++;
			if (i < n && (text.charAt(i) == '"' || text.charAt(i) == '\'')) {
				// Example: Password='it''s;x' gives it's;x, because the ';' inside the quotes
				// stays part of the value.
				char quote = text.charAt(i++);
				while (i < n) {
					char c = text.charAt(i++);
					if (c != quote) value.append(c);
					else if (i < n && text.charAt(i) == quote) value.append(text.charAt(i++));
					else break;
				}
				while (i < n && text.charAt(i) != ';') i++;
			} else {
				// Unquoted values run to the next ';' and are trimmed.
				int end = text.indexOf(';', i);
				if (end < 0) end = n;
				value.append(text.substring(i, end).trim());
				i = end;
			}
			// Steps over the ';', or past the end of the text.
			i++;
			// An empty name is dropped, and a repeated name keeps its last value.
			if (name.length() > 0) setProperty(name, value.toString());
		}
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public String getProperty(String name) {
		String value = properties.get(name);
		if (value == null) {
			PropertyValue property = ConnectDriverInfo.lookupProperty(name);
			// A value that was set explicitly, even an empty one, wins. An empty default counts as
			// no default, so the result stays null.
			if (property != null && property.getDefaultValue().length() > 0) value = property.getDefaultValue();
		}
		return value;
	}

	public boolean getBooleanProperty(String name, boolean defaultValue) {
		return Strings.parseBoolean(getProperty(name), defaultValue);
	}

	public int getIntProperty(String name, int defaultValue) {
		return Strings.parseInt(getProperty(name), defaultValue);
	}

	public String getDefaultCatalog() {
		return getProperty(ConnectHelper.DEFAULT_CATALOG_PROPERTY);
	}

	public String getDefaultSchema() {
		return getProperty(ConnectHelper.DEFAULT_SCHEMA_PROPERTY);
	}

	public DataTypeResolver getDataTypeResolver() {
		return resolver;
	}

	public DateFormatter getDateFormatter() {
		return new DateFormatter();
	}

	/** The declared parameters of a procedure, asked of the server. */
	public ProcedureParameterInfo[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
		return new MetadataStatement(this).getProcedureColumns(catalog, schema, procedure);
	}
}
