/*
 * Converts RSA keys between PEM text, XML RSAKeyValue text and the byte fields of RsaParams.
 * Encoding builds the PKCS#1 structure with der and integer, then wraps it in a PKCS#8 or X.509
 * envelope unless PKCS1 is requested. Decoding strips the PEM armour and splits the DER with
 * children. readKey then tells the form apart by its shape before readRsa fills the params.
 * Magnitudes are kept unsigned, without leading zeros, and every malformed input ends in the same
 * invalid-key CryptoException.
 */
package VeldaVex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Encodes and decodes RSA keys as PKCS#1 / PKCS#8 (X.509 for public keys) PEM and as XML RSAKeyValue,
 * with a small DER writer and reader.
 */
public final class KeyCodec
{

    /**
     * DER universal tags. All of them fit in one byte below 0x80, so comparing them with signed
     * bytes is exact.
     */
    private static final int INTEGER = 0x02, BIT_STRING = 0x03, OCTET_STRING = 0x04, OID = 0x06, SEQUENCE = 0x30;

    /** rsaEncryption, 1.2.840.113549.1.1.1. */
    private static final byte[] RSA_OID = { 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 0x01, 0x01, 0x01 };

    /** AlgorithmIdentifier { rsaEncryption, NULL }. */
    private static final byte[] RSA_ALGORITHM = der(SEQUENCE, der(OID, RSA_OID), new byte[] { 0x05, 0x00 });

    /**
     * The order matches the values array in encodeParams: the first two entries are public and the
     * rest are private, with D last rather than in DER order.
     */
    private static final String[] XML_NAMES = { "Modulus", "Exponent", "P", "Q", "DP", "DQ", "InverseQ", "D" };

    /**
     * Matches one leaf element whose closing name repeats its opening name, ignoring case. Content
     * may not contain '<', so the RSAKeyValue wrapper itself never matches.
     */
    private static final Pattern XML_ELEMENT = Pattern.compile("<(\\w+)>([^<]*)</\\1>", Pattern.CASE_INSENSITIVE);

    private KeyCodec()
    {
    }

