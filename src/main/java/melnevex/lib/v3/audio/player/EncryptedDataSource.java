/*
 * ExoPlayer data source that decrypts another source as it reads. open wraps the upstream read for
 * the requested spec in a CipherInputStream set up for AES decryption in ECB mode without padding,
 * and read pulls plaintext from it.
 */
package melnevex.lib.v3.audio.player;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSourceInputStream;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.util.Assertions;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedDataSource implements DataSource {

  private final DataSource
      upstream;
  private final byte[] key;

  private CipherInputStream cipherStream;

  public EncryptedDataSource(DataSource upstream,
                             byte[] key) {
    this.upstream = upstream;
    this.key = key;
  }

  @Override public long open(DataSpec spec) throws IOException {
    Cipher          cipher;
    try {
      // ECB without padding decrypts each 16-byte block on its own, so the bytes read from the
      // spec's start must begin on a block boundary for the blocks to line up.
      cipher = Cipher.getInstance("AES/ECB/NoPadding");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    } catch (NoSuchPaddingException e) {
      throw new RuntimeException(e);
    }
    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    try {
      cipher.init(Cipher.DECRYPT_MODE, keySpec);
    } catch (InvalidKeyException e) {
      throw new RuntimeException(e);
    }
    cipherStream = new CipherInputStream(
        new
            DataSourceInputStream(upstream,
            spec), cipher);
    // Returning -1 reports the length as unknown, so the player reads until read returns -1.
    return -1;
  }

  @Override public void close() throws IOException {
    // Dropping the stream makes any later read fail the checkState until open is called again.
    cipherStream = null;
    upstream.close();
  }

  @Override public int read(byte[] buffer,
                            int offset,
                            int readLength) throws IOException {
    Assertions.checkState(cipherStream != null);

    int read = cipherStream.read(buffer, offset, readLength);
    // Any negative count from the stream is reported as -1, meaning end of input.
    return read < 0 ? -1 : read;
  }
}
