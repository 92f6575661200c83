/*
 * Each call returns a new, empty RequestOptions that shares nothing with any other.
 */
package VeldaVex;

/**
 * Creates the options of a new request.
 */
public class RequestOptionsFactory {
	public static RequestOptions create() {
		return new RequestOptions();
	}
}
