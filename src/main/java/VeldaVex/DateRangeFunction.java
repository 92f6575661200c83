/*
 * Subclasses supply a name and build the range's two bounds as ProcedureArgument values, with the
 * ServerConfig given at construction kept for them in config.
 */
package VeldaVex;

/**
 * A named date range, such as the last 90 days: its start and end as date-time arguments.
 */
abstract class DateRangeFunction {
	protected final ServerConfig config;

	protected DateRangeFunction(ServerConfig config) {
		this.config = config;
	}

	public abstract String getName();

	public abstract ProcedureArgument startValue();

	public abstract ProcedureArgument endValue();
}
