package com.ixvavel.gapp.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.ixvavel.gapp.helpers.CryptoHelper;
import com.ixvavel.gapp.security.SecurityConfig;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

/**
 * Checks on the lane reader's downloaded files, and the protected writing that
 * {@link com.ixvavel.gapp.security.XorInputStream} reads back: the first
 * {@link SecurityConfig#ENCRYPTED_BYTES_LIMIT} bytes are XORed with the key.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** Whether the content saved securely for this path (under its hashed name) is there: written, not only opened. */
    public static boolean isFile(String path) {
        return fileExistsSecure(path);
    }

    /** Whether the file was downloaded: it is there and not empty. */
    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** Whether content saved securely for this path (under its hashed name) was downloaded. */
    public static boolean fileExistsSecure(String path) {
        return fileExists(CryptoHelper.hashPath(path));
    }

    /** Whether a lane's media file was already downloaded. */
    public static boolean isCached(String path) {
        return fileExists(path);
    }

    /** Whether the lane's folder holds the downloaded image. */
    public static boolean isInNewLanesFolderLane(String path) {
        return fileExists(path);
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteFiles(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Copies the stream protected with the key, then closes both streams. */
    public static void writeSecureStream(InputStream input, OutputStream output, String key) throws IOException {
        byte[] keyBytes = key.getBytes();
        byte[] buffer = new byte[8192];
        long written = 0;
        try {
            int read;
            while ((read = input.read(buffer)) != -1) {
                written = protect(buffer, read, keyBytes, written);
                output.write(buffer, 0, read);
            }
        } finally {
            input.close();
            output.close();
        }
    }

    /**
     * Writes the text (UTF-8) encrypted with the key as password, as
     * LaneContentManager#decryptFileWithPassword reads it back, then closes the stream.
     */
    public static void writeSecureString(String key, FileOutputStream output, String content) {
        try {
            output.write(new AES256JNCryptor(500).encryptData(content.getBytes(StandardCharsets.UTF_8), key.toCharArray()));
        } catch (IOException | CryptorException e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** XORs the bytes that fall within the protected head of the file; returns the new position. */
    private static long protect(byte[] data, int length, byte[] key, long position) {
        for (int i = 0; i < length && position + i < SecurityConfig.ENCRYPTED_BYTES_LIMIT; i++) {
            data[i] = (byte) (data[i] ^ key[(int) ((position + i) % key.length)]);
        }
        return position + length;
    }
}
