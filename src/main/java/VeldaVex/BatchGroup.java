/*
 * Collects the parameter sets of one batched command text together with each command's batch
 * position; buildParameters hands the sets to ConnectHelper for serializing, while getCount and
 * getSlot map group entries back to batch positions.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The parameter sets added for one command text of a batch, each with its command's position in the
 * batch. It counts its commands by those positions, since serializing the sets empties their list.
 */
public class BatchGroup {
	private final CommandContext query;
	private final LinkedList<ParameterList> sets = new LinkedList<>();
	private final List<Integer> slots = new ArrayList<>();

	public BatchGroup(CommandContext query) {
		this.query = query;
	}

	/**
	 * An empty ParameterList still adds a slot, so a command without parameters is counted.
	 */
	public void addEmptyParameters(int slot) {
		addParameters(new ParameterList(), slot);
	}

	public void addParameters(ParameterList params, int slot) {
		sets.add(params);
		slots.add(slot);
	}

	public String buildParameters() {
		return ConnectHelper.serializeBatch(sets);
	}

	public int getCount() {
		return slots.size();
	}

	/** The position in the batch of the i-th command of this group. */
	public int getSlot(int i) {
		return slots.get(i);
	}
}
