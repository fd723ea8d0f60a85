/*
 * Locates, writes, reads and deletes content files on device storage. Book folders follow <primary
 * dir>/<username>/meta-book/<bookId>/<format dir>, while magazine issues and audiobooks sit under
 * a storage base dir and samples under the app's files dir. writeFileAtomically and
 * writeEncryptedFile write to a sibling ".obtemp" file and rename it onto the target; the
 * encrypted path passes the bytes through a CipherOutputStream from a CipherProvider. Reads wrap a
 * FileInputStream in a CipherInputStream, and decryptToCache copies the decrypted bytes into the
 * app cache dir. Two static fields persist across calls: the cached cache-dir path and the preview
 * JSON array that writePreviewList rebuilds.
 */
package melnevex.lib.v3.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import security.CipherProvider;
import storage.ContentFileLocator;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.service.FileWriteFallback;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.PreviewItem;
import app.magazine2.IssueInfo;
import app.model2.BookFormat;
import config.AppConfig;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils2 {
    /**
     * Set lazily by the first decryptToCache call from the Context it receives; later contexts do
     * not change it.
     */
    private static String cacheDir;
    /**
     * Appended by getTempFile, so "a.pdf" becomes "a.pdf.obtemp" in the same folder and the later
     * rename stays within one directory.
     */
    private static final String TEMP_SUFFIX = ".obtemp";
    public static final String PDF_DIR = "pdf";
    public static final String EPUB_DIR = "epub";
    public static final String AUDIO_DIR = "audio";
    public static final String IXVAVEL_DIR = "ixvavel";
    public static final String BOOKS_BUFFET_DIR = "books_buffet";
    public static final String BOOKS_DIR = "books";
    public static final String BOOKS_BUF_DIR = "books_buf";
    public static final String MAGAZINES_BUF_DIR = "magazines_buf";

    /**
     * For username "u1" this gives <primary dir>/u1/meta-book/. The directory is not created here.
     */
    public static File getUserMetaDir(String username) {
        File fileUserMetaDir = new File(StorageUtil.getPrimaryDir(), username + "/meta-book/");
        Log.d("20210514","FileUtils getUserMetaDir fileUserMetaDir.getPath(): " + fileUserMetaDir.getPath());
        return fileUserMetaDir;
    }

    /**
     * Passes false to getBookDir, so the check never creates folders. getBookDir returns null for
     * formats other than the four it handles, which counts as not downloaded.
     */
    public static boolean isBookDownloaded(BookFormat bf, String bookId, String username) {
        File bookDir = getBookDir(bf, bookId, username, false);
        return bookDir != null && bookDir.exists();
    }

    /**
     * Returns null if opening or reading the file throws an IOException.
     */
    public static byte[] readFileBytes(File file) {
        byte[] ret = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            ret = CacheFileUtils.readAllBytes(fis);
            fis.close();
        } catch (IOException e) {

        }
        return ret;
    }

    /**
     * Shared by every writePreviewList call and filled by addToPreviewList. Each element is an
     * item's Gson JSON string, not a nested JSON object.
     */
    private static JSONArray previewList = new JSONArray();
    /**
     * The static previewList is reset, filled with this call's items and written under key "d",
     * so the file holds only the given book's and user's items.
     */
    public static void writePreviewList(File userMetaDir , List<PreviewItem> previewList  , String bookId , String username) {

        FileUtils2.previewList = new JSONArray();
        // The parameter shadows the static field; addToPreviewList appends to the field.
        addToPreviewList(previewList);
        JSONObject previewTextObject = new JSONObject();

            try {
                // The written text has the shape {"d":["{...}","{...}"]}, because each item was
                // stored as a string.
                previewTextObject.put("d", FileUtils2.previewList);
            // Resolves to userMetaDir/obmagazines/<bookId>/<username>/preview. The folder is not
            // created here, and writeFilePreview needs it to exist.
            File previewDir = getPreviewDir(userMetaDir , bookId , username );
                // Encodes the JSON as UTF-8; writeFilePreview encrypts the bytes before writing
                // them.
                FileUtils2.writeFilePreview(previewTextObject.toString().getBytes("UTF-8"),previewDir,  "previewlist.txt");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


    }

    /**
     * Returns true only if the write succeeds and the rename onto the target succeeds.
     */
    public static boolean writeFileAtomically(File file, byte[] dataByte) {
        boolean ret = false;
        try {
            // Writing to a sibling file and then renaming means a reader of the target sees either
            // its old content or the complete new bytes.
            File tmp = getTempFile(file);
            FileOutputStream os = new FileOutputStream(tmp);
            os.write(dataByte);
            os.flush();
            os.close();
            ret = tmp.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }




    /**
     * A null provider falls back to the plain atomic write. Otherwise the flag is passed to
     * getEncryptCipher to choose the cipher.
     */
    public static boolean writeEncryptedFile(File file, byte[] dataByte , CipherProvider cipherProvider , boolean matchRole) {
        if(cipherProvider == null){
            return writeFileAtomically(file , dataByte);
        }
        boolean ret = false;
        try {
            File tmp = getTempFile(file);
            FileOutputStream os = new FileOutputStream(tmp);

            CipherOutputStream cop = new CipherOutputStream(os, cipherProvider.getEncryptCipher( matchRole));

            try {
                cop.write(dataByte);
                cop.flush();
                // Closing the cipher stream finishes the cipher and writes its last block before
                // the rename. Renaming earlier would publish a truncated file.
                cop.close();
                ret = tmp.renameTo(file);
                os.close();
            } catch (IOException e) {
                Log.d("20210514","FileUtils writeFile IOException: " + e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("20210514","FileUtils writeFile Exception: " + e.toString());
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            // If the temp file cannot be opened, the unencrypted bytes are given to
            // FileWriteFallback at the temp path, and the method returns false.
            Log.d("20210514","FileUtils writeFile FileNotFoundException: " + e.toString());
            // fall back to the alternate writer
            new FileWriteFallback().write( getTempFile(file), dataByte );
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Writes directly to dir/fileName, with no temp file, after encrypting with
     * CacheFileUtils.encryptBytes. Returns true only once the write and close both succeed.
     */
    public static boolean writeFilePreview( byte[] dataByte ,  File dir , String fileName) {
        boolean ret = false;



        File file = new File( dir , fileName);

        try {
            FileOutputStream os = new FileOutputStream(file);

            try {
                byte[] encry = CacheFileUtils.encryptBytes(dataByte , true);
                os.write(encry);

                os.close();
                ret = true;
            } catch (IOException e) {
                Log.d("20210514","FileUtils writeFilePreview IOException: " + e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("20210514","FileUtils writeFilePreview Exception: " + e.toString());
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            Log.d("20210514","FileUtils writeFilePreview FileNotFoundException: " + e.toString());
            e.printStackTrace();

            // When the file cannot be opened, the bytes as passed in, before encryption, go to
            // FileWriteFallback at the target path, and the method returns false.
            new FileWriteFallback().write(file,dataByte);
        }
        return ret;
    }

    private static void addToPreviewList(List<PreviewItem> previewList) {
        int previewItemSize  = previewList.size();
        for( int i = 0 ; i < previewItemSize ; i++) {
            PreviewItem item = previewList.get(i);

            // Each item becomes its own JSON string, so a list of n items adds n string elements.
            FileUtils2.previewList.put(new Gson().toJson(item));
        }

    }

    /**
     * Creates or truncates dest. An IOException from opening or copying reaches the caller.
     */
    public static void copyFile(File source, File dest) throws IOException {
        FileInputStream is = new FileInputStream(source);
        FileOutputStream os = new FileOutputStream(dest);
        copyStream(is, os);
        is.close();
        os.close();
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        // Reads in 1024-byte chunks until read returns -1. Only count bytes are written each time,
        // because the last read can be partial: 2500 bytes go out as 1024, 1024 and 452.
        byte[] buf = new byte[1024];
        while (true) {
            int count = is.read(buf);
            if (count == -1) {
                break;
            }
            os.write(buf, 0, count);
        }
    }

    /**
     * Recurses depth-first so children are removed before their parent, since File.delete fails on
     * a non-empty directory.
     */
    public static void deleteTree(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File f : children) {
                deleteTree(f);
            }
        }
        file.delete();
    }

    public static void deleteAudiobookFiles(final ObAudioUserData audioInfo) {
        // Passes false as the getAudioDir flag and deletes the folder only if it exists.
        File f = ContentFileLocator.getAudioDir("" + audioInfo.getAudiobookId(), false);
        if (f.exists()) {
            deleteTreeRecursive(f);
        }
    }

    public static void deleteAudiobookFilesForUser(final ObAudioUserData audioInfo, Context context) {

        File f;
        // Picks the folder by comparing the device id with the current package value. When they
        // are equal, ContentFileLocator's audio dir is used; otherwise it is <storage
        // dir>/obaudio/<audiobookId>.
        if (AppConfig.getInstance().getDeviceId().equals(AppConfig.getInstance().getCurrentPackage())) {
            f = ContentFileLocator.getAudioDir("" + audioInfo.getAudiobookId(), false);
        } else {
            f = FileUtils2.getAudiobookDir(AppConfig.getInstance().getStorageDir(), audioInfo);
        }
        if (f.exists()) {
            deleteTreeRecursive(f);
        }
    }

    public static void deleteChapterFile(final ObAudioChapterData chapter, Context context) {
        File file = new File(chapter.getPath());
        // Clears the downloaded flag only when the file was present; if the file is already gone,
        // the flag is left as it is.
        if( file.exists()) {
            file.delete();
            chapter.setDownloaded(false);
        }

    }


    /**
     * Empties the issue folder under the storage dir but keeps its Cover.JPEG.
     */
    public static void deleteMagazineIssue(LibraryIssueInfo issueInfo) {
        File f = getMagazineIssueDir(AppConfig.getInstance().getStorageDir(), issueInfo);
        resetIssueDirKeepCover(f);
    }

    /**
     * The order matters. The cover is copied to <storage dir>/temp, the tree is deleted, the
     * folder is recreated and the cover is copied back. Without the first copy, deleting the tree
     * would lose the cover.
     */
    private static void resetIssueDirKeepCover(File issueDir) {
        File coverFile = new File(issueDir, "Cover.JPEG");

        // clean up
        try {
            File coverTmpMoved = null;
            if (coverFile.exists()) {
                FileInputStream is = new FileInputStream(coverFile);

                File tmpdir = new File(AppConfig.getInstance().getStorageDir(), "temp");
                if (!tmpdir.exists()) {
                    // mkdir creates only one level, so the storage dir itself must exist.
                    tmpdir.mkdir();
                }
                coverTmpMoved = new File(tmpdir, "Cover.JPEG");
                FileOutputStream os = new FileOutputStream(coverTmpMoved);
                FileUtils2.copyStream(is, os);
                is.close();
                os.close();
                os.flush();
            }

            deleteTreeRecursive(issueDir);
            // Recreates the issue folder as an empty directory; its parent survives because only
            // the issue folder was deleted.
            issueDir.mkdir();

            // The cover is restored only when one was saved earlier.
            if (coverTmpMoved != null) {
                FileInputStream is = new FileInputStream(coverTmpMoved);
                FileOutputStream os = new FileOutputStream(coverFile);
                FileUtils2.copyStream(is, os);
                is.close();
                os.close();
                os.flush();

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteTreeRecursive(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File f : children) {
                deleteTreeRecursive(f);
            }
        }
        file.delete();
    }

    /**
     * Checks the audio, pdf, epub and ixvavel folders in that order without creating any, and
     * returns only those that exist.
     */
    public static List<File> listExistingBookFiles(String bookId, String userName) {

        File audioFile = getBookDir(BookFormat.Audio, bookId, userName, false);
        File pdfFile = getBookDir(BookFormat.PDF, bookId, userName, false);
        File epubFile = getBookDir(BookFormat.Epub, bookId, userName, false);
        File ixvavelFile = getBookDir(BookFormat.IXVAVEL, bookId, userName, false);
        List<File> l = new ArrayList<File>();
        l.add(audioFile);
        l.add(pdfFile);
        l.add(epubFile);
        l.add(ixvavelFile);
        List<File> retl = new ArrayList<File>();
        for (File f : l) {
            if (f != null && f.exists()) {
                retl.add(f);
            }
        }
        return retl;
    }


    /**
     * Audiobook id 42 gives baseDir/obaudio/42.
     */
    public static File getAudiobookDir(File baseDir, ObAudioUserData audiobook) {
        String bookId = "" + audiobook.getAudiobookId();
        return new File(baseDir, "obaudio/" + bookId);
    }

    /**
     * Returns null when the file cannot be opened.
     */
    public static InputStream openFileInput(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fis;
    }
    /**
     * Opens file, then wraps it in a decrypting stream. If the file is missing, openFileInput
     * yields null and null is returned.
     */
    public static InputStream openEncryptedInput(File file , CipherProvider cipherProvider , boolean dec) {


        InputStream fis = FileUtils2.openFileInput(file);
        if (fis == null) {
            return null;
        }
        // cipherProvider must be non-null here; the flag picks the decrypt cipher.
        CipherInputStream cis = new CipherInputStream(fis, cipherProvider.getDecryptCipher(dec));
        return cis;


    }

    /**
     * Writes the decrypted copy to the cache dir under the same file name, so /x/book.pdf becomes
     * <cache>/book.pdf. Returns null if the file is missing or the copy fails.
     */
    public static File decryptToCache(File file  , Context context , CipherProvider cipherProvider , boolean matchRole) {


        if(cacheDir == null){
            cacheDir = context.getCacheDir().getPath();
        }
        File cachePath = new File(cacheDir , file.getName());


        InputStream fis = FileUtils2.openEncryptedInput(file ,cipherProvider  , matchRole);
        if (fis == null) {
            return null;
        }
        FileOutputStream osw  = null;
        boolean copied = false;
        try {

            osw = new FileOutputStream(cachePath);
            // IOUtils.copy pulls the bytes through the CipherInputStream, so the output holds the
            // decrypted content.
            IOUtils.copy(fis,osw);
            copied = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Both streams are closed whether or not the copy succeeded.
            IOUtils.closeQuietly(osw);
            IOUtils.closeQuietly(fis);
        }

        // Removes any partial output, so a failed copy leaves no half-written cache file behind.
        if (!copied) {
            cachePath.delete();
            return null;
        }
        return cachePath;
    }

    /**
     * Same path as getBookDir, but any missing folders are created.
     */
    public static File getOrCreateBookDir(BookFormat bf, String bookId, String username) {
        return getBookDir(bf, bookId, username, true);
    }

    /**
     * When the flag is true and the folder is missing, mkdirs creates every level. Epub book "b1"
     * for user "u1" gives <primary dir>/u1/meta-book/b1/epub. Other formats return null.
     */
    public static File getBookDir(BookFormat bf, String bookId, String username, boolean matchRole) {

        File ret = null;
        if (bf == BookFormat.Epub) {
            ret = new File(getUserMetaDir(username), bookId + "/" + FileUtils2.EPUB_DIR);
        } else if (bf == BookFormat.PDF) {
            ret = new File(getUserMetaDir(username), bookId + "/" + FileUtils2.PDF_DIR);
        } else if (bf == BookFormat.IXVAVEL) {
            ret = new File(getUserMetaDir(username), bookId + "/" + FileUtils2.IXVAVEL_DIR);
        } else if (bf == BookFormat.Audio) {
            ret = new File(getUserMetaDir(username), bookId + "/" + FileUtils2.AUDIO_DIR);
        }
        if (ret != null) {
            if (!ret.exists() && matchRole) {
                ret.mkdirs();
            }
        }
        return ret;
    }

    /**
     * Magazine code "M" with issue code "7" gives baseDir/obmagazines/M/7.
     */
    public static File getMagazineIssueDir(File baseDir, LibraryIssueInfo issue) {
        return new File(baseDir, "obmagazines/" + issue.getMagazineCode() + "/" + issue.getCode());
    }

    /**
     * Builds exactly the same path as getMagazineIssueDir.
     */
    @Deprecated
    public static File getMagazineIssueDirLegacy(File baseDir, LibraryIssueInfo issue) {
        return new File(baseDir, "obmagazines/" + issue.getMagazineCode() + "/" + issue.getCode());
    }

    /**
     * Each format subfolder is made with mkdir, one level only, so books_buffet/<issueCode> must
     * already exist for creation to succeed. Formats not listed return null.
     */
    @Deprecated
    public static File getBooksBuffetDir(File baseDir, IssueInfo issue, BookFormat bf) {
        File dir = new File(baseDir, "books_buffet/" + issue.getIssueCode());

        switch (bf) {
            case PDF : {
                File subdir = new File(dir, FileUtils2.PDF_DIR);
                if (!subdir.exists()) {
                    subdir.mkdir();
                }
                return subdir;
            }
            case Epub: {
                File subdir = new File(dir, FileUtils2.EPUB_DIR);
                if (!subdir.exists()) {
                    subdir.mkdir();
                }
                return subdir;
            }
            case Audio:
            {
                File subdir = new File(dir, FileUtils2.AUDIO_DIR);
                if (!subdir.exists()) {
                    subdir.mkdir();
                }
                return subdir;
            }
            case IXVAVEL: {
                File subdir = new File(dir, FileUtils2.IXVAVEL_DIR);
                if (!subdir.exists()) {
                    subdir.mkdir();
                }
                return subdir;
            }

            default:
                return null;
        }
    }

    /**
     * <files dir>/samplePDF, created if it is missing.
     */
    public static File getSamplePdfDir(Context context) {
        File dir = new File(context.getFilesDir(), "samplePDF");

        Log.d("20210514","FileUtils getSamplePDFDir file.getPath(): " + dir.getPath());
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * <files dir>/samplePDF/<sampleName>; both levels are created if missing.
     */
    public static File getSampleDir(Context context, String sampleName)
    {
        File root = FileUtils2.getSamplePdfDir(context);
        File dir = new File(root, sampleName);

        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    @Deprecated
    public static File getIssueDirLegacy(File baseDir , IssueInfo issueInfo) {
        // baseDir is ignored; the path comes from ContentFileLocator alone.
        return ContentFileLocator.getIssueDir(issueInfo);
    }


    public static File getBooksBuffetDirFor(IssueInfo issue, BookFormat bf) {
        // Uses the primary storage root as the base for getBooksBuffetDir.
        return FileUtils2.getBooksBuffetDir(StorageUtil.getPrimaryRoot(), issue, bf);
    }


    public static File getPreviewDir(File userDir , String bookId, String username) {

        // bookId "b1" and username "u1" give userDir/obmagazines/b1/u1/preview; the folder is not
        // created.
        return new File(userDir,  "obmagazines/" + bookId  + "/" + username + "/preview");
    }
    private static File getTempFile(File destinationFile) {
        return new File(destinationFile.getParent(), destinationFile.getName() + FileUtils2.TEMP_SUFFIX);

    }
}
