package VeldaVex;

/**
 * The base class of the formatters.
 */
public abstract class AbstractFunction implements Function {
}
