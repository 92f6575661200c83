/*
 * Holds the components of an RSA key in separate byte buffers and converts them to and from text
 * key formats. Setters copy arrays into the buffers and getters build arrays from them, while
 * setParams and getParams move all components at once between this object and an RsaParams.
 * Exports pick a format from padding and write into a reused output buffer. Imports first check
 * the key's opening text, then either parse base64 through KeyCodec.convert or decode through
 * KeyCodec.decode. Every getParams call, including those made while exporting, registers the
 * filled RsaParams with KeyRegistry.
 */
package VeldaVex;

public class RsaKeyParams extends AbstractKey
{

    private ByteBuilder exponent;

    private ByteBuilder modulus;

    private ByteBuilder prime1;

    private ByteBuilder prime2;

    private ByteBuilder exponent1;

    private ByteBuilder exponent2;

    private ByteBuilder coefficient;

    /**
     * The private exponent, read and written by getPublicExponent and setPublicExponent.
     */
    private ByteBuilder privateExponent;

    /**
     * Selects the export format: 0 for PKCS1, 2 for PKCS8, and any other value for exportParams.
     */
    private int padding;

    /**
     * Reused output buffers: each export clears and refills its own, so the returned string
     * reflects only the latest export.
     */
    private ByteBuilder publicBuffer;

    private ByteBuilder privateBuffer;

    /**
     * The buffers are created before reset, which clears them; padding starts at 0.
     */
    public RsaKeyParams()
    {
        exponent = new ByteBuilder();
        modulus = new ByteBuilder();
        prime1 = new ByteBuilder();
        prime2 = new ByteBuilder();
        exponent1 = new ByteBuilder();
        exponent2 = new ByteBuilder();
        coefficient = new ByteBuilder();
        privateExponent = new ByteBuilder();
        publicBuffer = new ByteBuilder();
        privateBuffer = new ByteBuilder();
        reset();
        padding = 0;
    }

    /**
     * Sets only modulus and exponent, so isPrivateMissing stays true for such a key.
     */
    public RsaKeyParams(byte[] modulus, byte[] exponent)
    {
        this();
        this.modulus.set(modulus);
        this.exponent.set(exponent);
    }

    /**
     * The exponent and coefficient stay empty, and privateExponent alone is enough for
     * exportPrivateKey to run.
     */
    public RsaKeyParams(byte[] modulus, byte[] privateExponent, byte[] prime1, byte[] prime2, byte[] exponent1, byte[] exponent2)
    {
        this();
        this.modulus.set(modulus);
        this.privateExponent.set(privateExponent);
        this.prime1.set(prime1);
        this.prime2.set(prime2);
        this.exponent1.set(exponent1);
        this.exponent2.set(exponent2);
    }

    public byte[] getExponent()
    {
        return toBytes(exponent);
    }

    public void setExponent(byte bytes[])
    {
        // A null array clears the component through copyInto; the same holds for every setter
        // below.
        copyInto(exponent, bytes, 0, bytes != null ? bytes.length : 0);
    }

    public byte[] getModulus()
    {
        return toBytes(modulus);
    }

    public void setModulus(byte bytes[])
    {
        copyInto(modulus, bytes, 0, bytes != null ? bytes.length : 0);
    }

    public byte[] getPrime2()
    {
        return toBytes(prime2);
    }

    public void setPrime2(byte bytes[])
    {
        copyInto(prime2, bytes, 0, bytes != null ? bytes.length : 0);
    }

    public byte[] getPrime1()
    {
        return toBytes(prime1);
    }

    public void setPrime1(byte bytes[])
    {
        copyInto(prime1, bytes, 0, bytes != null ? bytes.length : 0);
    }

    public byte[] getExponent1()
    {
        return toBytes(exponent1);
    }

    public void setExponent1(byte bytes[])
    {
        copyInto(exponent1, bytes, 0, bytes != null ? bytes.length : 0);
    }

    public byte[] getExponent2()
    {
        return toBytes(exponent2);
    }

    public void setExponent2(byte bytes[])
    {
        copyInto(exponent2, bytes, 0, bytes != null ? bytes.length : 0);
    }

    public byte[] getCoefficient()
    {
        return toBytes(coefficient);
    }

    public void setCoefficient(byte bytes[])
    {
        copyInto(coefficient, bytes, 0, bytes != null ? bytes.length : 0);
    }

    public byte[] getPublicExponent()
    {
        return toBytes(privateExponent);
    }

    public void setPublicExponent(byte[] bytes)
    {
        copyInto(privateExponent, bytes, 0, bytes != null ? bytes.length : 0);
    }

