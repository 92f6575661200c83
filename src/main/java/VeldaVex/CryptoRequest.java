/*
 * An immutable value: all four fields are final and public, and the constructor sets them once
 * without checks.
 */
package VeldaVex;

/**
 * A conversion request for KeyCodec.convert: the request type (17 reads base64 DER key data), the
 * data, its password ("" for plain keys) and the accepted key type ("*" for any).
 */
public class CryptoRequest
{

    public final int type;

    public final String data;

    public final String password;

    public final String keyType;

    public CryptoRequest(int type, String data, String password, String keyType)
    {
        this.type = type;
        this.data = data;
        this.password = password;
        this.keyType = keyType;
    }
}
