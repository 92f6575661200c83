package VeldaVex;

import java.util.ArrayList;

/**
 * The select columns or procedure arguments of a parsed statement, in their order.
 */
public class ExpressionList extends ArrayList<Object> {
}
