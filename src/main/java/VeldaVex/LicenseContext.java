/*
 * Immutable pairing of the product code and node id that LicenseManager.getLicenseContext builds.
 */
package VeldaVex;

/**
 * The product code and node id that a licence would be bound to.
 */
public class LicenseContext {
	public final String productCode;
	public final String nodeId;

	public LicenseContext(String productCode, String nodeId) {
		this.productCode = productCode;
		this.nodeId = nodeId;
	}
}
