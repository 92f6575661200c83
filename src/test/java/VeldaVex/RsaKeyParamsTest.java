package VeldaVex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class RsaKeyParamsTest
{

    private static String jdkPrivate;

    private static String jdkPublic;

    @BeforeAll
    static void makeKey() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        jdkPrivate = pem("PRIVATE KEY", pair.getPrivate().getEncoded());
        jdkPublic = pem("PUBLIC KEY", pair.getPublic().getEncoded());
    }

    private static String pem(String label, byte[] der)
    {
        return "-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der) + "\n-----END " + label + "-----";
    }

    private static RsaKeyParams key(int padding, String privateKey, String publicKey)
    {
        RsaKeyParams key = new RsaKeyParams();
        key.setPadding(padding);
        key.setPrivateKey(privateKey);
        key.setPublicKey(publicKey);
        return key;
    }

    /** A JDK key exported in each padding and imported again gives back the JDK's own PKCS#8 / X.509 encoding. */
    @ParameterizedTest
    @ValueSource(ints = { 0, 1, 2 })
    void keySurvivesEachPadding(int padding)
    {
        RsaKeyParams key = key(padding, jdkPrivate, null);
        String privateText = key.exportPrivateKey();
        String publicText = key.exportPublicKey();

        RsaKeyParams back = key(padding, privateText, null);
        assertEquals(privateText, back.exportPrivateKey());
        back.setPadding(2);
        assertEquals(jdkPrivate, back.exportPrivateKey());
        assertEquals(jdkPublic, back.exportPublicKey());

        RsaKeyParams publicOnly = key(padding, null, publicText);
        assertEquals(publicText, publicOnly.exportPublicKey());
        publicOnly.setPadding(2);
        assertEquals(jdkPublic, publicOnly.exportPublicKey());
    }

    @Test
    void pemLabelsOfPkcs1()
    {
        RsaKeyParams key = key(0, jdkPrivate, null);
        assertEquals(true, key.exportPrivateKey().startsWith("-----BEGIN RSA PRIVATE KEY-----\n"));
        assertEquals(true, key.exportPublicKey().startsWith("-----BEGIN RSA PUBLIC KEY-----\n"));
    }

    @Test
    void parseKeyReadsBase64Der()
    {
        String body = jdkPrivate.replaceAll("-----[A-Z ]+-----|\n", "");
        RsaKeyParams key = new RsaKeyParams();
        key.setPadding(2);
        key.parseKey(body, true);
        assertEquals(jdkPrivate, key.exportPrivateKey());
    }

    @Test
    void aCloneChangesOnItsOwn() throws Exception
    {
        RsaKeyParams key = key(2, jdkPrivate, null);
        RsaKeyParams copy = (RsaKeyParams) key.clone();
        copy.setModulus(new byte[] { 1 });
        copy.reset();
        assertEquals(jdkPrivate, key.exportPrivateKey());
    }

    @Test
    void privateExportNeedsPrivateParts()
    {
        RsaKeyParams publicOnly = key(2, null, jdkPublic);
        assertEquals("", publicOnly.exportPrivateKey());
        assertEquals(122, assertThrows(CryptoException.class, () -> publicOnly.setPrivateKey(key(1, null, jdkPublic).exportPublicKey())).getCode());
        assertEquals(102, assertThrows(CryptoException.class, () -> new RsaKeyParams().exportParams(true, new ByteBuilder())).getCode());
    }

    @Test
    void invalidKeyTextIsRefused() throws Exception
    {
        RsaKeyParams key = new RsaKeyParams();
        CryptoException e = assertThrows(CryptoException.class, () -> key.setPublicKey("not a key"));
        assertEquals(122, e.getCode());
        assertEquals("The specified key is invalid.", e.getMessage());
        assertEquals(122, assertThrows(CryptoException.class, () -> key.setPublicKey("-----BEGIN PUBLIC KEY-----\nAAAA\n-----END PUBLIC KEY-----")).getCode());
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        String ecKey = pem("PUBLIC KEY", ec.generateKeyPair().getPublic().getEncoded());
        assertEquals(122, assertThrows(CryptoException.class, () -> key.setPublicKey(ecKey)).getCode());
        assertEquals(true, key.isEmpty());
    }
}
