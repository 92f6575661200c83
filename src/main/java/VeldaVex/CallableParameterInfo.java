/*
 * Turns a procedure's declared parameters into two parallel views, a Parameter list and a
 * ColumnListBuilder of ColumnDefinitions, built in the same order so that entry i describes the
 * same parameter in both.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.List;

/** The declared parameters of a called procedure, as the parameters and columns that ParameterMetaDataBase reads. */
public class CallableParameterInfo {
	private final List<Parameter> parameters = new ArrayList<>();
	private final ColumnListBuilder columns;

	public CallableParameterInfo(ProcedureParameterInfo[] declared) {
		ColumnMetadata[] list = new ColumnMetadata[declared.length];
		for (int i = 0; i < declared.length; i++) {
			ProcedureParameterInfo p = declared[i];
			// Keeps each parameter's declared direction, with no value.
			parameters.add(new Parameter(p.name, p.dataType, null, p.direction));
			// Zero-based index i; the procedure name fills both table fields, and the parameter
			// name fills both name fields.
			list[i] = new ColumnDefinition(i, p.catalog, p.schema, p.procedure, p.procedure, p.name, p.name, p.dataType, 0,
					p.length, p.precision, p.scale, false, false, false, p.nullable, false, false, false, null, p.description, null);
		}
		columns = new ColumnListBuilder(list);
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public ColumnListBuilder getColumns() {
		return columns;
	}
}
