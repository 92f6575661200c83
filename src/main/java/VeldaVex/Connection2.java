package VeldaVex;

/**
 * A command prepared by the provider for one request.
 */
public interface Connection2 {
	QueryRequest getRequest();
	void close() throws Exception;
}
