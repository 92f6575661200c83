package VeldaVex;

/**
 * Array copy, minimum and error text helpers for the stream code.
 */
public final class StreamUtil
{

    private StreamUtil()
    {
    }

    public static void copy(byte src[], int srcPos, byte dest[], int destPos, int len)
    {
        System.arraycopy(src, srcPos, dest, destPos, len);
    }

    public static int min(int a, int b)
    {
        return a < b ? a : b;
    }

    /** The message for an error code; 105 is invalid or incomplete data. */
    public static String errorMessage(int code)
    {
        return code == 105 ? "Invalid or incomplete data." : "Error " + code + ".";
    }
}
