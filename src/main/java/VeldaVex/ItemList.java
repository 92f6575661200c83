package VeldaVex;

import java.util.ArrayList;

/**
 * A list of the items of a statement, such as a table's column specs.
 */
public class ItemList<T> extends ArrayList<T> {
}
