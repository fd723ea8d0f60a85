/*
 * Static helpers for the app's local content storage and sharing. They encrypt and decrypt files
 * with AES-CBC ciphers, whose two keys are derived on first use and then cached in static fields.
 * They also resolve cover and media paths inside issue folders, write files through a temporary
 * sibling that is renamed into place, and delete issue folders while keeping their cover. Reads go
 * through readFileBytes or openEncryptedStream, and writes go through writeFileSafely,
 * saveIssueCover or copyStreamWithProgress; all of them build ciphers with createEncryptCipher or
 * createDecryptCipher, so a file must be read with the same key flag it was written with. The
 * share helpers keep the dialog from buildShareDialog in the static currentShareDialog, so that
 * its click listeners can dismiss it.
 */
package melnevex.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.model2.BookFormat;
import callback.ApiCallback;
import config.AppConfig;
import device.DeviceCheck;
import melnevex.lib.ookbeeme.service.ApiError;
import app.magazine2.IssueInfo;
import model.ItemAccessResult;
import storage.ContentFileLocator;
import logging.Logger;
import org.jetbrains.annotations.NotNull;
import listeners.CoverSizeListener;

import melnevex.lib.data.MagazineInfo;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.FileWriteFallback;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.security.KeyDerivation;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.bouncycastle.crypto.params.KeyParameter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The cache directory path, both key arrays and the current share dialog
 * live in static fields, and all callers in the process share them.
 */
public class CacheFileUtils {

    /**
     * Appended to the target name to form the sibling temp file that writeFileSafely and
     * writeFileAtomically write first and then rename onto the target. For example, data.json is
     * written as data.json.obtemp.
     */
    private static final String TEMP_FILE_SUFFIX = ".obtemp";
    /**
     * Set from the context's cache directory on the first copyToCache call and reused after that,
     * so later calls ignore the cache directory of the context they pass.
     */
    private static String cacheDirPath;
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * Values for shareContent's shareType. Type 0 takes the dialog path, and every other value
     * goes through the intent chooser path. Within that path, type 2 opens its own dialog and type
     * 3 builds a filtered target list.
     */
    public static final int SHARE_TYPE_FACEBOOK = 0;
    public static final int SHARE_TYPE_TWITTER = 1;
    public static final int SHARE_TYPE_LINE = 2;
    /**
     * Read through isImageShareEnabled by every share path. When false, no image stream is
     * attached, and the image options show a notice dialog instead.
     */
    private static boolean imageShareEnabled;
    /**
     * Holds the dialog most recently built by shareContent. Its click listeners reach the dialog
     * through this field to dismiss it, so a newer shareContent call replaces the reference the
     * older listeners see.
     */
    private static androidx.appcompat.app.AppCompatDialog currentShareDialog;

    private static long FILE_SIZE_LIMIT = 1000000L;

    public static final int MAGAZINE_TYPE = 0;
    public static final int BOOK_TYPE = 1;

    /**
     * Upper-case extensions, compared against the upper-cased extension cut from a media path in
     * getIssueFile and interactiveFileExists.
     */
    public static final String EXT_JPG = "JPG";
    public static final String EXT_PDF = "PDF";
    public static final String EXT_MP4 = "MP4";
    public static final String EXT_MP3 = "MP3";
    public static final String EXT_MOV = "MOV";
    public static final String EXT_AVI = "AVI";
    public static final String EXT_PNG = "PNG";

    /**
     * Extensions used on disk in place of the media extensions. For example, clip.mp4 is stored as
     * clip.ob4 under the video folder.
     */
    public static final String JPG_FILE_SUFFIX = "objp";
    public static final String PNG_FILE_SUFFIX = "obpn";
    public static final String MP4_FILE_SUFFIX = "ob4";
    public static final String MP3_FILE_SUFFIX = "ob3";
    public static final String MOV_FILE_SUFFIX = "obmo";
    public static final String AVI_FILE_SUFFIX = "obav";

    private static final String LOCALE_THAI = "th";
    private static final String LOCALE_ENGLISH = "en";
    public static final String PLATFORM_SUFFIX = "_android";

    /**
     * The interactive folder sits inside an issue folder, and the video, sound and img folders sit
     * inside it.
     */
    public static final String INTERACTIVE_DIR = "interactive";
    public static final String VIDEO_DIR = "video";
    public static final String SOUND_DIR = "sound";
    public static final String IMAGE_DIR = "img";

    /**
     * 16-byte AES keys, filled on first use by getPrimaryKey and getSecondaryKey and then kept for
     * the life of the process. The primary key depends on StorageUtil.lastPath and the current
     * user code as they were at that first use; changing either later does not change the cached
     * key.
     */
    private static byte[] primaryKeyBytes, secondaryKeyBytes;
    /**
     * Encoded seed text that CryptoUtils.decode turns into the key seed. If decoding throws,
     * KEY_SEED_NAME is used instead.
     */
    private static final String ENCODED_KEY_NAME = "b2JyZXNvdXJjZQ==";
    private static final String KEY_SEED_NAME = "appsign";

    /**
     * Shows at most one fractional digit. Used only by formatMegabytes.
     */
    private static DecimalFormat SIZE_FORMAT = new DecimalFormat("#.#");

    /**
     * Builds AES in CBC mode with zero-byte padding, in decrypt mode. No IV is passed, so every
     * file under the same key starts from the same chaining state. On decryption the padding
     * strips all trailing zero bytes, so plaintext that itself ends in zero bytes comes back
     * shorter.
     */
    public static org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher createDecryptCipher(boolean readSecondaryKey) {
        org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher cipher =
                new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(new org.bouncycastle.crypto.modes.CBCBlockCipher(new org.bouncycastle.crypto.engines.AESEngine()),
                        new org.bouncycastle.crypto.paddings.ZeroBytePadding());
        // true selects the key salted with the storage path and group name
        cipher.init(false, new KeyParameter(readSecondaryKey ? getPrimaryKey() : getSecondaryKey()));
        return cipher;

    }

