/*
 * Plain mutable holder pairing a key type with its RSA components, which start out as a fresh
 * RsaParams.
 */
package VeldaVex;

/**
 * A decoded or to-be-encoded key: its type (1 is RSA, 0 any other) and its RSA components.
 */
public class KeyData
{

    public int keyType;

    public RsaParams params = new RsaParams();
}
