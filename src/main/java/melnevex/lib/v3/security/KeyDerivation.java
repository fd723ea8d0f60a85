package melnevex.lib.v3.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Turns a seed into key bytes for the cipher of the stored files.
 */
public class KeyDerivation {

    private KeyDerivation() {
    }

    /**
     * The first length bytes (at most 32) of the SHA-256 digest of the seed; the same seed always
     * gives the same key.
     */
    public static byte[] derive(byte[] seed, int length) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed);
        return Arrays.copyOf(digest, length);
    }
}
