package melnevex.lib;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS#5 padding) over Base64 text, as the server sends the pass keys of protected
 * content. The key and the IV are the UTF-8 bytes of their texts, cut or zero-padded to 16 bytes.
 */
public class StringCipher {

    private static final int BLOCK_SIZE = 16;

    private final byte[] key;
    private byte[] iv = new byte[BLOCK_SIZE];

    public StringCipher(String key) {
        this.key = toBlock(key);
    }

    public void setIv(String iv) {
        this.iv = toBlock(iv);
    }

    public String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] toBlock(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), BLOCK_SIZE);
    }
}
