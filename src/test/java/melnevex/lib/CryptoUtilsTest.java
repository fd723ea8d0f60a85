/*
 * Checks that one SHA-256 digest of "abc" is written as lowercase hex by toHexString and as padded
 * standard Base64 by encode.
 */
package melnevex.lib;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void aDigestIsWrittenAsHexOrBase64() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("abc".getBytes(StandardCharsets.UTF_8));

        // The 32 digest bytes give 64 hex digits, and 44 Base64 characters ending in one "=".
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", CryptoUtils.toHexString(digest));
        assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", CryptoUtils.encode(digest));
    }
}
