/*
 * Stores lane content on the device: it fetches files over HTTP or HTTPS, writes them under the
 * app's storage folder, and encodes or decodes them either with a repeating XOR key built from a
 * seed or with JNCryptor's AES format. Most writers open their target through openOutputStream,
 * which makes parent folders and replaces an old file, and remote reads go through
 * openHttpConnection, whose HTTPS connections accept only a certificate loaded from the app
 * assets. The download checks read a lane's index.json and look for each section's file, using the
 * same hashed names that saveSecureContent writes. clearSession wipes stored account keys, several
 * database tables and the request cache.
 */
package com.ixvavel.gapp.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Response;
import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.concurrent.PriorityExecutor;
import com.ixvavel.gapp.helpers.CryptoHelper;
import com.ixvavel.gapp.helpers.PreferenceHelper;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.Section;
import com.ixvavel.gapp.utils.Callback;
import com.ixvavel.gapp.utils.FileUtils2;
import logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;
import org.cryptonode.jncryptor.AES256JNCryptor;

import config.AppConfig;

public class LaneContentManager {
    private static final String tag = Logger.makeLogTag(LaneContentManager.class);

    public static final String brandInfoFileName = "brand_info.json";
    public static final String brandItemsFileName = "brand_items.json";

    /**
     * Used for the storage folders, the package name and shared preferences; the static helpers do
     * not use it.
     */
    private Context context;

    public LaneContentManager(Context context) {
        this.context = context;
    }