    /**
     * Tries the store app's market URI first. If no activity handles it, the
     * ActivityNotFoundException leads to the web URI for the same package id. If that second start
     * also fails, its exception propagates to the caller.
     */
    public static void openPlayStore(Context context, String packageName) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }


    /**
     * Same construction as createDecryptCipher, in encrypt mode. A true flag selects
     * getPrimaryKey, which includes the storage path and the user code; false selects
     * getSecondaryKey. Zero padding always adds bytes up to the next block boundary: 20 bytes
     * become 32, and a full 16 bytes also become 32.
     */
    public static org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher createEncryptCipher(boolean readSecondaryKey) {
        org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher cipher =
                new org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher(new org.bouncycastle.crypto.modes.CBCBlockCipher(new org.bouncycastle.crypto.engines.AESEngine()),
                        new org.bouncycastle.crypto.paddings.ZeroBytePadding());
        cipher.init(true, new KeyParameter(readSecondaryKey ? getPrimaryKey() : getSecondaryKey()));
        return cipher;
    }

    /**
     * Total size is the block count times the block size. Formatter.formatFileSize turns it into a
     * short string with units for the context's locale.
     */
    public static String formatTotalSpace(String path, Context context) {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        return Formatter.formatFileSize(context, totalBlocks * blockSize);
    }


    /**
     * Stores four StorageUtil fields as plain JSON in screen_config.dat under the primary root.
     * loadScreenConfig reads them back.
     */
    public static boolean saveScreenConfig() {

        File cfgFile = new File(StorageUtil.getPrimaryRoot(), "screen_config.dat");

        JSONObject jsonObject = new JSONObject();

        try {

            // The JSON keys do not match the field names; loadScreenConfig reverses the same
            // mapping, so the two methods must change together.
            jsonObject.put("verti_screen_width", StorageUtil.cacheLevel);
            jsonObject.put("verti_screen_height", StorageUtil.maxRetries);
            jsonObject.put("hori_screen_width", StorageUtil.retryCount);
            jsonObject.put("hori_screen_height", StorageUtil.pendingCount);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // The write is unencrypted, which is why loadScreenConfig reads this file with the
        // no-decrypt flag. deleteRecursively skips paths containing this file name, so the file
        // survives folder cleanup.
        writeFileSafely(cfgFile, jsonObject.toString().getBytes(), false, false);

        return true;

    }

    /**
     * Encrypts the bytes with the false-flag (secondary) key and writes them straight to the
     * getCoverFile path, so readers must use readSecondaryKey false. Returns false if the file
     * cannot be opened or writing throws.
     */
    public static boolean saveIssueCover(MagazineIssueInfo magazineIssue, byte[] data, int type) {

        File coverFile = getCoverFile(magazineIssue, type);

        // Parent folders are created only when the cover is absent; if it already exists, its
        // parent exists too.
        if (!coverFile.exists()) {
            coverFile.getParentFile().mkdirs();
        }

        java.io.FileOutputStream file;
        org.bouncycastle.crypto.io.CipherOutputStream out;

        try {
            file = new java.io.FileOutputStream(coverFile);

            out = new org.bouncycastle.crypto.io.CipherOutputStream(
                    file, createEncryptCipher(false));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        try {
            out.write(data);
            // Closing the cipher stream runs doFinal, which writes the last padded block. Without
            // the close, the file would end one block short.
            out.close();
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Encrypts the bytes into obmagazines/<magazineCode>/Cover.JPEG, then copies that ciphertext
     * into the folder of the latest issue. Both files therefore hold identical bytes, readable
     * with the false-flag key. Returns false if the file cannot be opened or any step throws.
     */
    public static boolean saveMagazineCover(MagazineInfo magazine, byte[] data) {

        File primaryFolder = StorageUtil.getPrimaryRoot();

        File savedMagFolder = new File(primaryFolder, "obmagazines");

        // Only one folder level is created, so the primary root must already exist.
        if (!savedMagFolder.isDirectory()) {
            if (!savedMagFolder.exists())
                savedMagFolder.mkdir();
        }

        File specificMagFolder = new File(savedMagFolder, magazine.getMagazineCode());

        if (!specificMagFolder.isDirectory() || !specificMagFolder.exists()) {
            specificMagFolder.mkdir();
        }

        // Concatenating the enum gives its constant name, so the file is Cover.JPEG, the same name
        // preserveCover looks for.
        File magCover = new File(specificMagFolder, "Cover." + Bitmap.CompressFormat.JPEG);

        // The per-issue folder is named by the issue code of the latest issue, inside the
        // magazine's folder.
        File magNewCover = new File(specificMagFolder, magazine.getLastedMagazineIssueInfo().getIssueCode());

        if (!magNewCover.exists() && !magNewCover.isDirectory()) {
            magNewCover.mkdir();
        }

        File magNewIssueCover = new File(magNewCover, "Cover." + Bitmap.CompressFormat.JPEG);

        java.io.FileOutputStream file;
        org.bouncycastle.crypto.io.CipherOutputStream out;

        try {
            file = new java.io.FileOutputStream(magCover);

            out = new org.bouncycastle.crypto.io.CipherOutputStream(
                    file, createEncryptCipher(false));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        try {
            out.write(data);
            out.close();
            file.close();

            // copyFile copies bytes without a cipher, so the copy stays encrypted exactly like the
            // source.
            copyFile(magCover, magNewIssueCover);

            // Both the magazine and its latest issue are pointed at the magazine-level file, not
            // at the per-issue copy.
            magazine.setCoverPath(magCover.getPath());
            magazine.getLastedMagazineIssueInfo().setCoverPath(magCover.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Types 0 and 2 go under obmagazines and all other types under obbooks, as
     * <root>/<folder>/<headCode>/<issueCode>. For example, type 2 with head H1 and issue I9 gives
     * root/obmagazines/H1/I9. deleteMagazineIssue passes these folders to preserveCover.
     */
    private static File getIssueDirectory(File mPath, MagazineIssueInfo magazineIssue){

        File localIssue;

        if (magazineIssue.getMagazineIssueType() == 0 || magazineIssue.getMagazineIssueType() == 2) {
            localIssue = new File(mPath, "obmagazines" + "/" + magazineIssue.getHeadCode() + "/" + magazineIssue.getIssueCode());

        } else {
            localIssue = new File(mPath, "obbooks" + "/" + magazineIssue.getHeadCode() + "/" + magazineIssue.getIssueCode());
        }
        return localIssue;
    }

    /**
     * Returns false for a null issue or a missing file. Otherwise it returns the result of
     * File.delete.
     */
    public static boolean deleteCover(MagazineIssueInfo magazineIssue, int mode) {

        if (magazineIssue == null) {
            return false;
        }

        File coverPath = getCoverFile(magazineIssue, mode);

        if (coverPath.exists()) {
            return coverPath.delete();
        }

        return false;
    }

    /**
     * Decrypts the file through openStream into a file of the same name in the app cache folder
     * and returns that File. If the source cannot be opened, the target path is returned without
     * writing, so it may not exist or may still hold earlier contents. Copy errors are printed,
     * and the partly written file is still returned.
     */
    public static File copyToCache(File file, Context context, boolean readSecondaryKey){
        if (cacheDirPath == null) {
            cacheDirPath = context.getCacheDir().getPath();
        }

        File cachedFile = new File(cacheDirPath, file.getName());

        InputStream is = openStream(file, readSecondaryKey);
        if (is == null) {
            return cachedFile;
        }
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(cachedFile);
            IOUtils.copy(is, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here, whether the copy succeeded or not.
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(is);
        }
        return cachedFile;
    }

    /**
     * Compares the int against each ContentType's int value in turn; the first match wins.
     * SKILLLANE maps to "video", and any unmatched value gives "unknown".
     */
    public static String contentTypeNameFromInt(int contentType){

        if(contentType == ContentType.MAGAZINE.getIntValue()){
            return "magazine";
        }
        else if(contentType == ContentType.NEWSPAPER.getIntValue()){
            return "newspaper";
        }
        else if(contentType == ContentType.BOOK.getIntValue()){
            return "book";
        }
        else if(contentType == ContentType.DISNEYBOOK.getIntValue()){
            return "disney";
        }
        else if(contentType == ContentType.AUDIO.getIntValue()){
            return "audio";
        }
        else if(contentType == ContentType.COMIC.getIntValue()){
            return "comic";
        }
        else if(contentType == ContentType.NOVEL.getIntValue()){
            return "novel";
        }
        else if(contentType == ContentType.WRITER.getIntValue()){
            return "writer";
        }
        else if(contentType == ContentType.SKILLLANE.getIntValue()){
            return "video";
        }
        else if(contentType == ContentType.ARTICLE.getIntValue()){
            return "article";
        }

        return "unknown";
    }

    /**
     * Same mapping as contentTypeNameFromInt, keyed on the enum. A null argument throws
     * NullPointerException at the first equals call.
     */
    public static String contentTypeNameFromEnum(ContentType contentType){

        if(contentType.equals(ContentType.MAGAZINE)){
            return "magazine";
        }
        else if(contentType.equals(ContentType.NEWSPAPER)){
            return "newspaper";
        }
        else if(contentType.equals(ContentType.BOOK)){
            return "book";
        }
        else if(contentType.equals(ContentType.DISNEYBOOK)){
            return "disney";
        }
        else if(contentType.equals(ContentType.AUDIO)){
            return "audio";
        }
        else if(contentType.equals(ContentType.COMIC)){
            return "comic";
        }
        else if(contentType.equals(ContentType.NOVEL)){
            return "novel";
        }
        else if(contentType.equals(ContentType.WRITER)){
            return "writer";
        }
        else if(contentType.equals(ContentType.SKILLLANE)){
            return "video";
        }
        else if(contentType.equals(ContentType.ARTICLE)){
            return "article";
        }

        return "unknown";
    }

    /**
     * contentType is ignored; the result is the issue folder from ContentFileLocator.
     */
    public static File getInteractiveFileForContent(IssueInfo issue, int contentType){

        return ContentFileLocator.getIssueDir(issue);

    }

    /**
     * type is ignored; this delegates to the two-argument getIssueFile.
     */
    public static File getIssueFile(File magazineDir, String filePath, int type) {

        return getIssueFile(magazineDir, filePath);
    }

    /**
     * Resolves the same stored path as getIssueFile but only tests that it exists. It still
     * creates the interactive folder, but not the media subfolders. Unknown extensions return
     * false.
     */
    public static boolean interactiveFileExists(File magazineDir, String filePath){

        File interactiveDir = new File(magazineDir, INTERACTIVE_DIR);

        if(!interactiveDir.exists()){
            interactiveDir.mkdir();
        }

        // The name keeps its trailing dot, so a/b.mp4 gives the name a/b. and the stored file
        // a/b.ob4. With no dot, extpos is -1: the whole path becomes the extension and the name is
        // empty.
        int extpos = filePath.lastIndexOf('.');
        String ext = filePath.substring(extpos + 1).toUpperCase();
        String name = filePath.substring(0, extpos + 1);

        if (ext.equals(EXT_AVI)) {
            File videoDir = new File(interactiveDir, VIDEO_DIR);
            File aviFile = new File(videoDir, name+AVI_FILE_SUFFIX);
            return aviFile.exists();

        }
        else if(ext.equals(EXT_JPG)){

            File imgDir = new File(interactiveDir, IMAGE_DIR);
            File jpgFile = new File(imgDir, name+JPG_FILE_SUFFIX);
            return jpgFile.exists();
        }
        else if(ext.equals(EXT_PNG)){

            File imgDir = new File(interactiveDir, IMAGE_DIR);
            File pngFile = new File(imgDir, name+PNG_FILE_SUFFIX);
            return pngFile.exists();
        }
        else if (ext.equals(EXT_MP4)){

            File vidDir = new File(interactiveDir, VIDEO_DIR);
            File mp4File = new File(vidDir, name+MP4_FILE_SUFFIX);
            return mp4File.exists();
        }
        else if(ext.equals(EXT_MOV)){

            File vidDir = new File(interactiveDir, VIDEO_DIR);
            File movFile = new File(vidDir, name+MOV_FILE_SUFFIX);
            return movFile.exists();
        }
        else if(ext.equals(EXT_MP3)){

            File sndDir = new File(interactiveDir, SOUND_DIR);
            File mp3File = new File(sndDir, name+MP3_FILE_SUFFIX);
            return mp3File.exists();
        }

        return false;
    }

    /**
     * type is ignored; this delegates to the two-argument form.
     */
    public static boolean interactiveFileExists(File magazineDir, String filePath, int type) {
        return interactiveFileExists(magazineDir, filePath);
    }

    /**
     * Decrypts with a StringCipher built from the key and IV. Any exception is printed and null is
     * returned, so callers must check for null.
     */
    public static String decryptString(String strData, String key, String iv) {

        StringCipher cipher = new StringCipher(key);
        cipher.setIv(iv);

        String decryptData = null;
        try {
            decryptData = cipher.decrypt(strData);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return decryptData;
    }



    /**
     * The integer divisions truncate to whole megabytes before dividing by 1024.0. For example,
     * 3,500,000,000 bytes gives 3337 MB and then about 3.259 GB.
     */
    public static double getTotalSpaceGb(String path) {
        StatFs stat = new StatFs(path);
        long totalBlocks = stat.getBlockCount();
        long blockSize = stat.getBlockSize();
        long bytesTotal = totalBlocks * blockSize;
        long mbTotal = bytesTotal / 1024 / 1024;
        double Gb = mbTotal / 1024.0;
        return Gb;
    }

    /**
     * Builds one label per root: the external storage folder is labelled Local and every other
     * root Removable. Each label has the form "<label> <available>/(<total>)".
     */
    public static String[] buildStorageLabels(String[] roots, Context context) {

        String[] labels = new String[roots.length];

        for (int i = 0; i < roots.length; i++) {

            String path = roots[i];

            DecimalFormat format = new DecimalFormat("%#.##");

            if (path.equals(Environment.getExternalStorageDirectory().getPath())) {
                labels[i] = context.getString(R.string.lib_Local) + " " + formatAvailableSpace(path, context) + "/(" + formatTotalSpace(path, context) + ")";
            } else {
                labels[i] = context.getString(R.string.lib_Removable) + " " + formatAvailableSpace(path, context) + "/(" + formatTotalSpace(path, context) + ")";
            }
        }

        return labels;
    }

    /**
     * Excluded devices return false. Otherwise the result is true only when /proc/cpuinfo contains
     * both an Intel token and an Atom token, in capitalized or lower-case form; all-caps text does
     * not match. Any exception gives false.
     */
    public static boolean isIntelAtomCpu() {

        try {
            if (DeviceCheck.isExcludedDevice()) {
                return false;
            }

            String content = readCpuInfo();

            boolean hasIntel = false;
            boolean hasATOM = false;
            if (content.contains("Intel") || content.contains("intel")) {
                hasIntel = true;
            }
            if (content.contains("Atom") || content.contains("atom")) {
                hasATOM = true;
            }
            if (hasIntel && hasATOM) {
                return true;
            }
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    /**
     * Returns an empty string when /proc/cpuinfo is absent. On a read error it returns the lines
     * read so far, each ended with a newline.
     */
    public static String readCpuInfo() {
        StringBuffer sb = new StringBuffer();
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                    sb.append(aLine + "\n");
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Appends to the log and keeps any earlier content.
     */
    public static void writeLog(String filename, String message) {
        writeLogFile(filename, message, false);
    }

    /**
     * The log is <filename>.txt in the external storage root. isNew deletes the file first, so the
     * message starts a fresh file. Each message is followed by a line separator. Write errors are
     * printed and otherwise ignored.
     */
    public static void writeLogFile(String filename, String message, boolean isNew) {

        File file = new File(Environment.getExternalStorageDirectory(), filename + ".txt");

        if (isNew) {
            file.delete();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            buf.append(message);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which gives false. The
     * flag only shapes the returned info, not the outcome.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static boolean isConnectionAvailable(Context context) {
        final ConnectivityManager connected = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return false;
    }

    /**
     * Returns the issue folder itself, not a file inside it; type is ignored.
     */
    @Deprecated
    public static File getLegacyCoverFile(MagazineIssueInfo magazineIssueInfo, int type){
        return ContentFileLocator.getIssueDir(magazineIssueInfo);
    }

    /**
     * Cover.JPEG inside the ContentFileLocator issue folder; type is ignored. saveIssueCover and
     * deleteCover both use this path, so they always agree on it.
     */
    public static File getCoverFile(MagazineIssueInfo magazineIssueInfo, int type){

        File path;

        path = new File(ContentFileLocator.getIssueDir(magazineIssueInfo),"Cover."+Bitmap.CompressFormat.JPEG);

        return path;
    }

    /**
     * Delegates with only the issue code.
     */
    public static File getEpubDir(IssueInfo magazineIssue){

        return ContentFileLocator.ensureEpubDir(magazineIssue.getIssueCode());
    }

    /**
     * Uses the folder names magazine/ and books/ under the primary root, unlike the
     * obmagazines/obbooks layout of getIssueDirectory. Types 0 and 2 count as magazines.
     */
    public static File getIssueLocalDir(MagazineIssueInfo magazineIssue) {

        if (magazineIssue.getMagazineIssueType() == 0 || magazineIssue.getMagazineIssueType() == 2) {
            return new File(StorageUtil.getPrimaryRoot(), "magazine/" + magazineIssue.getHeadCode() + "/" + magazineIssue.getIssueCode());
        }

        return new File(StorageUtil.getPrimaryRoot(), "books/" + magazineIssue.getHeadCode() + "/" + magazineIssue.getIssueCode());
    }

    /**
     * "deva/" followed by StorageUtil.lastPath as it is at call time.
     */
    public static String getDevaPrefix() {
        return "deva/" + StorageUtil.lastPath;
    }

    /**
     * "me/" followed by the numeric id from the current session token.
     */
    public static String getMePrefix() {
        return "me/" + UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
    }

    /**
     * "melnevex/" followed by the same numeric id as getMePrefix.
     */
    public static String getMelnevexPrefix() {
        return "melnevex/" + UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
    }

    /**
     * Reads the "hashmap_etag" preference, parses it as a JSON map and returns the entry for key.
     * id is the default given to getString, so when nothing is stored, id itself is what gets
     * parsed.
     */
    public static String getStoredEtag(String key, String id) {
        return (String) SharedPreferenceUtils.jsonToMap(getStringPref("hashmap_etag", id)).get(key);
    }

    /**
     * Available blocks times block size, formatted the same way as formatTotalSpace.
     */
    public static String formatAvailableSpace(String path, Context context) {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return Formatter.formatFileSize(context, availableBlocks * blockSize);
    }


    /**
     * A null path gives false; otherwise the result is File.exists.
     */
    public static boolean fileExists(String imagePath) {
        if (imagePath == null)
            return false;
        File f = new File(imagePath);
        if (!f.exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps the aspect ratio by fixing one side to its limit. With fitWidth, 800x600 into maxW 400
     * gives 400x300. The other side uses integer division, so a zero old side throws
     * ArithmeticException, and products above the int range overflow.
     */
    public static int[] scaleDimensions(int oldW, int oldH, int maxW, int maxH, boolean fitWidth) {

        int[] retVal = new int[2];

        if (fitWidth) { // change width first
            retVal[0] = maxW;
            retVal[1] = oldH * retVal[0] / oldW;
        } else {
            retVal[1] = maxH;
            retVal[0] = oldW * retVal[1] / oldH;
        }

        return retVal;
    }

    /**
     * Always fits the width; maxH and fitWidth are not read. For example, 1000x1500 into maxW 300
     * gives 300x450.
     */
    public static int[] scaleDimensionsToWidth(int oldW, int oldH, int maxW, int maxH, boolean fitWidth) {

        int[] retVal = new int[2];

        retVal[0] = maxW;
        retVal[1] = oldH * retVal[0] / oldW;

        return retVal;
    }

    /**
     * Returns true when memSize is greater than the bytes currently allocated on the native heap,
     * and in that case shows the Cannot_Load_Content toast if shouldShowToast is set. Otherwise it
     * returns false.
     */
    public static boolean hasEnoughHeap(Context context, long memSize, boolean shouldShowToast) {
        if (memSize > Debug.getNativeHeapAllocatedSize()) {
            if (shouldShowToast) {
                showToastResId(context, R.string.lib_Cannot_Load_Content);
            }
            return true;
        }
        return false;
    }

    /**
     * Only strings of at least ten characters count: "0812345678" gives true, while "012" gives
     * false because it is too short.
     */
    public static boolean startsWithZero(String s) {
        if (s != null && s.length() >= 10) {
            CharSequence firstChar = s.subSequence(0, 1);
            if (firstChar.equals("0")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes into the ETag preferences of the app context. apply() saves asynchronously, so the
     * value is readable right away in this process, but the disk write may finish later.
     */
    public static final void saveStringPref(String key, String value) {
        SharedPreferenceUtils.getETagPrefs(AppConfig.getInstance().getContext()).edit().putString(key, value).apply();
    }

    /**
     * id is the default returned when key is absent.
     */
    public static final String getStringPref(String key, String id) {
        return SharedPreferenceUtils.getETagPrefs(AppConfig.getInstance().getContext()).getString(key, id);
    }

    /**
     * Moves a stored session from token.ob into preferences through saveObToken. The old file is
     * deleted only after parsing and saving succeed; malformed JSON leaves the file in place for
     * the next call. The bytes are decoded with the platform default charset.
     */
    public static void migrateTokenFile(Context context) {
        File oldToken = new File(context.getFilesDir(), "token.ob");
        if (oldToken.exists()) {
            byte[] dataBytes = FileUtils2.readFileBytes(oldToken);
            String dataStr = new String(dataBytes);
            try {
                JSONObject oldTokenObj = new JSONObject(dataStr);
                UserSession session = new UserSession(oldTokenObj);
                SharedPreferenceUtils.saveObToken(context, session.toJson().toString());
                oldToken.delete();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the primary seed from the decoded seed text (or KEY_SEED_NAME), StorageUtil.lastPath
     * and the current user code, then derives 16 bytes from it. If derivation throws,
     * primaryKeyBytes stays null and the next getPrimaryKey call tries again.
     */
    public static void initKeys() {

        String keyStr;
        try {
            keyStr = new String(CryptoUtils.decode(ENCODED_KEY_NAME), "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            keyStr = KEY_SEED_NAME;

        } catch (IOException e) {
            e.printStackTrace();
            keyStr = KEY_SEED_NAME;
        }

        keyStr = keyStr + StorageUtil.lastPath;
        keyStr = keyStr + ApiManager.getInstance().getCurrentRequest().getUserCode();

        try {
            primaryKeyBytes = deriveKey(keyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The seed string becomes the salt through the platform default charset, and 16 is the
     * requested length, the size of an AES-128 key.
     */
    private static byte[] deriveKey(String ss)
            throws Exception {

        byte[] salt = ss.getBytes();

        byte[] bytes = KeyDerivation.derive(salt, 16);

        return bytes;
    }

    /**
     * Maps a media path to where it is stored, creating the interactive folder and the media
     * folder as needed. The extension is matched case-insensitively. Images go to img, mp4, mov
     * and avi to video, and mp3 to sound, with the extension swapped. For example, p1.JPG becomes
     * interactive/img/p1.objp. Unknown extensions return the interactive folder itself.
     */
    public static File getIssueFile(File magazineDir, String filePath) {

        File interactiveDir = new File(magazineDir, INTERACTIVE_DIR);

        if (!interactiveDir.exists()) {
            interactiveDir.mkdir();
        }

        File theFile;

        int extpos = filePath.lastIndexOf('.');

        String ext = filePath.substring(extpos + 1).toUpperCase();

        String name = filePath.substring(0, extpos + 1);

        if (ext.equals(EXT_AVI)) {

            // Only this one folder level is created, so a filePath with subfolders needs those
            // subfolders to exist already before the file can be written.
            theFile = new File(interactiveDir, VIDEO_DIR);

            if (!theFile.exists()) {
                theFile.mkdir();
            }

            return new File(theFile, name + AVI_FILE_SUFFIX);

        } else if (ext.equals(EXT_JPG)) {

            theFile = new File(interactiveDir, IMAGE_DIR);

            if (!theFile.exists()) {
                theFile.mkdir();
            }

            return new File(theFile, name + JPG_FILE_SUFFIX);

        } else if (ext.equals(EXT_PNG)) {

            theFile = new File(interactiveDir, IMAGE_DIR);

            if (!theFile.exists()) {
                theFile.mkdir();
            }

            return new File(theFile, name + PNG_FILE_SUFFIX);

        } else if (ext.equals(EXT_MP4)) {

            theFile = new File(interactiveDir, VIDEO_DIR);

            if (!theFile.exists()) {
                theFile.mkdir();
            }

            return new File(theFile, name + MP4_FILE_SUFFIX);

        } else if (ext.equals(EXT_MOV)) {

            theFile = new File(interactiveDir, VIDEO_DIR);

            if (!theFile.exists()) {
                theFile.mkdir();
            }

            return new File(theFile, name + MOV_FILE_SUFFIX);

        } else if (ext.equals(EXT_MP3)) {

            theFile = new File(interactiveDir, SOUND_DIR);

            if (!theFile.exists()) {
                theFile.mkdir();
            }

            return new File(theFile, name + MP3_FILE_SUFFIX);

        }

        return interactiveDir;
    }


    /**
     * Reads to the end of the stream without progress reports. The stream is left open.
     */
    public static byte[] readAllBytes(InputStream inpt) throws IOException {


        byte[] read = readAllBytesWithProgress(inpt, null);

        return read;
    }

    /**
     * Copies the stream into memory in 1000-byte chunks until read returns -1. The listener, if
     * given, gets the running total after each chunk and onComplete once at the end. The input
     * stream is not closed here.
     */
    public static byte[] readAllBytesWithProgress(InputStream inpt, CoverSizeListener listener) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1000];

        int len;

        if (listener == null) {
            while ((len = inpt.read(buffer, 0, buffer.length)) > 0) {
                bos.write(buffer, 0, len);

            }
        } else {
            while ((len = inpt.read(buffer, 0, buffer.length)) > 0) {
                bos.write(buffer, 0, len);
                ByteArrayOutputStream os = bos;
                listener.onCoverSize(os.size());
            }
            listener.onComplete();
        }


        byte[] toBytes = bos.toByteArray();

        bos.close();
        bos = null;

        return toBytes;

    }

    /**
     * Copies until end of stream. Neither stream is closed; the caller owns both.
     */
    private static void copyStreamRaw(InputStream inpt, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        while ((len = inpt.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }


    /**
     * Copies the input to the file, encrypting it when useCIpher is set. In both branches this
     * method closes the output and the input, so the caller must not use them afterwards. The
     * listener counts plaintext bytes read; with encryption the file ends up larger. If a read or
     * write throws, nothing is closed and onComplete does not fire.
     */
    public static void copyStreamWithProgress(FileOutputStream out, InputStream inpt, CoverSizeListener listener, boolean useCIpher, boolean readSecondaryKey) throws IOException {

        byte[] buf = new byte[1024];
        int len;
        if (useCIpher) {

            OutputStream cipherStream = new org.bouncycastle.crypto.io.CipherOutputStream(out, createEncryptCipher(readSecondaryKey));

            if (listener != null) {
                int size = 0;
                while ((len = inpt.read(buf)) > 0) {
                    cipherStream.write(buf, 0, len);
                    size += len;
                    listener.onCoverSize(size);
                }
            } else {
                while ((len = inpt.read(buf)) > 0) {
                    cipherStream.write(buf, 0, len);
                }
            }
            // Closing the cipher stream writes the final padded block. Without it the last partial
            // block would be lost.
            cipherStream.close();

            out.close();
            inpt.close();

        } else {

            if (listener != null) {
                int size = 0;
                while ((len = inpt.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    size += len;
                    listener.onCoverSize(size);
                }
            } else {
                while ((len = inpt.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            out.close();
            inpt.close();
        }

        if (listener != null) {
            listener.onComplete();
        }


    }

    public interface ListResultCallback {

        void onSuccess(ItemAccessResult info);

        void onFailure(ApiError error);
    }


    /**
     * Implemented by callers of requestContentInfo.
     */
    public interface ResultCallback {

        void onSuccess(ItemAccessResult info);

        void onFailure(ApiError error);
    }

    /**
     * Always encrypts; it is the true-cipher case of copyStreamWithProgress.
     */
    public static void copyStreamEncrypted(FileOutputStream out, InputStream inpt, CoverSizeListener listener, boolean readSecondaryKey) throws IOException {
        copyStreamWithProgress(out, inpt, listener, true, readSecondaryKey);
    }

    /**
     * Writes the bytes to the temp sibling and returns the result of renaming it onto f. If the
     * write throws, the result is false and the temp file may remain.
     */
    public static boolean writeFileAtomically(File f, byte[] contents) {
        boolean result = false;
        try {
            File tempFile = getTempFile(f);

            OutputStream out = new FileOutputStream(tempFile);
            out.write(contents);
            out.flush();
            out.close();
            result = tempFile.renameTo(f);
            out = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uses the same naming rule that writeFileSafely builds inline.
     */
    private static File getTempFile(File f) {
        return new File(f.getParent(), f.getName() + TEMP_FILE_SUFFIX);
    }

    /**
     * Encrypted form of writeFileSafely.
     */
    public static boolean writeEncryptedFile(File f, byte[] contents, boolean readSecondaryKey) {
        return CacheFileUtils.writeFileSafely(f, contents, true, readSecondaryKey);
    }


    /**
     * Always decrypts, using the chosen key; returns null if the file cannot be opened.
     */
    public static InputStream openStream(File f, boolean readSecondaryKey) {

        return openEncryptedStream(f, false, readSecondaryKey);
    }

    /**
     * isIssueZip returns the raw file stream; otherwise the stream is wrapped to decrypt. Returns
     * null when the file cannot be opened or the cipher cannot be built. The caller owns the
     * stream and must close it.
     */
    public static InputStream openEncryptedStream(File f, boolean isIssueZip, boolean readSecondaryKey) {
        InputStream inputStream = null;
        try {
            InputStream fileInput = new FileInputStream(f);
            if (isIssueZip) {
                inputStream = fileInput;
            } else {
                inputStream = new org.bouncycastle.crypto.io.CipherInputStream(fileInput, createDecryptCipher(readSecondaryKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return inputStream;
        }
        return inputStream;
    }

    /**
     * Writes to the temp sibling, encrypting when asked, and returns true only if the rename onto
     * f succeeds. A FileNotFoundException passes the temp file and the given contents to
     * FileWriteFallback, and the result stays false. Any other exception is printed and returns
     * false.
     */
    public static boolean writeFileSafely(File f, byte[] contents, boolean encrypt, boolean readsecondary) {

        boolean result = false;

        File tempFile = new File(f.getParent(), f.getName() + TEMP_FILE_SUFFIX);

        try {
            FileOutputStream fileWriter = new FileOutputStream(tempFile);
            if (encrypt) {
                OutputStream cipherStream = new org.bouncycastle.crypto.io.CipherOutputStream(
                        fileWriter, createEncryptCipher(readsecondary));
                cipherStream.write(contents);
                cipherStream.flush();
                // The cipher stream is closed before the rename, so the final block is already in
                // the temp file when it takes the target's name.
                cipherStream.close();
                result = tempFile.renameTo(f);
                fileWriter.close();
                fileWriter = null;
            } else {
                // FileOutputStream writes go straight to the file descriptor, so the bytes are on
                // disk before the rename even though close comes after it.
                fileWriter.write(contents);

                result = tempFile.renameTo(f);
                fileWriter.close();
                fileWriter = null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            new FileWriteFallback().write(tempFile, contents);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The output array is sized by getOutputSize, which with zero padding is always the next
     * multiple of 16 above the input. For example, 20 bytes give 32, and 16 bytes also give 32.
     * The whole array is returned.
     */
    public static byte[] encryptBytes(byte[] data, boolean readSecondaryKey)
            throws Exception {
        org.bouncycastle.crypto.BufferedBlockCipher cipher = createEncryptCipher(readSecondaryKey);

        byte[] cipherText = new byte[cipher.getOutputSize(data.length)];

        int ctLength = cipher.processBytes(data, 0, data.length, cipherText, 0);

        ctLength += cipher.doFinal(cipherText, ctLength);

        return cipherText;
    }

    /**
     * The result is trimmed to the length reported by processBytes plus doFinal, which drops the
     * stripped zero padding. Input whose length is not a multiple of 16 makes doFinal throw.
     */
    public static byte[] decryptBytes(byte[] encyptedData, boolean readSecondaryKey)
            throws Exception {

        org.bouncycastle.crypto.BufferedBlockCipher cipher = createDecryptCipher(readSecondaryKey);

        byte[] tempBuff = new byte[cipher.getOutputSize(encyptedData.length)];

        int tempLength = cipher.processBytes(encyptedData, 0, encyptedData.length, tempBuff, 0);

        tempLength += cipher.doFinal(tempBuff, tempLength);

        byte[] decryptData = new byte[tempLength];

        System.arraycopy(tempBuff, 0, decryptData, 0, decryptData.length);

        return decryptData;

    }

    /**
     * Decrypts with the chosen key; the two-key-flag form with isZip false.
     */
    public static byte[] readFileBytes(File path, boolean readSecondaryKey) {
        return readFileBytes(path, false, readSecondaryKey);
    }

    /**
     * Reads the whole file into memory, then returns it raw when isZip is set or decrypts it
     * otherwise. Exceptions are printed. If reading failed the result is null; if only decryption
     * threw, the raw file bytes are returned.
     */
    public static byte[] readFileBytes(File path, boolean isZip, boolean readSecondaryKey) {
        byte[] readBuff = null;
        try {
            FileInputStream inputFile = new FileInputStream(path);
            readBuff = CacheFileUtils.readAllBytes(inputFile);
            inputFile.close();
            if (isZip) return readBuff;
            readBuff = decryptBytes(readBuff, readSecondaryKey);
            inputFile.close();
            inputFile = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readBuff;

    }


    /**
     * Same check as the three-argument form, with the toast enabled.
     */
    public static boolean hasEnoughHeap(Context context, long requiredSize) {

        return hasEnoughHeap(context, requiredSize, true);
    }


    /**
     * Compares osW/osH with nsW/nsH by cross-multiplying, which avoids division. For example, 16x9
     * against 4x3 gives 48 > 36, so true. Large sides can overflow int.
     */
    public static boolean isWiderRatio(int osW, int osH, int nsW, int nsH) {
        return osW * nsH > osH * nsW;
    }


    /**
     * Measures the image and picks the sample size itself.
     */
    public static Bitmap decodeSampledBitmap(Context context, String imagePath, int reqdWidth, int reqdHeight) {

        return decodeSampledBitmap(context, imagePath, reqdWidth, reqdHeight, false);
    }

    /**
     * A first bounds-only decode gets the size. The scale is the smaller integer ratio: 2000x1500
     * for 500x500 gives min(4,3)=3, which BitmapFactory rounds down to a power of two (2), and
     * values below 1 act as 1. When hasEnoughHeap returns true, the scale is forced to 8.
     */
    public static Bitmap decodeSampledBitmap(Context context, String imagePath, int reqdWidth, int reqdHeight, boolean isalreadyscaled) {

        int scale = 1;

        if (!isalreadyscaled) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inScaled = true;
            BitmapFactory.decodeFile(imagePath, options);

            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            scale = Math.min(width / reqdWidth, height / reqdHeight);

            // Two bytes per pixel, matching the RGB_565 config used for the final decode.
            int numExpectedBytes = width * height * 2;
            boolean hasEnoughHeap = hasEnoughHeap(context, numExpectedBytes);
            if (hasEnoughHeap) {
                scale = 8;
            }
        }
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = scale;
        decodeOptions.inScaled = false;
        decodeOptions.inPurgeable = true;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(imagePath, decodeOptions);
    }

    /**
     * Both the cached body and the fresh body go to onSuccess, so the callback may fire twice for
     * one request. An error shows a toast and goes to onFailure; token expiry only shows a toast.
     */
    public static void requestContentInfo(final Context context, String contentId, int contentType, final ResultCallback callback) {

        // The session token and the stored previous package are sent with every item-access
        // request.
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        String groupNameOrAppId = AppConfig.getInstance().getPreviousPackage();


        ApiClient.Instance.getInstance().getFreemiumService().fetchItemAccess(authorInfo, groupNameOrAppId, contentType, contentId, new ApiCallback<ItemAccessResult>() {
            @Override
            public void onCachingBody(ItemAccessResult body) {

                callback.onSuccess(body);
            }

            @Override
            public void onComplete(ItemAccessResult body) {

                callback.onSuccess(body);

            }

            @Override
            public void onError(@NotNull ApiError call) {
                Toast.makeText(context, call.getMessage(), Toast.LENGTH_LONG).show();
                callback.onFailure(call);
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

                Toast.makeText(context, "token", Toast.LENGTH_LONG).show();

            }

        });
    }

    /**
     * Forwards completion and errors to callback when it is not null; cached bodies and token
     * expiry are ignored. StorageUtil.folderName is sent along with the URL.
     */
    public static void fetchBookInfo(final Context context, String url, final ApiCallback<ShareInfoResponse> callback) {


        ApiClient.Instance.getInstance().getShareService().getShareInfo(url, StorageUtil.folderName, new ApiCallback<ShareInfoResponse>() {
            @Override
            public void onCachingBody(ShareInfoResponse body) {
            }

            @Override
            public void onComplete(ShareInfoResponse info) {
                if (callback != null) {
                    callback.onComplete(info);
                }
            }


            @Override
            public void onError(@NotNull ApiError call) {
                if (callback != null) {
                    callback.onError(call);
                }
            }


            @Override
            public void onTokenExpired(@NotNull String tag) {

            }
        });
    }

    /**
     * Reads the file with the isZip flag, so it is not decrypted, matching the plain write in
     * saveScreenConfig. Bad JSON or a missing key deletes the file and returns false. Keys are
     * read in order, so fields assigned before the failing key keep their new values.
     */
    public static boolean loadScreenConfig(File f) {


        byte[] data = readFileBytes(f, true, false);

        if (data != null) {
            String datastr = new String(data);
            JSONObject json = null;
            try {
                json = new JSONObject(datastr);
                StorageUtil.retryCount = json.getInt("hori_screen_width");
                StorageUtil.pendingCount = json.getInt("hori_screen_height");

                StorageUtil.cacheLevel = json.getInt("verti_screen_width");
                StorageUtil.maxRetries = json.getInt("verti_screen_height");
                return true;
            } catch (JSONException e) {


                f.delete();
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Plain-text share through the system chooser.
     */
    public static void shareText(Context context, String shareText) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        context.startActivity(Intent.createChooser(intent, "Your Chooser Title"));
    }


    /**
     * An empty link makes the first option share title as a quote rather than a URL.
     */
    public static void shareContentWithoutExtra(String packageName, final String imagePath, final String title, Activity activity, final int shareType) {

        shareContent(packageName, imagePath, title, "", activity, shareType);

    }

    /**
     * Share type 0 shows a dialog. Its first option shares the link (or the title as a quote when
     * the link is empty) with ShareDialog; its second option shares the image when the app is
     * installed, or opens its store page when it is not. Every other type builds ACTION_SEND
     * image/jpeg intents for matching installed activities and opens a chooser with request code
     * 14.
     */
    public static void shareContent(final String packageName, final String imagePath, final String title, final String link, final Activity activity, final int shareType) {

        if (shareType == SHARE_TYPE_FACEBOOK) {


            if (isPackageInstalled(activity, "com.facebook.katana")) {

                currentShareDialog = buildShareDialog(activity, activity.getString(R.string.lib_share_facebook_how), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        ShareLinkContent content = null;

                                        // A non-empty link takes priority over the title.
                                        if (!TextUtils.isEmpty(link)) {

                                            content = new ShareLinkContent
                                                    .Builder()
                                                    .setContentUrl(Uri.parse(link))
                                                    .build();
                                        } else {
                                            content = new ShareLinkContent
                                                    .Builder()
                                                    .setQuote(title)
                                                    .build();
                                        }
                                        ShareDialog.show(activity, content);

                                        if (currentShareDialog != null && currentShareDialog.isShowing()) {
                                            currentShareDialog.dismiss();
                                        }
                                    }

                                }

                        , new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // The photo comes from a file Uri of imagePath, captioned with the
                                // title when one is given.
                                if (isImageShareEnabled()) {

                                    SharePhoto photo = null;

                                    SharePhoto.Builder photobuilder = new SharePhoto.Builder()
                                            .setImageUrl(Uri.fromFile(new File(imagePath)));

                                    if (!TextUtils.isEmpty(title)) {
                                        photobuilder.setCaption(title);
                                    }

                                    photo = photobuilder.build();


                                    SharePhotoContent content = new SharePhotoContent.Builder()
                                            .addPhoto(photo).build();
                                    ShareDialog.show(activity, content);

                                    if (currentShareDialog != null && currentShareDialog.isShowing()) {
                                        currentShareDialog.dismiss();
                                    }
                                } else {
                                    currentShareDialog.dismiss();

                                    Dialog dialog = DialogHelper.createCancelableDialog(activity,
                                            false,
                                            activity.getString(R.string.lib_can_not_share_image_large_size),
                                            activity.getString(R.string.lib_use_twiiter_line),
                                            activity.getString(R.string.lib_ok),
                                            null,
                                            true,
                                            true,
                                            null, null, null);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();

                                }

                            }
                        });

                currentShareDialog.show();
            } else {


                currentShareDialog = buildShareDialog(activity, activity.getString(R.string.lib_share_facebook_how), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        ShareLinkContent content = null;

                                        if (!TextUtils.isEmpty(link)) {

                                            content = new ShareLinkContent
                                                    .Builder()
                                                    .setContentUrl(Uri.parse(link))
                                                    .build();
                                        } else {
                                            content = new ShareLinkContent
                                                    .Builder()
                                                    .setQuote(title)
                                                    .build();
                                        }
                                        ShareDialog.show(activity, content);

                                        if (currentShareDialog != null && currentShareDialog.isShowing()) {
                                            currentShareDialog.dismiss();
                                        }
                                    }

                                }

                        , new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (currentShareDialog != null && currentShareDialog.isShowing()) {
                                    currentShareDialog.dismiss();
                                }

                                openPlayStore(activity, "com.facebook.katana");
                            }
                        });


                currentShareDialog.show();
            }

        } else {

            try {
                List<Intent> targets = new ArrayList<Intent>();

                Intent checkToshare = new Intent(android.content.Intent.ACTION_SEND);
                checkToshare.setType("image/jpeg");

                // Lists every activity that accepts an image/jpeg send.
                List<ResolveInfo> candidates = activity.getPackageManager().queryIntentActivities(checkToshare, 0);

                if (!candidates.isEmpty()) {
                    for (final ResolveInfo candidate : candidates) {

                        Intent toshare = new Intent(android.content.Intent.ACTION_SEND);
                        toshare.setType("image/jpeg");


                        // Only the candidate's names are lower-cased, so packageName must itself
                        // be lower case to match.
                        if (candidate.activityInfo.packageName.toLowerCase().contains(packageName) || candidate.activityInfo.name.toLowerCase().contains(packageName)) {

                            // A null title throws here, and the outer catch handles it.
                            if (!title.isEmpty())
                                toshare.putExtra(Intent.EXTRA_TEXT, title);

                            if (shareType != 3) {

                                Logger.error("share_debug", "app != 3");
                                // Other types except 2 and 3 add one intent aimed at the matching
                                // package.
                                if (shareType != SHARE_TYPE_LINE) {
                                    Logger.error("share_debug", "package " + candidate.activityInfo.packageName);

                                    if (isImageShareEnabled()) {
                                        toshare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.melnevex.genericfile.provider", new File(imagePath)));
                                    }
                                    toshare.setPackage(candidate.activityInfo.packageName);
                                    targets.add(toshare);


                                } else {
                                    Logger.error("share_debug", "shared line");

                                    // Type 2 shows its own dialog, or opens the store page when
                                    // the package is absent. It then returns at the first matching
                                    // candidate, so no further candidates are checked and the
                                    // chooser below is not reached.
                                    if (isPackageInstalled(activity, "jp.naver.line.android")) {

                                        Logger.error("share_debug", "shared line install");

                                        currentShareDialog = buildShareDialog(activity, activity.getString(R.string.lib_share_line_how), new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                Logger.error("share_debug", "shared line on click");
                                                Logger.error("share_debug", "package " + candidate.activityInfo.packageName);

                                                Intent share = new Intent(android.content.Intent.ACTION_SEND);

                                                share.putExtra(Intent.EXTRA_TEXT, title);
                                                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                share.setType("text/plain");

                                                try {
                                                    share.setPackage("jp.naver.line.android");
                                                    activity.startActivity(share);
                                                } catch (android.content.ActivityNotFoundException e) {
                                                    e.printStackTrace();
                                                }


                                                if (currentShareDialog != null && currentShareDialog.isShowing()) {
                                                    currentShareDialog.dismiss();
                                                }

                                            }
                                        }, new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                Logger.error("share_debug", "allow shared image eoeo");
                                                if (isImageShareEnabled()) {

                                                    Logger.error("share_debug", "shared line eiei");


                                                    // For type 2 nothing was added to targets before the
                                                    // return, so this intent is the only entry and the
                                                    // chooser offers just it.
                                                    toshare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.melnevex.genericfile.provider", new File(imagePath)));
                                                    toshare.setPackage("jp.naver.line.android");
                                                    targets.add(toshare);

                                                    Intent chooser = Intent.createChooser(targets.remove(0), "Select app to share");
                                                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));

                                                    try {
                                                        activity.startActivityForResult(chooser, 14);
                                                    } catch (ActivityNotFoundException ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    if (currentShareDialog != null && currentShareDialog.isShowing()) {
                                                        currentShareDialog.dismiss();
                                                    }
                                                } else {
                                                    Logger.error("share_debug", "shared line wtf");

                                                    currentShareDialog.dismiss();

                                                    Dialog dialog = DialogHelper.createCancelableDialog(activity,
                                                            false,
                                                            activity.getString(R.string.lib_can_not_share_image_large_size),
                                                            activity.getString(R.string.lib_use_twiiter_line),
                                                            activity.getString(R.string.lib_ok),
                                                            null,
                                                            true,
                                                            true,
                                                            null, null, null);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.show();
                                                }


                                            }
                                        });


                                        currentShareDialog.show();
                                    } else {
                                        openPlayStore(activity, "jp.naver.line.android");
                                    }

                                    return;
                                }
                            } else {

                                // Type 3 keeps matching candidates except packages containing
                                // twitter, com.facebook.katana or line.
                                if (!candidate.activityInfo.packageName.contains("twitter") && !candidate.activityInfo.packageName.contains("com.facebook.katana") && !candidate.activityInfo.packageName.contains("line")) {

                                    if (isImageShareEnabled()) {
                                        toshare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.melnevex.genericfile.provider", new File(imagePath)));
                                    }
                                    toshare.setPackage(candidate.activityInfo.packageName);
                                    targets.add(toshare);
                                }
                            }


                        }

                        Logger.debug("BuffetUtils", "" + candidate.toString());
                    }
                    // If no candidate matched, targets is empty and remove(0) throws. The catch
                    // then opens the store page for type 1 or 2, or shows the "Application not
                    // found" dialog, which has an empty app name for type 3.
                    Intent chooser = Intent.createChooser(targets.remove(0), "Select app to share");
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
                    activity.startActivityForResult(chooser, 14);
                }

                Logger.error("BuffetUtils ALL", candidates.toString());
            } catch (Exception e) {

                Logger.warn("VM", "Exception while sending image on " + packageName + " " + e.getMessage());
                String app = "";
                if (shareType == 0) {
                    app = "Facebook";
                } else if (shareType == 1) {
                    openPlayStore(activity, "com.twitter.android");
                    return;
                } else if (shareType == 2) {
                    openPlayStore(activity, "jp.naver.line.android");
                    return;
                }

                Resources resources = activity.getResources();


                DialogHelper.showAlertDialog(activity, false, "Application not found",
                        resources.getString(R.string.lib_can_not_share_to) +
                                " " + app + " app",
                        resources.getString(R.string.lib_Ok), "", true, false,
                        new DialogHelper.OnPositiveListener() {

                            @Override
                            public void onClick() {

                            }
                        },
                        new DialogHelper.OnNegativeListener() {

                            @Override
                            public void onClick() {

                            }
                        });
            }
        }

    }

    /**
     * Lists the entries of lib_array. A click is routed by comparing the entry's text with two
     * string resources, so the array must contain those exact strings; any other entry does
     * nothing. The dialog is only created here, and the caller shows it.
     */
    private static androidx.appcompat.app.AppCompatDialog buildShareDialog(Context context, String title, final View.OnClickListener facebookClickListener, final View.OnClickListener lineClickListener) {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.lib_dialog_share, null);
        TextView ttl = (TextView) view.findViewById(R.id.tv_title);

        ListView listView = (ListView) view.findViewById(R.id.listViewDialog);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        final String[] items = context.getResources().getStringArray(R.array.lib_array);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.lib_custom_row, android.R.id.text1, items);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (items[i].equals(context.getString(R.string.lib_share_socail_fb))) {

                    if (facebookClickListener != null) {
                        facebookClickListener.onClick(view);
                    }
                } else if (items[i].equals(context.getString(R.string.lib_share_new_line_))) {

                    if (lineClickListener != null) {
                        lineClickListener.onClick(view);
                    }
                }

            }
        });

        // An empty title hides the title view instead of showing blank space.
        if (!TextUtils.isEmpty(title)) {
            ttl.setText(title);
        } else {
            ttl.setVisibility(View.GONE);
        }

        dialogBuilder.setView(view);

        return dialogBuilder.create();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastResId(Context context, int resid) {
        Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
    }

    /**
     * Derives the key on first use. Returns null if derivation failed.
     */
    public static byte[] getPrimaryKey() {
        if (primaryKeyBytes == null) {
            initKeys();
        }

        return primaryKeyBytes;
    }

    /**
     * The seed is only the decoded text (or KEY_SEED_NAME), with no path or user code, so this key
     * is the same for every user and storage location.
     */
    public static byte[] getSecondaryKey() {

        if (secondaryKeyBytes == null) {


            String keystr;
            try {
                keystr = new String(CryptoUtils.decode(ENCODED_KEY_NAME), "UTF-8");
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
                keystr = KEY_SEED_NAME;

            } catch (IOException e) {
                e.printStackTrace();
                keystr = KEY_SEED_NAME;
            }

            try {
                secondaryKeyBytes = deriveKey(keystr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return secondaryKeyBytes;
    }

    static boolean isImageShareEnabled() {

        return imageShareEnabled;
    }

    static androidx.appcompat.app.AppCompatDialog getShareDialog() {

        return currentShareDialog;
    }

    public static void resetImageShare(boolean enablesahre) {
        imageShareEnabled = false;
    }

    /**
     * The integer division truncates to whole megabytes before formatting, so the fractional digit
     * is always zero and omitted. For example, 1,572,864 bytes (1.5 MB) gives "1 Mb".
     */
    public static final String formatMegabytes(long bytes) {
        String mbString = CacheFileUtils.SIZE_FORMAT.format(bytes / (1024L * 1024L));
        return mbString + " Mb";
    }

    /**
     * Removes all colour, then scales the channels by 1, 0.95 and 0.82 for red, green and blue.
     * setConcat(matrixA, matrix) applies the grey matrix first.
     */
    public static ColorMatrixColorFilter getSepiaFilter() {

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        final ColorMatrix matrixA = new ColorMatrix();
        matrixA.setScale(1f, .95f, .82f, 1.0f);

        matrix.setConcat(matrixA, matrix);
        return new ColorMatrixColorFilter(matrix);
    }

    public static ColorMatrixColorFilter getInvertFilter() {

        // Each colour becomes alpha minus the colour, so opaque (10,200,255) becomes (245,55,0).
        // Alpha becomes R+G+B+A, clamped, so opaque pixels stay opaque and fully transparent black
        // stays transparent.
        float s[] = {-1, 0, 0, 1, 0,
                0, -1, 0, 1, 0,
                0, 0, -1, 1, 0,
                1, 1, 1, 1, 0};
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(s);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * Labels tabs only when the description count equals the adapter count. It assumes the strip's
     * first child is the LinearLayout of tabs. Any exception, such as a null adapter or a failed
     * cast, silently stops the labelling.
     */
    public static void setTabContentDescriptions(ViewPager pager, List<String> descriptions, PagerSlidingTabStrip tabStrip) {
        try {
            int count = pager.getAdapter().getCount();
            if (descriptions.size() == count) {
                for (int i = 0; i < count; i++) {
                    TextView tab = (TextView) ((LinearLayout) tabStrip.getChildAt(0)).getChildAt(i)
                            .findViewById(tabstrip.R.id.tab_text);
                    if (tab != null) {
                        tab.setContentDescription(descriptions.get(i));
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Removes the two folders independently, so a failure on the first does not stop the second.
     * Null or missing folders are skipped.
     */
    public static void deleteIssueFiles(BookFormat mag, String magIssueCode, String osSuffix){

        File osFolder = FileUtils2.getBookDir(mag, magIssueCode, osSuffix, false);

        File downloadFolder = ContentFileLocator.getDirForType(mag, magIssueCode);

        if(osFolder != null && osFolder.exists()){

            try {
                FileUtils.deleteDirectory(osFolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(downloadFolder != null && downloadFolder.exists()){
            try {
                FileUtils.deleteDirectory(downloadFolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears an issue in stages: the local folder; the user-keyed data under the secondary folder;
     * the obmagazines/obbooks issue folder on the primary root, keeping its cover; the same again
     * through getPrimaryDir and the secondary root when a secondary root exists; and finally the
     * epub folders for epub issues.
     */
    public static void deleteMagazineIssue(MagazineIssueInfo magazineIssue){

        File magDir = getIssueLocalDir(magazineIssue);

        if(magDir.exists()){
            // File.delete removes only a file or an empty folder, so a non-empty folder stays
            // here.
            magDir.delete();
        }

        if(magazineIssue.getMagazineIssueType() == 0 || magazineIssue.getMagazineIssueType() == 2){
            File secondaryPath = StorageUtil.getSecondaryDir();
            String key;
            File magazinePath;
            // For example, user code U1 and issue I9 give U1/magazine/I9.
            key = ApiManager.getInstance().getCurrentRequest().getUserCode() + "/magazine/" + magazineIssue.getIssueCode();
            magazinePath = new File(secondaryPath,key);

            if (magazinePath.exists()) {
                deleteRecursively(magazinePath);
            }

            File magazineDir = getIssueDirectory(StorageUtil.getPrimaryRoot(),magazineIssue);
            preserveCover(magazineDir);

            File secondaryStorage = StorageUtil.getSecondaryRoot();
            if (secondaryStorage != null) {

                secondaryPath = StorageUtil.getPrimaryDir();
                magazinePath = new File(secondaryPath, ApiManager.getInstance().getCurrentRequest().getUserCode() + "/magazine/" + magazineIssue.getIssueCode());
                if (magazinePath.exists()) {
                    deleteRecursively(magazinePath);
                }

                magazineDir = getIssueDirectory(StorageUtil.getSecondaryRoot(),magazineIssue);
                preserveCover(magazineDir);
            }
        }
        else{

            File secondaryPath = StorageUtil.getSecondaryDir();
            String key;
            File magazinePath;
            key = ApiManager.getInstance().getCurrentRequest().getUserCode() + "/books/" + magazineIssue.getIssueCode();
            magazinePath = new File(secondaryPath, key);

            if (magazinePath.exists()) {
                deleteRecursively(magazinePath);
            }

            File magazineDir = getIssueDirectory(StorageUtil.getPrimaryRoot(),magazineIssue);
            preserveCover(magazineDir);

            File secondaryStorage = StorageUtil.getSecondaryRoot();
            if (secondaryStorage != null) {

                secondaryPath = StorageUtil.getPrimaryDir();
                magazinePath = new File(secondaryPath, ApiManager.getInstance().getCurrentRequest().getUserCode() + "/books/" + magazineIssue.getIssueCode());
                if (magazinePath.exists()) {
                    deleteRecursively(magazinePath);
                }

                magazineDir = getIssueDirectory(secondaryStorage,magazineIssue);
                preserveCover(magazineDir);
            }
        }

        if(magazineIssue.isEpubFormat()){
            File secondaryPath = StorageUtil.getSecondaryDir();
            String key;
            File magazinePath;
            key = ApiManager.getInstance().getCurrentRequest().getUserCode() + "/epub/" + magazineIssue.getIssueCode();
            magazinePath = new File(secondaryPath,key);

            if (magazinePath.exists()) {
                deleteRecursively(magazinePath);
            }
            // The folder is fetched through ensureEpubDir and then deleted recursively.
            File epubDir = getEpubDir(magazineIssue);

            deleteRecursively(epubDir);
        }
    }

    /**
     * Copies Cover.JPEG to <primary root>/temp, deletes the folder, recreates it with a single
     * mkdir (so its parent must still exist), and copies the cover back. The bytes are copied raw,
     * so an encrypted cover stays encrypted. The temp copy is left behind and overwritten on the
     * next call; if anything throws after the delete, the cover survives only there.
     */
    private static void preserveCover(File magazineDir) {
        File magazineCover = new File(magazineDir, "Cover.JPEG");
        try {
                File tempFile = null;

                if (magazineCover.exists()) {

                    InputStream inputStream = new FileInputStream(magazineCover);
                    File tempPath = new File(StorageUtil.getPrimaryRoot(), "temp");
                    if (!tempPath.exists()) {
                        tempPath.mkdir();
                    }

                    tempFile = new File(tempPath, "Cover.JPEG");

                    FileOutputStream fileOutpurt = new FileOutputStream(tempFile);


                    copyStreamRaw(inputStream, fileOutpurt);

                    inputStream.close();
                    fileOutpurt.close();
                    fileOutpurt.flush();

                    inputStream = null;
                    fileOutpurt = null;
                }


                deleteRecursively(magazineDir);

                magazineDir.mkdir();

                if (tempFile != null) {
                    InputStream inputStream = new FileInputStream(tempFile);

                    FileOutputStream fileOutpurt = new FileOutputStream(magazineCover);

                    copyStreamRaw(inputStream, fileOutpurt);

                    inputStream.close();
                    fileOutpurt.close();
                    fileOutpurt.flush();

                    inputStream = null;
                    fileOutpurt = null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
        }
    }

    /**
     * Deletes children first, since File.delete only removes empty folders. Children whose path
     * contains screen_config.dat are kept, which also stops their parent folder from being
     * removed. A null file, or a folder that cannot be listed, returns without deleting anything.
     */
    public static void deleteRecursively(File f) {
        if (f == null)
            return;

        if (f.isDirectory()) {

            if (f.listFiles() == null)
                return;

            File[] files = f.listFiles();
            int len = files.length;
            for (int i = 0; i < len; i++) {
                File child = files[i];
                if(!child.toString().contains("screen_config.dat"))
                    deleteRecursively(child);
            }
        }

        f.delete();
    }

    /**
     * Uses request code 14, the same code as the shareContent choosers.
     */
    public static void shareImageUri(Activity activity, Uri uri) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        activity.startActivityForResult(Intent.createChooser(intent, "Choose Application"), 14);
    }

    public static void forEachFileRecursive(File x, File root) {

        if (x == null) {
            return;
        }

        if (x.isDirectory()) {

            if (x.listFiles() == null)
                return;

            File[] files = x.listFiles();

            for (File f : files) {
                forEachFileRecursive(f, root);
            }
        }
    }

    /**
     * Hashes the UTF-8 bytes and hex-encodes them with CryptoUtils.toHex. Returns an empty string
     * if SHA-256 is unavailable or encoding fails.
     */
    public static String sha256Hex(String str) {

        String hexString = "";
        try {
            MessageDigest MD = MessageDigest.getInstance("SHA-256");
            byte[] hash = MD.digest(str.getBytes("UTF-8"));
            hexString = CryptoUtils.toHex(hash);

        } catch (NoSuchAlgorithmException e1) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Copies bytes unchanged, so encrypted files stay encrypted. Exceptions propagate to the
     * caller.
     */
    private static void copyFile(File src, File dest) throws IOException {
        InputStream is = new FileInputStream(src);

        FileOutputStream outputFile = new FileOutputStream(dest);

        copyStreamRaw(is, outputFile);

        is.close();
        outputFile.close();
    }

}
