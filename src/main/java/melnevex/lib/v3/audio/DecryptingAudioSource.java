/*
 * Decrypts an encrypted audio file while it is still downloading and feeds the plaintext in
 * 1024-byte blocks to registered DecryptListeners. The AES key is rebuilt at construction by
 * XORing two encoded key parts. startDecrypt launches a background thread that reads the file,
 * waiting and retrying while the AudioDownloader reports the download incomplete. bytesWritten,
 * advanced by notifyData, is the shared resume point: a new run skips that many encrypted bytes.
 * setEndOfFile asks the running loop to stop after its current read.
 */
package melnevex.lib.v3.audio;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

import logging.Logger;
import melnevex.lib.CryptoUtils;
import melnevex.lib.v3.audio.player.model.AudioDownloader;

public class DecryptingAudioSource {
    protected SecretKeySpec secretKey;
    protected Cipher cipher;
    /**
     * With ECB and no padding each 16-byte AES block decrypts on its own and output length equals
     * input length, which lets bytesWritten double as an offset into the encrypted file.
     */
    protected String transformation = "AES/ECB/NoPadding";
    protected String keyPart1 = "";
    protected String keyPart2 = "";
    protected String keyHash;
    protected boolean initialized = false;
    protected Thread decryptThread;
    private boolean endOfFile = false;
    private ArrayList<DecryptListener> listeners = new ArrayList<>();
    private boolean running = false;
    private boolean fullyCached = false;
    /**
     * blockSize is the chunk the loop decrypts and delivers at once; bufferSize is overwritten
     * with it when a run begins.
     */
    private int bufferSize = 256, blockSize = 1024, ivSize = 16;
    private long skipByteCount, position = 0, bytesWritten = 0;
    /**
     * outputFile receives the constructor's dest argument and encryptedFile its target argument;
     * the read loop uses only encryptedFile.
     */
    private File encryptedFile, outputFile;
    private FileInputStream inputStream;
    private byte[] keyBytes;
    private final AudioDownloader downloader;

    /**
     * Both files must be set before initCipher runs, because it creates encryptedFile on disk; a
     * failure there leaves the source uninitialized instead of throwing.
     */
    public DecryptingAudioSource(String k1, String k2, File dest, File target, AudioDownloader downloader) {
        keyPart1 = k1;
        keyPart2 = k2;

        outputFile = dest;
        encryptedFile = target;

        this.downloader = downloader;

        initCipher();
    }

    @Deprecated
    protected void readLegacy(FileInputStream source, byte[] output) {
    }

    private void notifyEndOfFile() {
        for (DecryptListener dl : listeners) {
            dl.onFinish();
        }
    }

    /**
     * Listeners receive the block before bytesWritten grows, so the counter reflects blocks
     * already delivered; after three full blocks it is 3072.
     */
    public void notifyData(byte[] output) {

        for (DecryptListener dl : listeners) {
            dl.onData(output);
        }

        bytesWritten += output.length;
    }

