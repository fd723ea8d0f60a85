package melnevex.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import config.AppConfig;

/**
 * Extension to SharedPreferences, which transparently encrypts/decrypts all values.
 */
public class SecurePreferences {
    private final static String ECB_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private final static String CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final static String HASH_ALGORITHM = "SHA-256";
    private final static String ENCODING = "UTF-8";

    private final static String IV_KEY = "q]w[eprotiyua's;";

    private final Cipher ecbCipher;
    private final Cipher cbcEncryptCipher;
    private final Cipher cbcDecryptCipher;

    private final SharedPreferences preferences;

    private static SecurePreferences instance;

    private final boolean encrypted;


    public static SecurePreferences getInstance(Context context, String prefName) {

        if (instance == null) {
            instance = new SecurePreferences(context, prefName, AppConfig.getInstance().getEncodedSecret(), true);
        }
        return instance;
    }

    public SecurePreferences(Context context, String preferencesName, String secretKey, boolean encryptKeys) throws CryptoException {
        try {
            cbcEncryptCipher = Cipher.getInstance(CBC_TRANSFORMATION);
            cbcDecryptCipher = Cipher.getInstance(CBC_TRANSFORMATION);
            ecbCipher = Cipher.getInstance(ECB_TRANSFORMATION);

            initCiphers(secretKey);

            preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            encrypted = encryptKeys;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    protected void initCiphers(String secretKey) throws UnsupportedEncodingException,
            NoSuchAlgorithmException,
            InvalidKeyException,
            InvalidAlgorithmParameterException {

        IvParameterSpec ivParameterSpec = createIvSpec();
        SecretKeySpec secretKeySpec = createKeySpec(secretKey);

        cbcEncryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        cbcDecryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        ecbCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
    }

    protected IvParameterSpec createIvSpec() {
        return new IvParameterSpec(IV_KEY.getBytes());
    }

    protected SecretKeySpec createKeySpec(String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyBytes = sha256(secretKey);
        return new SecretKeySpec(keyBytes, CBC_TRANSFORMATION);
    }

    protected byte[] sha256(String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digester = MessageDigest.getInstance(HASH_ALGORITHM);
        digester.reset();
        return digester.digest(secretKey.getBytes(ENCODING));
    }

    public void remove(String key) {
        preferences.edit().remove(encryptKey(key)).commit();
    }

    public boolean contains(String key) {
        return preferences.contains(encryptKey(key));
    }

    public void clearAll() {
        preferences.edit().clear().commit();
    }

    public String getString(String key, String defaultValue) throws CryptoException {
        if (preferences.contains(encryptKey(key))) {
            String securedEncodedValue = preferences.getString(encryptKey(key), "");
            return decrypt(securedEncodedValue);
        }
        return defaultValue;
    }

    public void putString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(encryptKey(key)).commit();
        } else {
            putEncrypted(encryptKey(key), value);
        }
    }

    public int getInt(String key, int defaultValue) throws CryptoException {
        if (preferences.contains(encryptKey(key))) {
            String encrypted = preferences.getString(encryptKey(key), "");
            return Integer.parseInt(decrypt(encrypted));
        }
        return defaultValue;
    }

    public void putInt(String key, int value) {
        putEncrypted(encryptKey(key), Integer.toString(value));
    }

    public long getLong(String key, long defaultValue) throws CryptoException {
        if (preferences.contains(encryptKey(key))) {
            String encrypted = preferences.getString(encryptKey(key), "");
            return Long.parseLong(decrypt(encrypted));
        }
        return defaultValue;
    }

    public void putLong(String key, long value) {
        putEncrypted(encryptKey(key), Long.toString(value));
    }

    public void putBoolean(String key, Boolean value) {
        if (value == null) {
            preferences.edit().remove(encryptKey(key)).commit();
        } else {
            putEncrypted(encryptKey(key), Boolean.toString(value));
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) throws CryptoException {
        if (preferences.contains(encryptKey(key))) {
            String securedEncodedValue = preferences.getString(encryptKey(key), "");
            return Boolean.parseBoolean(decrypt(securedEncodedValue));
        }
        return defaultValue;
    }

    public void applyChanges (){
         preferences.edit().apply();
    }

    public void commitChanges(){
        preferences.edit().commit();
    }

    private void putEncrypted(String key, String value) throws CryptoException {
        String secureValueEncoded = encrypt(value, cbcEncryptCipher);
        preferences.edit().putString(key, secureValueEncoded).commit();
    }

    protected String encrypt(String value, Cipher cipher) throws CryptoException {
        byte[] secureValue;
        try {
            secureValue = doCipher(cipher, value.getBytes(ENCODING));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
        return Base64.encodeToString(secureValue, Base64.NO_WRAP);
    }

    protected String decrypt(String securedEncodedValue) {
        byte[] securedValue = Base64.decode(securedEncodedValue, Base64.NO_WRAP);
        byte[] value = doCipher(cbcDecryptCipher, securedValue);
        try {
            return new String(value, ENCODING);
        } catch (final UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    private String encryptKey(String key) {
        if (encrypted) {
            return encrypt(key, ecbCipher);
        } else {
            return key;
        }
    }

    private static byte[] doCipher(Cipher cipher, byte[] data) throws CryptoException {
        try {
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public static class CryptoException extends RuntimeException {
        public CryptoException(Throwable e) {
            super(e);
        }
    }
}
