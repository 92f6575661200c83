/*
 * A pluggable formatter contract. getInfo describes how the formatter is used, and evaluate maps
 * an attribute value plus its arguments to a string, or throws.
 */
package VeldaVex;

/**
 * A formatter: text about its use, and its value for an attribute value and its arguments.
 */
public interface Function {
	String getInfo();

	String evaluate(String value, String[] args) throws ConnectorException;
}
