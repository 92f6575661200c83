package VeldaVex;

import java.util.ArrayList;

/**
 * The parameters of one command, in order.
 */
public class ParameterList extends ArrayList<Parameter> {
}
