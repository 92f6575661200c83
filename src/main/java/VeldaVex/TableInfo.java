package VeldaVex;

import java.util.List;

/**
 * A table or view as the server lists it.
 */
public class TableInfo {
	private final String catalog, schema, name, type, properties, remark;
	private final boolean hidden;
	private final List extraInfo;

	public TableInfo(String catalog, String schema, String name, String type, String properties, String remark,
			boolean hidden, List extraInfo) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.type = type;
		this.properties = properties;
		this.remark = remark;
		this.hidden = hidden;
		this.extraInfo = extraInfo;
	}

	public String getCatalog() { return catalog; }
	public String getSchema() { return schema; }
	public String getName() { return name; }
	public String getType() { return type; }
	public String getProperties() { return properties; }
	public String getRemark() { return remark; }
	public boolean isHidden() { return hidden; }
	public List getExtraInfo() { return extraInfo; }
}
