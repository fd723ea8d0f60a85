package melnevex.lib;

import android.util.Base64;

import java.io.IOException;

/**
 * Text forms of binary data for the service requests: hashes as hexadecimal, digests and
 * receipts as Base64.
 */
public class CryptoUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /** The bytes as lower-case hexadecimal, two digits a byte. */
    public static String toHexString(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX_DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }

    public static String toHex(byte[] data) {
        return toHexString(data);
    }

    public static String bytesToString(byte[] data) {
        return toHexString(data);
    }

    /** The bytes as Base64 on one line. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Its only callers turn the keys the app keeps hidden back into key material. This build
     * decodes no hidden key, so it always fails; the callers then use their fallback (a key seed
     * of their own) or report that the content cannot be opened.
     */
    public static byte[] decode(String encoded) throws IOException {
        throw new IOException("hidden keys are not decoded in this build");
    }
}
