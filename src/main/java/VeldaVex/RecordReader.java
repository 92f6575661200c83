/*
 * Keeps columns in the order they were added; toArray builds a new array on each call, so later
 * adds leave earlier arrays unchanged.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the column definitions read from a schema.
 */
public class RecordReader {
	private final List<ColumnMetadata> columns = new ArrayList<>();

	public void add(ColumnMetadata column) {
		columns.add(column);
	}

	public ColumnMetadata[] toArray() {
		return columns.toArray(new ColumnMetadata[0]);
	}
}
