package VeldaVex;

import java.util.LinkedList;

/**
 * The parameter sets added for one command text of a batch. It counts its commands itself, since
 * serializing the sets empties their list.
 */
public class BatchGroup {
	private final CommandContext query;
	private final LinkedList<ParameterList> sets = new LinkedList<>();
	private int count;

	public BatchGroup(CommandContext query) {
		this.query = query;
	}

	public void addEmptyParameters() {
		addParameters(new ParameterList());
	}

	public void addParameters(ParameterList params) {
		sets.add(params);
		count++;
	}

	public String buildParameters() {
		return ConnectHelper.serializeBatch(sets);
	}

	public int getCount() {
		return count;
	}
}
