package security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import melnevex.lib.CacheFileUtils;

/**
 * Ciphers for the files of one signed-in user, in the app's file format: AES in CBC mode from a
 * zero IV with zero-byte padding, keyed as CacheFileUtils keys its ciphers (true takes the primary
 * key, false the secondary one), so a file written here reads back through CacheFileUtils and the
 * other way round. Encrypting and decrypting must use the same flag.
 */
public class CipherProvider {

    private static final String TRANSFORMATION = "AES/CBC/ZeroBytePadding";
    private static final int BLOCK_SIZE = 16;

    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Cipher getEncryptCipher(boolean matchRole) {
        return createCipher(Cipher.ENCRYPT_MODE, matchRole);
    }

    public Cipher getDecryptCipher(boolean matchRole) {
        return createCipher(Cipher.DECRYPT_MODE, matchRole);
    }

    private Cipher createCipher(int mode, boolean matchRole) {
        byte[] key = matchRole ? CacheFileUtils.getPrimaryKey() : CacheFileUtils.getSecondaryKey();
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION, new BouncyCastleProvider());
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[BLOCK_SIZE]));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No cipher for the files of " + userName, e);
        }
    }
}