    public int getPadding()
    {
        return padding;
    }

    public void setPadding(int padding)
    {
        this.padding = padding;
    }

    public String exportPublicKey()
    {
        // Returns "" when no component is set. Padding 0 encodes as PKCS1, 2 as PKCS8, and any
        // other value goes through exportParams with public components only.
        if (isEmpty())
        {
            return "";
        }
        publicBuffer.clear();
        if (padding == 0)
        {
            exportKey(false, true, publicBuffer);
        }
        else if (padding == 2)
        {
            exportKey(false, false, publicBuffer);
        }
        else
        {
            exportParams(false, publicBuffer);
        }
        return publicBuffer.getString();
    }

    public void setPublicKey(String publicKey)
    {
        // Null or empty input leaves the key unchanged. validateKey throws 122 unless the trimmed
        // text starts like a PEM or XML key. Text that KeyUtil.isBase64 accepts then goes through
        // parseKey, and anything else through importKey.
        if (publicKey == null || publicKey.length() <= 0)
        {
            return;
        }
        validateKey(publicKey, false);
        if (KeyUtil.isBase64(publicKey))
        {
            parseKey(publicKey, false);
        }
        else
        {
            importKey(publicKey, false);
        }
    }

    public String exportPrivateKey()
    {
        // Exports only when privateExponent is set, or prime1, prime2, exponent1
        // and exponent2 are all present.
        if (isPrivateMissing())
        {
            return "";
        }
        // Same format choice as exportPublicKey, but with the private components included.
        privateBuffer.clear();
        if (padding == 0)
        {
            exportKey(true, true, privateBuffer);
        }
        else if (padding == 2)
        {
            exportKey(true, false, privateBuffer);
        }
        else
        {
            exportParams(true, privateBuffer);
        }
        return privateBuffer.getString();
    }

    public void setPrivateKey(String privateKey)
    {
        if (privateKey == null || privateKey.length() <= 0)
        {
            return;
        }
        validateKey(privateKey, true);
        if (KeyUtil.isBase64(privateKey))
        {
            parseKey(privateKey, true);
        }
        else
        {
            importKey(privateKey, true);
        }
    }

    public void setParams(RsaParams params)
    {
        // Imports the private components as well.
        setParams(params, true);
    }

    public void setParams(RsaParams params, boolean privateKey)
    {
        // exponent and modulus are set on every call. copyInto clears any component whose array is
        // null or empty, so absent values wipe what was held, while with privateKey false the
        // private components keep their old values.
        setExponent(params.exponent);
        setModulus(params.modulus);
        if (privateKey)
        {
            setPublicExponent(params.privateExponent);
            setPrime1(params.prime1);
            setPrime2(params.prime2);
            setExponent1(params.exponent1);
            setExponent2(params.exponent2);
            setCoefficient(params.coefficient);
        }
    }

    public void getParams(RsaParams params)
    {
        getParams(params, true);
    }

    public void getParams(RsaParams params, boolean privateKey)
    {
        // Only non-empty components are copied, so the fields of params for empty components keep
        // whatever they held.
        if (exponent.length() > 0)
        {
            params.exponent = getExponent();
        }
        if (modulus.length() > 0)
        {
            params.modulus = getModulus();
        }
        if (privateKey)
        {
            if (privateExponent.length() > 0)
            {
                params.privateExponent = getPublicExponent();
            }
            if (prime1.length() > 0)
            {
                params.prime1 = getPrime1();
            }
            if (prime2.length() > 0)
            {
                params.prime2 = getPrime2();
            }
            if (exponent1.length() > 0)
            {
                params.exponent1 = getExponent1();
            }
            if (exponent2.length() > 0)
            {
                params.exponent2 = getExponent2();
            }
            if (coefficient.length() > 0)
            {
                params.coefficient = getCoefficient();
            }
        }
        // Runs on every call, including those from exportKey and exportParams.
        KeyRegistry.register(params);
    }

    public void reset()
    {
        // Clears the components and output buffers but leaves padding unchanged.
        exponent.clear();
        modulus.clear();
        prime1.clear();
        prime2.clear();
        exponent1.clear();
        exponent2.clear();
        coefficient.clear();
        privateExponent.clear();
        publicBuffer.clear();
        privateBuffer.clear();
    }

    public boolean isEmpty()
    {
        // True only when all eight components are empty; the output buffers don't count.
        if (modulus.length() <= 0 && exponent.length() <= 0 && prime1.length() <= 0 && prime2.length() <= 0 && exponent1.length() <= 0 && exponent2.length() <= 0 && coefficient.length() <= 0 && privateExponent.length() <= 0)
        {
            return true;
        }
        return false;
    }