    /**
     * An exception thrown by a listener is swallowed so the decrypt thread's catch block cannot
     * itself fail; listeners after the one that threw are not called.
     */
    public void notifyError() {


        try {

            for (DecryptListener dl : listeners) {
                dl.onError();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Calls the same onFinish as notifyEndOfFile, so listeners cannot tell a requested stop from a
     * natural end.
     */
    public void notifyFinished() {
        for (DecryptListener dl : listeners) {
            dl.onFinish();
        }
    }


    /**
     * Returns early once initialized. The second decoded part must be at least as long as the
     * first, and the XOR result must be a valid AES key length (16, 24 or 32 bytes); any exception
     * is printed and reported as false.
     */
    public boolean initCipher() {

        if (initialized)
            return true;

        try {

            byte[] key1 = CryptoUtils.decode(keyPart1);
            byte[] key2 = CryptoUtils.decode(keyPart2);

            keyBytes = new byte[key1.length];

            // the key is the XOR of both key parts
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key1[i] ^ key2[i]);
            }

            // The encoded combined key, exposed through getKeyHash.
            keyHash = CryptoUtils.encode(keyBytes);

            secretKey = new SecretKeySpec(keyBytes, "AES");
            cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Creates the encrypted file if it is missing, so the read loop can open it before any
            // download bytes arrive.
            encryptedFile.createNewFile();

            initialized = true;

        } catch (Exception e) {
            initialized = false;
            e.printStackTrace();
        }

        return initialized;
    }

    /**
     * Does nothing while isRunning reports true, a flag that changes only through setRunning.
     * Otherwise it clears the stop request and starts a new thread on the shared runnable.
     */
    public void startDecrypt() {

        if (isRunning())
            return;


        endOfFile = false;

        decryptThread = new Thread(mRunnable);
        decryptThread.start();
    }


    private Runnable mRunnable = new Runnable() {
        @SuppressWarnings({"ResultOfMethodCallIgnored", "UnusedAssignment"})
        @Override
        public void run() {

            try {

                Logger.debug("JDoe.ObAudioCryto", "mRunnale Decrypt");
                bufferSize = blockSize;
                // Clearing the flag here also discards any setEndOfFile call made between
                // startDecrypt and this point.
                endOfFile = false;
                Logger.debug("JDoe.ObAudioCryto", "mRunnale Decrypt skipByteCount at : " + bytesWritten);
                Logger.debug("JDoe.ObAudioCryto", "mRunnale Decrypt mEncryptFile length is : " + encryptedFile.length());
                if (!encryptedFile.exists()) {
                    encryptedFile.createNewFile();
                }
                inputStream = new FileInputStream(encryptedFile);
                // Resumes past encrypted bytes whose plaintext was already delivered; since input
                // and output lengths match, a bytesWritten of 2048 skips exactly the first two
                // blocks.
                inputStream.skip(bytesWritten);

                byte[] dataBuffer = new byte[blockSize];
                int index = 0;

                // keeps polling the growing file until the download is complete or decryption is stopped
                for (; ; ) {
                    // Reads into the rest of the block, so partial reads add up: reads of 600 then
                    // 424 bytes fill one 1024-byte block before it is decrypted.
                    int mRead = inputStream.read(dataBuffer, index, blockSize - index);
                    // Keeps looping while data arrives or the downloader is still incomplete; a -1
                    // read on a complete download ends the loop.
                    if (mRead > -1 || !downloader.isComplete()) {
                        if (mRead != -1) {
                            index += mRead;
                            if (index == blockSize) {
                                byte[] mDecrypted = cipher.doFinal(dataBuffer);
                                index = 0;
                                notifyData(mDecrypted);
                            }
                            if (endOfFile)
                                break;
                        } else if (endOfFile) {
                            break;
                        } else {
                            // At the current end of a growing file it waits two seconds and
                            // retries, since the downloader may append more bytes.
                            Thread.sleep(2000);
                            continue;
                        }
                    }
                    else {
                        break;
                    }
                }

                // A trailing partial block is decrypted only when the download is complete; bytes
                // left over after a stop on an incomplete download are not delivered.
                if (downloader.isComplete()) {
                    if (index > 0) {
                        byte[] temp = Arrays.copyOf(dataBuffer, index);
                        byte[] mDecrypted = cipher.doFinal(temp);
                        index = 0;
                        notifyData(mDecrypted);
                    }
                }

                inputStream.close();

                // One finish callback follows a normal exit; an exception reaches notifyError
                // instead.
                if (endOfFile) {
                    notifyEndOfFile();
                } else {
                    notifyFinished();
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyError();
            } finally {
                // Closes the stream again on every path, including an exception thrown before the
                // explicit close.
                IOUtils.closeQuietly(inputStream);
            }
        }
    };

    /**
     * Returns the encrypted file, not outputFile.
     */
    private File getOutputFile() {
        return encryptedFile;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void addListener(DecryptListener dl) {
        listeners.add(dl);
    }

    /**
     * Read only by the loop, which checks it after each read; run resets it when it starts.
     */
    public void setEndOfFile() {
        endOfFile = true;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setKeyHash(String keyHash) {
        this.keyHash = keyHash;
    }

    public void setKeyPart2(String keyPart2) {
        this.keyPart2 = keyPart2;
    }

    public void setKeyPart1(String keyPart1) {
        this.keyPart1 = keyPart1;
    }

    public void setSecretKey(SecretKeySpec secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Whether a player holds the whole chapter decrypted in its cache.
     */
    public void setFullyCached(boolean fullyCached) {
        this.fullyCached = fullyCached;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setInputStream(FileInputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setEncryptedFile(File encryptedFile) {
        this.encryptedFile = encryptedFile;
    }

    /**
     * Changes where the next run starts reading the encrypted file.
     */
    public void setBytesWritten(long bytesWritten) {
        this.bytesWritten = bytesWritten;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    public void setSkipCount(long skipByteCount) {
        this.skipByteCount = skipByteCount;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setTransformation(String transformation) {
        this.transformation = transformation;
    }

    public String getKeyHash() {
        return keyHash;
    }

    public String getKeyPart2() {
        return keyPart2;
    }

    public String getKeyPart1() {
        return keyPart1;
    }

    public SecretKeySpec getSecretKey() {
        return secretKey;
    }

    public File getOutputFileHandle() {
        return outputFile;
    }

    public FileInputStream getInputStream() {
        return inputStream;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    public long getPosition() {
        return position;
    }

    public Cipher getCipher() {
        return cipher;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public String getTransformation() {
        return transformation;
    }

    public boolean removeListener(DecryptListener listener) {
        return listeners.remove(listener);
    }

    public DecryptListener removeListenerAt(int index) {
        return listeners.remove(index);
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }
}
