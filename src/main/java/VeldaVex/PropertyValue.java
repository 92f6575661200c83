/*
 * Wraps the raw field array as given and exposes selected positions by index; fields 7 and 8 and
 * those past 11 have no getter.
 */
package VeldaVex;

/**
 * One record of the driver's connection-property table: the 18 fields that
 * ConnectDriverInfo.getConnectionProperties lists for each property, in that order.
 */
public class PropertyValue {
	private final String[] fields;

	public PropertyValue(String[] fields) {
		this.fields = fields;
	}

	public String getDisplayName() { return fields[0]; }
	public String getDescription() { return fields[1]; }
	public String getType() { return fields[2]; }
	/** The allowed values, comma-separated, or "". */
	public String getValues() { return fields[3]; }
	public String getDefaultValue() { return fields[4]; }
	public String getCategory() { return fields[5]; }
	/**
	 * Only the exact lowercase text true counts; anything else, including TRUE or null, gives
	 * false.
	 */
	public boolean isRequired() { return "true".equals(fields[6]); }
	/** PASSWORD or SENSITIVE for a secret property, else "". */
	public String getSecret() { return fields[9]; }
	public String getName() { return fields[10]; }
	/**
	 * The stored text goes to Strings.parseInt with 0 passed as the default.
	 */
	public int getPosition() { return Strings.parseInt(fields[11], 0); }
}