    public boolean isPrivateMissing()
    {
        // Example: with modulus, exponent, prime1 and prime2 set but exponent1 empty and no
        // privateExponent, the result is true. The coefficient is not checked.
        if (isEmpty() || (privateExponent.length() <= 0 && (prime1.length() <= 0 || prime2.length() <= 0 || exponent1.length() <= 0 || exponent2.length() <= 0)))
        {
            return true;
        }
        return false;
    }

    private byte[] toBytes(ByteBuilder param)
    {
        return param.toByteArray();
    }

    private void copyInto(ByteBuilder param, byte bytes[], int off, int len)
    {
        // Every setter passes offset 0 and the full length, so for them the range check can't
        // fail. Null or empty input clears, and anything else stores a copy of the range.
        if (bytes == null || len <= 0)
        {
            param.clear();
        }
        else if (off + len > bytes.length)
        {
            throw new CryptoException(105, "RSA key parameters incorrect.");
        }
        else
        {
            param.set(Bytes.copy(bytes, off, len));
        }
    }

    private void exportKey(boolean privateKey, boolean pkcs1, ByteBuilder buffer)
    {
        KeyData data = new KeyData();
        getParams(data.params, privateKey);
        // keyType is set to 1, the same value importKey requires when decoding.
        data.keyType = 1;
        buffer.set(KeyCodec.encode(data, ((pkcs1 ? "PKCS1" : "PKCS8"))));
    }

    private void importKey(String key, boolean privateKey)
    {
        KeyData data = new KeyData();
        KeyCodec.decode(data, key);
        // Any decoded type other than 1 throws 122 before any component changes.
        if (data.keyType != 1)
        {
            throw new CryptoException(122, "The specified key is invalid.");
        }
        setParams(data.params, privateKey);
    }

    public void exportParams(boolean privateKey, ByteBuilder buffer)
    {
        // Throws 102 when no component is set, whereas the export methods return "" in that case.
        if (isEmpty())
        {
            throw new CryptoException(102, "No Key specified.");
        }
        RsaParams params = new RsaParams();
        getParams(params, privateKey);
        buffer.set(KeyCodec.encodeParams(params, privateKey));
    }

    public void parseKey(String base64, boolean privateKey)
    {
        // Wraps the base64 text in a CryptoRequest, casts the converted result to RsaParams and
        // copies it in through setParams.
        CryptoRequest request = new CryptoRequest(17, base64, "", "*");
        setParams((RsaParams)KeyCodec.convert(request), privateKey);
    }

    private void validateKey(String key, boolean privateKey)
    {
        // The key is trimmed before matching. A private key must start with one of two PEM private
        // headers, or be XML starting with <RSAKeyValue> with a <D> or <d> element after that
        // start. A public key needs only "-----BEGIN RSA", "-----BEGIN PUBLIC" or the XML start,
        // so a "-----BEGIN RSA PRIVATE" block also passes the public check.
        boolean valid = false;
        ByteBuilder buffer = new ByteBuilder();
        buffer.set(key);
        buffer.trim();
        if (privateKey)
        {
            String pk = "-----BEGIN RSA PRIVATE";
            String pk2 = "-----BEGIN PRIVATE";
            String xk = "<RSAKeyValue>";
            valid = buffer.startsWith(pk) || buffer.startsWith(pk2);
            if (!valid && buffer.startsWith(xk))
            {
                valid = buffer.indexOf("<D>") > 0 || buffer.indexOf("<d>") > 0;
            }
        }
        else
        {
            String pk = "-----BEGIN RSA";
            String pk2 = "-----BEGIN PUBLIC";
            String xk = "<RSAKeyValue>";
            valid = buffer.startsWith(pk) || buffer.startsWith(pk2) || buffer.startsWith(xk);
        }
        if (!valid)
        {
            throw new CryptoException(122, "The specified key is invalid.");
        }
        else
        {
            return;
        }
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        // Each component gets a buffer of its own, so a setter or reset on the copy leaves this key
        // as it is.
        RsaKeyParams key = (RsaKeyParams) super.clone();
        key.exponent = exponent.copy();
        key.modulus = modulus.copy();
        key.prime1 = prime1.copy();
        key.prime2 = prime2.copy();
        key.exponent1 = exponent1.copy();
        key.exponent2 = exponent2.copy();
        key.coefficient = coefficient.copy();
        key.privateExponent = privateExponent.copy();
        key.publicBuffer = publicBuffer.copy();
        key.privateBuffer = privateBuffer.copy();
        return key;
    }
}
