/*
 * Holds the parts of an RSA key as plain public byte arrays, which the caller sets one by one and
 * leaves null when a part is not known.
 */
package VeldaVex;

/**
 * RSA key components as unsigned big-endian byte arrays; null means absent.
 */
public class RsaParams
{

    public byte[] modulus;

    /** The public exponent. */
    public byte[] exponent;

    public byte[] privateExponent;

    public byte[] prime1;

    public byte[] prime2;

    public byte[] exponent1;

    public byte[] exponent2;

    public byte[] coefficient;
}
