package android.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the payloads that the app puts into its QR codes ("obj=" links). The QR card
 * encrypts with getDefaultKey and the scanners decrypt with the same key, so a card made on one
 * phone reads on any other.
 */
public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] DEFAULT_KEY = "vulture-qr-card!".getBytes(Charset.forName("US-ASCII"));

    private CryptoUtils() {
    }

    public static byte[] getDefaultKey() {
        return DEFAULT_KEY.clone();
    }

    /**
     * The key for the codes that this app scans: the one the QR cards are made with.
     */
    public static byte[] getKey() {
        return getDefaultKey();
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
