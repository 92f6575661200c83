/*
 * Pairs one QueryRequest with the connection settings and hands the request back through
 * getRequest; close has nothing to release.
 */
package VeldaVex;

/**
 * The provider's command for one request; it holds no server state, so closing it does nothing.
 */
public class CloudCommand implements ProviderCommand {
	private final ConnectionSettings settings;
	private final QueryRequest request;

	public CloudCommand(ConnectionSettings settings, QueryRequest request) {
		this.settings = settings;
		this.request = request;
	}

	public QueryRequest getRequest() {
		return request;
	}

	public void close() {
	}
}
