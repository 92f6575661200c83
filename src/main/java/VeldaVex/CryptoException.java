/*
 * An unchecked exception, so callers need not declare it. The code is fixed at construction and
 * read back with getCode.
 */
package VeldaVex;

/**
 * Unchecked error of the key and stream code, carrying a numeric error code.
 */
public class CryptoException extends RuntimeException
{

    private final int code;

    public CryptoException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
