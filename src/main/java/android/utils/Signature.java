/*
 * Signs data with a key in the native library loaded at class initialisation; sign returns the
 * 32-byte array that the native call fills.
 */
package android.utils;

public class Signature {
    static {
        System.loadLibrary("nemo_utils");
    }

    public static native int init(String keyStr);

    private static native int getSignature(byte[] data, int dataLen, byte[] key, int keyLen, byte[] siganture);

    public static byte[] sign(byte[] data, byte[] key) {
        byte[] sig = new byte[32];
        getSignature(data, data.length, key, key.length, sig);

        return sig;
    }
}
