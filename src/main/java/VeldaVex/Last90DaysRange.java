package VeldaVex;

class Last90DaysRange extends DateRangeFunction {
	
	
	public Last90DaysRange(ServerConfig config) {
		super(config);
	}
	
	@Override
	public String getName() {
		return "LAST_90_DAYS";
	}
	
	@Override
	public ProcedureArgument startValue() {

		TimeValue start = new TimeValue();
		start.addDays(-90);

		// Rebuilding the value with zero hour, minute and second removes the time of day, so the
		// start lands on a day boundary.
		start = new TimeValue(
				start.getYear(),
				start.getMonth(),
				start.getDay(),
				0, 0, 0
				);

		return new ProcedureArgument(
				ValueType.DATETIME,
				config.getDateFormatter().format(start));
	}
	
	@Override
	public ProcedureArgument endValue() {

		TimeValue end = new TimeValue();

		// Today's midnight, not the current moment, so anything later today falls after the end
		// value.
		end = new TimeValue(
				end.getYear(),
				end.getMonth(),
				end.getDay(),
				0, 0, 0
				);

		return new ProcedureArgument(
				ValueType.DATETIME,
				config.getDateFormatter().format(end));
	}
}
