/*
 * Derives hash-based keys from a per-device id kept in shared preferences, and offers byte-wise
 * XOR and path-hashing helpers built on AppUtils.hash. buildKey feeds getBaseKey and encryptValue,
 * which XORs the base key with a value-specific key and hashes the result.
 */
package com.ixvavel.gapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvavel.gapp.utils.AppUtils;

import junit.framework.Assert;

import config.AppConfig;

public class CryptoHelper {
  public static String xorEncrypt(String key, String string) {
    // Key bytes repeat over the input: with a 2-byte key, input bytes 0 to 4 use key bytes
    // 0,1,0,1,0. An empty key with non-empty input throws ArithmeticException from the modulo.
    byte[] keyBuffer = key.getBytes();
    byte[] stringBuffer = string.getBytes();
    byte[] resultantData = new byte[stringBuffer.length];

    for (int i = 0; i < stringBuffer.length; i++) {
      resultantData[i] = (byte)(stringBuffer[i] ^ keyBuffer[i % keyBuffer.length]);
    }

    return new String(resultantData);
  }

  public static String xorDecrypt(String key, String encoded) {
    // Same loop as xorEncrypt, since XOR with the same key bytes undoes itself at byte level.
    byte[] keyBuffer = key.getBytes();
    byte[] encodedBuffer = encoded.getBytes();
    byte[] resultantData = new byte[encodedBuffer.length];

    for (int i = 0; i < encodedBuffer.length; i++) {
      resultantData[i] = (byte)(encodedBuffer[i] ^ keyBuffer[i % keyBuffer.length]);
    }

    return new String(resultantData);
  }

  // Hashes the stored device id (created on first use) together with a fixed salt and the given suffix.
  public static String buildKey(String salt) {
    Context context = AppConfig.getInstance().getContext();
    SharedPreferences sharedPrefs = context.getSharedPreferences("ixvavel", Context.MODE_PRIVATE);

    String deviceId = sharedPrefs.getString("device_id", null);
    // When absent or empty, the id comes from AppUtils.getDeviceId and is committed under
    // device_id in the ixvavel preferences, the same key PreferenceHelper.setDeviceId writes.
    if (deviceId == null || deviceId.length() == 0) {
      deviceId = AppUtils.getDeviceId(context);

      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putString("device_id", deviceId);
      editor.commit();
    }
    // A null salt counts as empty, so buildKey(null) equals getBaseKey().
    return AppUtils.hash(deviceId + "SALT_PLACEHOLDER" + (salt == null ? "" : salt));
  }

  public static String hashPath(String path) {
    Assert.assertNotNull("Local path must be not null", path);

    Assert.assertNotSame("", path);

    String[] pathSegs = path.split("/");
    // Only the last segment is hashed: "a/b/c.txt" becomes "a/b/" followed by the hash of "c.txt".
    pathSegs[pathSegs.length - 1] = AppUtils.hash(pathSegs[pathSegs.length - 1]);
    return TextUtils.join("/", pathSegs);
  }

  public static String getBaseKey() {
    return buildKey("");
  }

  public static String encryptValue(String value) {
    return AppUtils.hash(xorDecrypt(getBaseKey(), buildKey(value)));
  }
}
