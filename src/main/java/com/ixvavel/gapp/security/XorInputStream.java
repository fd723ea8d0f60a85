/*
 * Wraps a file stream and XORs its first ENCRYPTED_BYTES_LIMIT bytes with the key's bytes repeated
 * in a cycle; later bytes pass through unchanged. encryptedCount carries over across reads, so the
 * key index follows the absolute offset in the stream whichever read method is used.
 */
package com.ixvavel.gapp.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends InputStream {
    private FileInputStream source;
    private byte[] key;
    private int encryptedCount;

    public XorInputStream(FileInputStream source, String key) {
        this.source = source;
        this.encryptedCount = 0;
        this.key = key.getBytes();
    }

    @Override
    public int read(byte[] buffer, int bufferOffset, int length) throws IOException {
        // At end of stream read is -1, the loop below does not run, and -1 is returned.
        int read = this.source.read(buffer, bufferOffset, length);
        // Once past the limit, the per-byte loop is skipped entirely.
        if (this.encryptedCount > SecurityConfig.ENCRYPTED_BYTES_LIMIT) {
            return read;
        }

        // Only the first ENCRYPTED_BYTES_LIMIT bytes of the stream are XORed with the key
        for (int i = 0; i < read; i++) {
            if (this.encryptedCount >= SecurityConfig.ENCRYPTED_BYTES_LIMIT) {
                break;
            }

            // The key index is the stream offset modulo the key length, so with a 4-byte key the
            // byte at offset 5 uses key[1].
            buffer[bufferOffset + i] = (byte) (buffer[bufferOffset + i] ^ this.key[this.encryptedCount % this.key.length]);
            this.encryptedCount++;
        }

        return read;
    }

    @Override
    public int read() throws IOException {
        int value = this.source.read();
        if (value == -1 || this.encryptedCount >= SecurityConfig.ENCRYPTED_BYTES_LIMIT) {
            return value;
        }
        // The mask brings the result back to 0..255, because a negative key byte sign-extends when
        // XORed with an int and could otherwise look like -1 at end of stream.
        value = (value ^ this.key[this.encryptedCount % this.key.length]) & 0xFF;
        this.encryptedCount++;
        return value;
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }
}
