/*
 * Pairs a command the provider prepared with the request it came from and a close hook.
 */
package VeldaVex;

/**
 * A command prepared by the provider for one request.
 */
public interface ProviderCommand {
	QueryRequest getRequest();
	void close() throws Exception;
}