    /**
     * Encodes an RSA key (keyType 1) as PEM: "PKCS1" gives RSA PUBLIC KEY / RSA PRIVATE KEY, anything
     * else PUBLIC KEY (X.509) / PRIVATE KEY (PKCS#8). The key is private when the params hold a
     * private exponent or a prime; absent private components are written as 0.
     */
    public static String encode(KeyData data, String format)
    {
        // Only keyType 1 is handled; anything else is rejected as an invalid key.
        if (data.keyType != 1)
            throw invalid();
        RsaParams p = data.params;
        // A private exponent or a first prime is enough to make the key private. Params holding
        // only a modulus and an exponent give a two-integer RSAPublicKey.
        boolean privateKey = p.privateExponent != null || p.prime1 != null;
        // The private form starts with version 0, written by integer(null), and keeps the PKCS#1
        // order n, e, d, p, q, dp, dq, qinv.
        byte[] rsa = privateKey
            ? der(SEQUENCE, integer(null), integer(p.modulus), integer(p.exponent), integer(p.privateExponent), integer(p.prime1), integer(p.prime2), integer(p.exponent1), integer(p.exponent2), integer(p.coefficient))
            : der(SEQUENCE, integer(p.modulus), integer(p.exponent));
        String label;
        byte[] der;
        if ("PKCS1".equals(format))
        {
            label = privateKey ? "RSA PRIVATE KEY" : "RSA PUBLIC KEY";
            der = rsa;
        }
        else if (privateKey)
        {
            label = "PRIVATE KEY";
            // PrivateKeyInfo holds version 0, the algorithm identifier, and the PKCS#1 bytes as an
            // OCTET STRING.
            der = der(SEQUENCE, integer(null), RSA_ALGORITHM, der(OCTET_STRING, rsa));
        }
        else
        {
            label = "PUBLIC KEY";
            // The leading 0 is the BIT STRING's unused-bits count, and the PKCS#1 public key
            // follows as the bit content.
            der = der(SEQUENCE, RSA_ALGORITHM, der(BIT_STRING, new byte[] { 0 }, rsa));
        }
        // Produces lines of 64 Base64 characters separated by '\n'. The armour lines are added
        // around them with no trailing newline.
        String body = Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der);
        return "-----BEGIN " + label + "-----\n" + body + "\n-----END " + label + "-----";
    }

    /** Encodes params as XML RSAKeyValue; the private elements only when privateKey is set. */
    public static String encodeParams(RsaParams p, boolean privateKey)
    {
        byte[][] values = { p.modulus, p.exponent, p.prime1, p.prime2, p.exponent1, p.exponent2, p.coefficient, p.privateExponent };
        StringBuilder xml = new StringBuilder("<RSAKeyValue>");
        // Without privateKey the loop stops after Modulus and Exponent. Values that unsigned
        // reduces to null are left out.
        for (int i = 0; i < values.length && (privateKey || i < 2); i++)
        {
            // XML carries unsigned big-endian magnitudes, so leading zero bytes, such as a DER
            // sign byte, are removed before Base64 encoding.
            byte[] value = unsigned(values[i]);
            if (value != null)
                xml.append('<').append(XML_NAMES[i]).append('>').append(Base64.getEncoder().encodeToString(value)).append("</").append(XML_NAMES[i]).append('>');
        }
        return xml.append("</RSAKeyValue>").toString();
    }

    /**
     * Decodes PEM (any of the four forms, told apart by their DER structure) or XML RSAKeyValue text
     * into data. A well-formed key of another algorithm leaves keyType 0.
     */
    public static void decode(KeyData data, String key)
    {
        String text = key.trim();
        try
        {
            // Text starting with '<' is treated as XML and always gets keyType 1, because XML has
            // no algorithm field.
            if (text.startsWith("<"))
            {
                readXml(text, data.params);
                data.keyType = 1;
                return;
            }
            // Finds the BEGIN marker, the dashes that close its label, and then the END marker.
            // For "-----BEGIN PUBLIC KEY-----\n...", begin is 0 and start is 21, so decoding
            // starts at 26. The MIME decoder skips the line breaks, and a missing marker leaves
            // -1, which means an invalid key.
            int begin = text.indexOf("-----BEGIN ");
            int start = begin < 0 ? -1 : text.indexOf("-----", begin + 11);
            int end = start < 0 ? -1 : text.indexOf("-----END", start + 5);
            if (end < 0)
                throw invalid();
            // The label is never read; the DER structure alone decides the form, so a mislabelled
            // key still decodes.
            data.keyType = readKey(Base64.getMimeDecoder().decode(text.substring(start + 5, end)), data.params) ? 1 : 0;
        }
        catch (IndexOutOfBoundsException | IllegalArgumentException e)
        {
            // Index errors from truncated DER and Base64 errors both become the same invalid-key
            // exception.
            throw invalid();
        }
    }

    /** Request 17: base64 DER of an RSA key (PKCS#1, PKCS#8 or X.509) to RsaParams. */
    public static Object convert(CryptoRequest request)
    {
        // Any other request type is rejected with code 105.
        if (request.type != 17)
            throw new CryptoException(105, "Unsupported conversion " + request.type + ".");
        RsaParams params = new RsaParams();
        try
        {
            // Unlike decode, a non-RSA key here is an error rather than a keyType of 0.
            if (!readKey(Base64.getMimeDecoder().decode(request.data), params))
                throw invalid();
        }
        catch (IndexOutOfBoundsException | IllegalArgumentException e)
        {
            throw invalid();
        }
        return params;
    }

    private static CryptoException invalid()
    {
        // Every structural failure shares code 122 and this message.
        return new CryptoException(122, "The specified key is invalid.");
    }

    private static void readXml(String xml, RsaParams p)
    {
        // Elements are matched anywhere in the text and unknown names are skipped.
        Matcher m = XML_ELEMENT.matcher(xml);
        while (m.find())
        {
            // Each value is trimmed, Base64-decoded and stored without leading zeros; an empty
            // value becomes null.
            byte[] value = unsigned(Base64.getMimeDecoder().decode(m.group(2).trim()));
            switch (m.group(1).toLowerCase(Locale.ROOT))
            {
                case "modulus": p.modulus = value; break;
                case "exponent": p.exponent = value; break;
                case "p": p.prime1 = value; break;
                case "q": p.prime2 = value; break;
                case "dp": p.exponent1 = value; break;
                case "dq": p.exponent2 = value; break;
                case "inverseq": p.coefficient = value; break;
                case "d": p.privateExponent = value; break;
                default: break;
            }
        }
        // Modulus is the only required element; every other element may be absent.
        if (p.modulus == null)
            throw invalid();
    }

    /** Reads X.509 SubjectPublicKeyInfo, PKCS#8 or PKCS#1 DER; false when the key is not RSA. */
    private static boolean readKey(byte[] der, RsaParams p)
    {
        // The outer element must be exactly one SEQUENCE, and its children decide the form.
        List<byte[][]> items = children(single(der, SEQUENCE));
        // A SEQUENCE as the first child can only be the algorithm identifier of
        // SubjectPublicKeyInfo. PKCS#8 and PKCS#1 both start with an INTEGER.
        if (items.get(0)[0][0] == SEQUENCE)
        {
            // SubjectPublicKeyInfo { algorithm, BIT STRING { unused-bits octet, RSAPublicKey } }
            if (!isRsa(items.get(0)[1]))
                return false;
            // value throws unless the second child is a BIT STRING.
            byte[] bits = value(items.get(1), BIT_STRING);
            readRsa(Arrays.copyOfRange(bits, 1, bits.length), p);
            return true;
        }
        // An INTEGER followed by a SEQUENCE marks PrivateKeyInfo; a PKCS#1 private key has
        // INTEGERs in both places.
        if (items.size() >= 3 && items.get(1)[0][0] == SEQUENCE)
        {
            // PrivateKeyInfo { version, algorithm, OCTET STRING { RSAPrivateKey } }
            if (!isRsa(items.get(1)[1]))
                return false;
            readRsa(value(items.get(2), OCTET_STRING), p);
            return true;
        }
        // Anything else is read as bare PKCS#1, parsed again from the full bytes.
        readRsa(der, p);
        return true;
    }

    /** RSAPublicKey { n, e } or RSAPrivateKey { version, n, e, d, p, q, dp, dq, qinv }. */
    private static void readRsa(byte[] der, RsaParams p)
    {
        // Every child must be an INTEGER or value throws. Leading zeros are stripped, so a DER
        // sign byte disappears.
        List<byte[][]> items = children(single(der, SEQUENCE));
        byte[][] v = new byte[items.size()][];
        for (int i = 0; i < v.length; i++)
            v[i] = unsigned(value(items.get(i), INTEGER));
        // Exactly two integers form a public key. Nine or more form a private key, whose first
        // integer, the version, is skipped. Any other count sets nothing, and the check below then
        // fails unless the params already held a modulus.
        if (v.length == 2)
        {
            p.modulus = v[0];
            p.exponent = v[1];
        }
        else if (v.length >= 9)
        {
            p.modulus = v[1];
            p.exponent = v[2];
            p.privateExponent = v[3];
            p.prime1 = v[4];
            p.prime2 = v[5];
            p.exponent1 = v[6];
            p.exponent2 = v[7];
            p.coefficient = v[8];
        }
        if (p.modulus == null)
            throw invalid();
    }

    private static boolean isRsa(byte[] algorithm)
    {
        // The algorithm identifier's first child must be an OID; any parameters after it are not
        // examined.
        return Arrays.equals(value(children(algorithm).get(0), OID), RSA_OID);
    }

    private static byte[] value(byte[][] item, int tag)
    {
        // item[0][0] is the tag byte, compared as a signed value with the int tag.
        if (item[0][0] != tag)
            throw invalid();
        return item[1];
    }

    /** The content of der, which must be one element with the given tag. */
    private static byte[] single(byte[] der, int tag)
    {
        // Trailing bytes after the element make the count exceed one and are rejected.
        List<byte[][]> items = children(der);
        if (items.size() != 1)
            throw invalid();
        return value(items.get(0), tag);
    }

    /** Splits DER content into its elements, each as { { tag }, content }. */
    private static List<byte[][]> children(byte[] der)
    {
        List<byte[][]> items = new ArrayList<byte[][]>();
        // Each pass reads a tag byte, a length and then the content. Reading past the end throws
        // ArrayIndexOutOfBoundsException, which the public methods turn into an invalid key.
        for (int pos = 0; pos < der.length;)
        {
            byte tag = der[pos++];
            int len = der[pos++] & 0xff;
            // In the long form, the low bits say how many length bytes follow, at most 3, read
            // big-endian. For example, 0x82 0x01 0x0a means 266 bytes.
            if (len > 0x80)
            {
                int count = len & 0x7f;
                if (count > 3)
                    throw invalid();
                for (len = 0; count > 0; count--)
                    len = len << 8 | der[pos++] & 0xff;
            }
            else if (len == 0x80)
            {
                // 0x80 is the indefinite-length marker, which DER does not allow.
                throw invalid();
            }
            // copyOfRange pads with zeros when len runs past the end, so the position check below
            // is what rejects a truncated element.
            items.add(new byte[][] { { tag }, Arrays.copyOfRange(der, pos, pos + len) });
            pos += len;
            if (pos > der.length)
                throw invalid();
        }
        // Empty content is rejected, so callers can always call get(0) on the returned list.
        if (items.isEmpty())
            throw invalid();
        return items;
    }

    /** A DER INTEGER of an unsigned magnitude; null is 0. */
    private static byte[] integer(byte[] magnitude)
    {
        // A null magnitude, or one with no nonzero byte, encodes as INTEGER 0.
        byte[] value = unsigned(magnitude);
        if (value == null)
            return der(INTEGER, new byte[] { 0 });
        // DER integers are signed, so a magnitude whose top bit is set gets a leading 0 byte. For
        // example, 0x80 is written as 02 02 00 80.
        return (value[0] & 0x80) != 0 ? der(INTEGER, new byte[] { 0 }, value) : der(INTEGER, value);
    }

    /** The bytes without leading zeros; null when nothing is left. */
    private static byte[] unsigned(byte[] bytes)
    {
        if (bytes == null)
            return null;
        int start = 0;
        // An empty array, or one with no nonzero byte, has nothing left and yields null.
        while (start < bytes.length && bytes[start] == 0)
            start++;
        return start == bytes.length ? null : Arrays.copyOfRange(bytes, start, bytes.length);
    }

    private static byte[] der(int tag, byte[]... parts)
    {
        // The element's length is the sum of all parts, which are concatenated as its content.
        int len = 0;
        for (byte[] part : parts)
            len += part.length;
        ByteBuilder out = new ByteBuilder();
        out.append((byte)tag);
        // Lengths under 128 use the short form. Longer ones use 0x80 plus a count of 1 to 3,
        // followed by that many big-endian length bytes; for example, 300 gives 82 01 2c.
        if (len < 0x80)
        {
            out.append((byte)len);
        }
        else
        {
            int count = len < 0x100 ? 1 : len < 0x10000 ? 2 : 3;
            out.append((byte)(0x80 | count));
            for (int i = count - 1; i >= 0; i--)
                out.append((byte)(len >> (8 * i)));
        }
        for (byte[] part : parts)
            out.append(part, part.length);
        return out.toByteArray();
    }
}
