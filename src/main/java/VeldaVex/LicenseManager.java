/*
 * Reports this machine's node id, a CRC32 of its upper-cased host name, and a licence state that
 * is always "none installed". getNodeId falls back to hashing a fixed text when the host name
 * lookup fails, so a node id is always produced. getLicenseInfo and getLicenseContext both build
 * on getNodeId, and getSerialNumber always throws.
 */
package VeldaVex;

import java.net.InetAddress;
import java.util.zip.CRC32;

/**
 * Reports this machine's host name and node id and the licence state. Nothing installs a licence
 * here, so none is ever installed on this node.
 */
public class LicenseManager {

	public static String getHostName() throws Exception {
		return InetAddress.getLocalHost().getHostName();
	}

	/** Eight hex digits derived from the host name. */
	public static String getNodeId(String hostname) {
		CRC32 crc = new CRC32();
		// Upper-casing first makes the id the same whatever case the host name is reported in.
		crc.update(hostname.toUpperCase().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		// %08X pads the unsigned 32-bit CRC to exactly eight upper-case hex digits.
		return String.format("%08X", crc.getValue());
	}

	public static String getNodeId() {
		try {
			return getNodeId(getHostName());
		} catch (Exception e) {
			// When the host lookup throws, the fixed text is hashed instead, so the id is stable
			// but no longer tells machines apart.
			return getNodeId("00000000");
		}
	}

	public static String getLicenseInfo() {
		return "No license is installed on this node (NodeId " + getNodeId() + ").";
	}

	/**
	 * Always throws; the trial, expired and daysLeft arrays are never written.
	 */
	public static String getSerialNumber(boolean[] trial, boolean[] expired, int[] daysLeft) throws Exception {
		throw new ConnectorException("License", "No license is installed on this node.");
	}

	public static LicenseContext getLicenseContext() {
		return new LicenseContext(ConnectDriverInfo.productCode, getNodeId());
	}
}
