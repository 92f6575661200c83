/*
 * Validates key text as base64 in one pass over its characters, without decoding it.
 */
package VeldaVex;

/**
 * Checks on key text.
 */
public final class KeyUtil
{

    private KeyUtil()
    {
    }

    /**
     * True when text is base64: only the base64 alphabet and whitespace, at least one data
     * character, and '=' padding only at the end.
     */
    public static boolean isBase64(String text)
    {
        int chars = 0;
        // Counts '=' seen so far; after the first one, any further data character fails the check.
        int padding = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (Character.isWhitespace(c))
                continue;
            // Whitespace between or after padding characters is still skipped, so "QQ= =" passes.
            if (c == '=')
                padding++;
            else if (padding > 0 || !(c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '+' || c == '/'))
                return false;
            else
                chars++;
        }
        // For example, "QQ==" gives chars 2 and padding 2 and passes; "Q===" fails on padding 3;
        // "==" or blank text fails because chars is 0.
        return chars > 0 && padding <= 2;
    }
}
