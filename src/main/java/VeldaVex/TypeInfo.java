package VeldaVex;

/**
 * Type information of a command; the provider has none to give.
 */
public class TypeInfo {
}