    /**
     * Download HttpURLConnection to filePath
     *
     * @param filePath file out path
     * @param url      url to download
     * @return true on success, false otherwise
     */
    public static boolean downloadToFile(String filePath, URL url) {
        // The request is sent when getInputStream is called, so an HTTP error status shows up as
        // an IOException and gives false; a copy that fails halfway has its partial file deleted
        // by copyStreamToFile.
        HttpURLConnection connection;
        try {
            connection = openHttpConnection(url);
            InputStream inputStream = connection.getInputStream();
            if (copyStreamToFile(filePath, inputStream)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean deleteFile(String filePath) {

        // Returns true whenever no exception is thrown, because the boolean result of File.delete
        // is not checked, so a missing file still gives true.
        try {
            File file = new File(filePath);
            file.delete();
            return true;
        } catch (Exception ex) {
            Log.e("tag", ex.getMessage());
        }
        return false;
    }

    /**
     * Builds a TLS context whose only trust anchor is the single X.509 certificate read from the
     * assets. Any failure in reading, parsing or setup is logged and null is returned.
     */
    static SSLContext createSslContext() {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream certificate = AppConfig.getInstance().getAppContext().getAssets().open("cloudfront.net.crt");
            Certificate ca;
            try {
                ca = certificateFactory.generateCertificate(certificate);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                certificate.close();
            }

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream initialises an empty in-memory keystore;
            // setCertificateEntry throws on a keystore that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The trust managers made here accept only server chains that end at the certificate
            // stored under the ca alias.
            tmf.init(keyStore);

            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null random source
            // selects the default one.
            context.init(null, tmf.getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            Logger.logException(tag, "Can't create ssl socket factory", e);
        }
        return null;
    }

    /**
     * Initializes HttpURLConnection.
     *
     * @param url the URL to open
     * @return An HttpURLConnection instance
     * @throws IOException
     */
    static HttpURLConnection openHttpConnection(URL url) throws IOException {
        HttpURLConnection connection;

        // Nothing is connected here: the request is sent later by connect or getInputStream. The
        // HTTPS branch keeps the default settings, whose method is also GET.
        if (url.getProtocol().equals("http")) {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(false);
        } else {
            // HTTPS connections trust only the bundled certificate
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setSSLSocketFactory(createSslContext().getSocketFactory());
            connection = httpsURLConnection;
        }

        return connection;
    }

    /**
     * Makes missing parent folders and deletes an old regular file before opening, so the file
     * always starts empty; returns null if the stream cannot be opened.
     */
    public static FileOutputStream openOutputStream(String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (!parent.exists() || !parent.isDirectory()) {
            parent.mkdirs();
        }
        if (new File(filePath).isFile()) {
            new File(filePath).delete();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return outputStream;
    }

    /**
     * Lines are joined without their line breaks, so a file holding a, a newline and b reads back
     * as ab; text is decoded with the platform default charset, and null is returned if the file
     * is missing or unreadable.
     */
    public static String readFileAsString(String filePath) {
        String result = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            fileInputStream.close();
            result = sb.toString();
        } catch (FileNotFoundException e) {
            Log.e(tag, "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(tag, "Can not read file: " + e.toString());
        }
        return result;
    }

    /**
     * The string's bytes, in the platform default charset, become the whole file content.
     */
    public static boolean writeFakeImage(String filePath, String content) {
        try {
            OutputStream outputStream = openOutputStream(filePath);
            Logger.logDebug(tag, "saveFakeImage " + content);
            outputStream.write(content.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies the whole input stream; gives false if the output cannot be opened, or if the copy
     * fails, in which case the partly written file is deleted.
     */
    public static boolean copyStreamToFile(String filePath, InputStream inputStream) {
        FileOutputStream fileOutputStream = openOutputStream(filePath);
        if (fileOutputStream != null) {
            try {
                IOUtils.copy(inputStream, fileOutputStream);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                new File(filePath).delete();
            }
        }
        return false;
    }

    /**
     * IOUtils writes the string with the platform default charset; on failure the partial file is
     * deleted and false returned.
     */
    public static boolean writeStringToFile(String filePath, String value) {
        FileOutputStream fileOutputStream = openOutputStream(filePath);
        if (fileOutputStream != null) {
            try {
                IOUtils.write(value, fileOutputStream);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                new File(filePath).delete();
            }
        }
        return false;
    }

    /**
     * Download a file while reporting progress
     *
     * @param filePath     file out path
     * @param fileURL      url to download
     * @param listener     return current progress value
     * @return true success and otherwise
     */
    public static boolean downloadFileWithProgress(String filePath, String fileURL, final ProgressListener listener) {
        // Progress is the fraction of Content-Length received so far, reported after each chunk;
        // for example 3072 of 10240 bytes gives 0.3. A failure gives false.
        try {
            URL url = new URL(fileURL);
            HttpURLConnection connection = openHttpConnection(url);
            connection.connect();

            int lengthOfTotalFile = connection.getContentLength();
            InputStream input = new BufferedInputStream(connection.getInputStream());
            OutputStream output = openOutputStream(filePath);

            // With a 1 KB buffer the listener is called at most once per kilobyte read.
            byte buffer[] = new byte[1024];
            int len = 0;
            long downloaded = 0;

            while ((len = input.read(buffer)) != -1) {
                downloaded += len;
                float downloadParcentage = downloaded * 1f / lengthOfTotalFile;

                output.write(buffer, 0, len);
                if (listener != null) {
                    listener.onProgress(downloadParcentage);
                }
            }

            output.flush();

            output.close();
            input.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the first 100000 bytes are XORed with the key from CryptoHelper.encryptValue(seed);
     * later bytes are copied unchanged. This is the same key and limit as encryptFileToTemp, and
     * XOR undoes itself, so this restores a file encoded there. onProgress gets the running byte
     * count, not a fraction. On an I/O error the partial file is deleted.
     */
    public boolean decryptStreamWithProgress(String seed, String filePath, InputStream inputStream, Callback<Integer> onProgress) {
        FileOutputStream outputStream = openOutputStream(filePath);
        if (outputStream == null) {
            return false;
        }

        String secretKey = CryptoHelper.encryptValue(seed);
        byte[] secretKeyBytes = secretKey.getBytes();

        int count;
        int maxBufferSize = 2 * 1024;
        byte[] buffer = new byte[maxBufferSize];
        byte[] outBuffer = new byte[maxBufferSize];
        int total = 0;
        int outEnd;
        // only the first bytes of the stream are xor-ed with the key
        int decryptLength = 100000;

        try {
            while ((count = inputStream.read(buffer)) >= 0) {
                if (total >= decryptLength) {
                    outputStream.write(buffer, 0, count);
                } else {
                    // Chunk that crosses the limit: with total 99000 and count 2048, outEnd is
                    // 101048, so the first 1000 bytes are XORed and written, then the remaining
                    // 1048 bytes are written unchanged from offset 1000.
                    outEnd = total + count;
                    if (outEnd > decryptLength) {
                        for (int i = 0; i < decryptLength - total; i++) {
                            // Indexing the key by i + total keeps the key position tied to the
                            // byte's place in the whole stream, so chunk sizes do not change the
                            // result.
                            outBuffer[i] = (byte) (buffer[i] ^ secretKeyBytes[(i + total) % secretKeyBytes.length]);
                        }
                        outputStream.write(outBuffer, 0, decryptLength - total);

                        outputStream.write(buffer, decryptLength - total, outEnd - decryptLength);
                    } else {
                        for (int i = 0; i < count; i++) {
                            outBuffer[i] = (byte) (buffer[i] ^ secretKeyBytes[(i + total) % secretKeyBytes.length]);
                        }
                        outputStream.write(outBuffer, 0, count);
                    }
                }
                total += count;
                if (onProgress != null) {
                    onProgress.onResult(total);
                }
            }
            inputStream.close();
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            new File(filePath).delete();
        }
        return false;
    }

    public boolean decryptUrlWithProgress(String seed, String filePath, URL url, Callback<Integer> onProgress) {
        HttpURLConnection connection = null;
        try {
            connection = openHttpConnection(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The response body is read and decoded as it streams, so no encoded copy is kept on
            // disk.
            return decryptStreamWithProgress(seed, filePath, connection.getInputStream(), onProgress);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The response is handed to FileUtils2.writeSecureStream with the seed; errors are only
     * printed and nothing is returned in either case.
     */
    public void downloadSecureFile(String remoteFile, String filePath, String seed) {
        try {
            URL url = new URL(remoteFile);
            HttpURLConnection urlConnection = openHttpConnection(url);
            InputStream inputStream = urlConnection.getInputStream();
            OutputStream outputStream = openOutputStream(filePath);

            FileUtils2.writeSecureStream(inputStream, outputStream, seed);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clearSession() {
        // commit writes synchronously, so the account and token keys are gone before the database
        // cleanup below starts.
        SharedPreferences preferences = context.getSharedPreferences("ixvavel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("account_name");
        editor.remove("account_status");
        editor.remove("account_email");
        editor.remove("access_token");
        editor.remove("refresh_token");
        editor.remove("expired_time");

        editor.remove("purchased_lanes_ts");
        editor.remove("subscriptions_ts");
        editor.remove("memberships_ts");
        editor.remove("KEY_ACCOUNT_VERIFIED");
        editor.commit();

        // After the preferences, the DatabaseController reset and clear calls run, then the shared
        // request queue's cache is emptied and two refresh-related preference values are cleared.
        DatabaseController.getInstance().resetLanePermissions();
        DatabaseController.getInstance().clearPurchasedLanes();
        DatabaseController.getInstance().clearSubscriptions();
        DatabaseController.getInstance().clearMemberships();
        DatabaseController.getInstance().clearBookmarks();
        DatabaseController.getInstance().clearCollections();
        DatabaseController.getInstance().clearActions();

        ApiClient.getInstance().getRequestQueue().getCache().clear();
        PreferenceHelper.clearLastRefreshTimestamp();
        PreferenceHelper.clearWaitShowRefreshTimeout();
    }

    /**
     * Filter downloaded lanes, this method only check lane full download status
     *
     * @param input lanes input
     * @return downloaded lanes
     */
    public List<LaneInfo> filterDownloadedLanes(List<LaneInfo> input) {
        // Returns a new list, empty for null or empty input, with matching lanes in input order;
        // each check may fill lane.path as a side effect.
        List<LaneInfo> output = new ArrayList<>();
        if (input == null || input.size() == 0) {
            return output;
        }
        for (LaneInfo lane : input) {
            if (isLaneDownloaded(lane)) {
                output.add(lane);
            }
        }
        return output;
    }

    /**
     * Filter Free downloaded lanes, this method only check lane Free download status
     *
     * @param input lanes input
     * @return Free downloaded lanes
     */
    public List<LaneInfo> filterFreeLanes(List<LaneInfo> input) {
        // Same shape as filterDownloadedLanes, but a lane passes when its public sections are on
        // disk, even if other sections are missing.
        List<LaneInfo> output = new ArrayList<>();
        if (input == null || input.size() == 0) {
            return output;
        }
        for (LaneInfo lane : input) {
            if (isFreeLaneDownloaded(lane)) {
                output.add(lane);
            }
        }
        return output;
    }

    public String getStorageDirectory() {
        String storagePath;
        // With external storage mounted the path is the external root followed by
        // /Android/data/<package>/files; otherwise the app's internal files folder is used. Either
        // folder is created if missing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + getExternalFilesPath();
            File zipDir = new File(storagePath);
            if (!zipDir.isDirectory()) {
                zipDir.mkdirs();
            }
        } else {
            storagePath = context.getFilesDir().getAbsolutePath();
            File zipDir = new File(storagePath);
            if (!zipDir.isDirectory()) {
                zipDir.mkdirs();
            }
        }

        return storagePath;
    }

    public String getLaneDirectory(String subDir) {
        // Typically given a lane isbn; the folder is created on every call, so checking a lane
        // that was never downloaded still leaves an empty folder.
        String laneDir = getStorageDirectory() + "/" + subDir;
        File zipDir = new File(laneDir);
        if (!zipDir.isDirectory()) {
            zipDir.mkdirs();
        }
        return laneDir;
    }

    private String getExternalFilesPath() {
        return "/Android/data/" + context.getPackageName() + "/files";
    }

    public boolean isLaneDownloaded(LaneInfo lane) {
        // lane.path is set from the isbn only when unset, so later checks reuse it.
        if (lane.path == null) {
            String laneDir = getLaneDirectory(lane.isbn);
            lane.path = laneDir;
        }

        ContentDocument contentDocument = ContentDocument.loadFromFile(lane.path + "/index.json");
        if (contentDocument == null) {
            return false;
        }

        // Sections are checked in order and counting stops at the first missing file, so the
        // result is true only when every section's file exists. For example, five sections with
        // the third missing stop at i = 2, and 2 != 5 gives false.
        int i = 0;
        for (Section section : contentDocument.sections) {
            if (section.showsHeroImage()) {
                File heroFile = new File(lane.path + "/" + section.hero);
                if (heroFile.exists()) {
                    i++;
                } else {
                    break;
                }
            } else {
                // Non-hero sections are stored under the hashed form of their path, the same name
                // saveSecureContent writes and decryptFileWithPassword reads.
                File sectionFile = new File(CryptoHelper.hashPath(lane.path + "/" + section.name));
                if (sectionFile.exists()) {
                    i++;
                } else {
                    break;
                }
            }
        }
        Logger.logDebug(tag, "isLaneDownloaded, i: " + i + "- lane size: " + contentDocument.sections.size());
        return i == contentDocument.sections.size();
    }

    // check whether the free (public) sections of the lane are downloaded
    public boolean isFreeLaneDownloaded(LaneInfo lane) {
        if (lane.path == null) {
            String laneDir = getLaneDirectory(lane.isbn);
            lane.path = laneDir;
        }

        ContentDocument contentDocument = ContentDocument.loadFromFile(lane.path + "/index.json");
        if (contentDocument == null) {
            return false;
        }

        // Only sections typed public count: others hit continue without changing i, and a missing
        // public file breaks the loop. With public sections at 0, 2 and 3 and section 2 missing, i
        // ends at 1 against 3 and the result is false.
        int i = 0;
        int countFreeSection = contentDocument.countPublicSections();

        for (int index = 0; index < contentDocument.sections.size(); index++) {
            if (contentDocument.sections.get(index).showsHeroImage() && contentDocument.sections.get(index).type.equals("public")) {
                File heroFile = new File(lane.path + "/" + contentDocument.sections.get(index).hero);
                if (!heroFile.exists()) {
                    break;
                }
            } else if (!contentDocument.sections.get(index).showsHeroImage() && contentDocument.sections.get(index).type.equals("public")) {
                File sectionFile = new File(CryptoHelper.hashPath(lane.path + "/" + contentDocument.sections.get(index).name));
                if (!sectionFile.exists()) {
                    break;
                }
            } else {
                continue;
            }
            i++;
        }
        Logger.logDebug(tag, "isLaneDownloaded free, i: " + i + "- lane free size: " + countFreeSection);
        return i == countFreeSection;
    }

    /**
     * Decrypt content from file, use for text content.
     *
     * @param key      seed of the xor key
     * @param filePath encrypted file
     * @return decrypted text, or null on error
     */
    public String decryptFileToString(String key, String filePath) {
        // Every byte is XORed, using the key from CryptoHelper.buildKey, the same transform
        // decryptStreamToFile applies but kept in memory and decoded as UTF-8. The buffer is
        // presized to the file length; null is returned on a read error.
        File file = new File(filePath);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream((int) file.length());
        String secretKey = CryptoHelper.buildKey(key);
        byte[] secretKeyBytes = secretKey.getBytes();

        int count;
        int maxBufferSize = 2 * 1024;
        byte[] buffer = new byte[maxBufferSize];
        byte[] outBuffer = new byte[maxBufferSize];
        int total = 0;

        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            while ((count = inputStream.read(buffer)) >= 0) {
                for (int i = 0; i < count; i++) {
                    outBuffer[i] = (byte) (buffer[i] ^ secretKeyBytes[(i + total) % secretKeyBytes.length]);
                }
                outputStream.write(outBuffer, 0, count);
                total += count;
            }
            inputStream.close();
            outputStream.close();
            return outputStream.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypt content from file.
     *
     * @param filePath path whose hashed form holds the encrypted content
     * @param password decryption password
     * @return decrypted text, or null on error
     */
    public String decryptFileWithPassword(String filePath, String password) {
        byte[] cipherText;
        try {
            // Reads the whole file at the hashed form of filePath and decrypts it in JNCryptor's
            // AES-256 format; 500 is the iteration count given for deriving the key from the
            // password.
            String encryptedFilePath = CryptoHelper.hashPath(filePath);
            InputStream inputStream = new FileInputStream(encryptedFilePath);
            cipherText = IOUtils.toByteArray(inputStream);
            AES256JNCryptor cryptor = new AES256JNCryptor(500);
            cipherText = cryptor.decryptData(cipherText, password.toCharArray());
            return new String(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String encryptFileToTemp(String key, String filePath) {
        // Writes to filePath plus .tmp and returns that path, leaving the source file as it is;
        // null is returned on failure, and after an I/O error the temp file is deleted.
        String outPath = filePath + ".tmp";
        FileOutputStream outputStream = openOutputStream(outPath);
        if (outputStream == null) {
            return null;
        }

        String secretKey = CryptoHelper.encryptValue(key);
        byte[] secretKeyBytes = secretKey.getBytes();

        int count;
        int maxBufferSize = 2 * 1024;
        byte[] buffer = new byte[maxBufferSize];
        byte[] outBuffer = new byte[maxBufferSize];
        int total = 0;
        int outEnd;
        // only the first bytes of the file are xor-ed with the key
        int encryptLength = 100000;


        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            while ((count = inputStream.read(buffer)) >= 0) {
                if (total >= encryptLength) {
                    outputStream.write(buffer, 0, count);
                } else {
                    outEnd = total + count;
                    if (outEnd > encryptLength) {
                        for (int i = 0; i < encryptLength - total; i++) {
                            outBuffer[i] = (byte) (buffer[i] ^ secretKeyBytes[(i + total) % secretKeyBytes.length]);
                        }
                        outputStream.write(outBuffer, 0, encryptLength - total);

                        outputStream.write(buffer, encryptLength - total, outEnd - encryptLength);
                    } else {
                        for (int i = 0; i < count; i++) {
                            outBuffer[i] = (byte) (buffer[i] ^ secretKeyBytes[(i + total) % secretKeyBytes.length]);
                        }
                        outputStream.write(outBuffer, 0, count);
                    }
                }
                total += count;
            }
            inputStream.close();
            outputStream.close();
            return outPath;
        } catch (IOException e) {
            e.printStackTrace();
            new File(outPath).delete();
        }
        return null;
    }

    /**
     * Async method to get content
     */
    public void decryptFileAsync(final String filePath, final String password, final Response.Listener<String> callback) {
        // Decryption runs on an AsyncTask worker and the text, possibly null, reaches the callback
        // on the main thread in onPostExecute; AsyncTask requires execute to be called from the
        // main thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return decryptFileWithPassword(filePath, password);
            }

            @Override
            protected void onPostExecute(String html) {
                callback.onResponse(html);
            }
        }.execute();
    }

    public void decryptFileInBackground(final String filePath, final String password, final Response.Listener<String> callback) {
        // A new PriorityExecutor is built for each call; the result is posted to the main looper
        // so the callback always runs on the main thread, with null on failure.
        PriorityExecutor executor = new PriorityExecutor(1, 1, 1, TimeUnit.SECONDS);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final String html = decryptFileWithPassword(filePath, password);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(html);
                    }
                };
                mainHandler.post(myRunnable);
            }
        });
    }

    /**
     * Every byte is XORed with buildKey(seed), and the key position follows the byte's place in
     * the whole stream: with a 16-byte key, byte 2050 uses key[2050 % 16], which is key[2]. On an
     * I/O error the partial file is deleted and false returned.
     */
    public boolean decryptStreamToFile(String seed, String filePath, InputStream inputStream) {
        FileOutputStream outputStream = openOutputStream(filePath);
        if (outputStream == null) {
            return false;
        }

        String secretKey = CryptoHelper.buildKey(seed);
        byte[] secretKeyBytes = secretKey.getBytes();

        int count;
        int maxBufferSize = 2 * 1024;
        byte[] buffer = new byte[maxBufferSize];
        byte[] outBuffer = new byte[maxBufferSize];
        int total = 0;

        try {
            while ((count = inputStream.read(buffer)) >= 0) {
                for (int i = 0; i < count; i++) {
                    outBuffer[i] = (byte) (buffer[i] ^ secretKeyBytes[(i + total) % secretKeyBytes.length]);
                }
                outputStream.write(outBuffer, 0, count);
                total += count;
            }
            inputStream.close();
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            new File(filePath).delete();
        }
        return false;
    }

    public boolean decryptStringToFile(String seed, String filePath, String data) {
        // The string's bytes, in the platform default charset, are decoded through an in-memory
        // stream.
        return decryptStreamToFile(seed, filePath, new ByteArrayInputStream(data.getBytes()));
    }

    public boolean decryptUrlToFile(String seed, String filePath, URL url) {
        HttpURLConnection connection;
        try {
            connection = openHttpConnection(url);
            // The request is sent here; an HTTP error status surfaces as an IOException and gives
            // false.
            return decryptStreamToFile(seed, filePath, connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void saveSecureContent(String html, String filePath, String password) {
        Logger.logDebug(tag, "Save content securely: " + filePath);
        // Writes under the hashed form of filePath, the name that decryptFileWithPassword and the
        // download checks look for; FileUtils2.writeSecureString performs the encoding with the
        // password.
        FileOutputStream fileOutputStream = openOutputStream(CryptoHelper.hashPath(filePath));
        FileUtils2.writeSecureString(password, fileOutputStream, html);
    }

    /**
     * downloadFileWithProgress calls this once per chunk read, with the fraction of Content-Length
     * received so far.
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }

}
