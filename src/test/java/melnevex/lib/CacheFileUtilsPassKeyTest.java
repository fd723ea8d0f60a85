package melnevex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pass key of a protected EPUB arrives encrypted; the loader decrypts it with the key the
 * server sends beside it and the previous package name as IV.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheFileUtilsPassKeyTest {

    private static final String KEY = "0123456789abcdef";
    private static final String IV = "com.example.apps";

    @Test
    public void thePassKeyIsDecryptedWithTheSentKeyAndThePackageAsIv() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        String sent = Base64.getEncoder().encodeToString(cipher.doFinal("zip-pass-42".getBytes(StandardCharsets.UTF_8)));

        assertEquals("zip-pass-42", CacheFileUtils.decryptString(sent, KEY, IV));
    }

    @Test
    public void aPassKeyThatIsNoCipherTextGivesNoKey() {
        // 5 bytes are no whole AES block
        String sent = Base64.getEncoder().encodeToString(new byte[] {1, 2, 3, 4, 5});

        assertNull(CacheFileUtils.decryptString(sent, KEY, IV));
    }
}
