/*
 * Static helpers that turn book or issue codes into folders on the primary storage root, creating
 * folders as a side effect of looking them up, plus a few general utilities: device name, current
 * user id, a network check and a terms dialog. Each per-format getter goes through getBookDir, the
 * ensure methods call those getters with creation turned on, and getDirForType picks an ensure
 * method by BookFormat.
 */
package storage;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.model2.BookFormat;
import config.AppConfig;
import app.magazine2.IssueInfo;
import melnevex.lib.AppResources;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;

/**
 * Builds per-book storage folders under the primary storage root's "books_buffet" folder: one
 * folder per id, with "pdf", "epub", "audio" and "ixvavel" subfolders.
 */
public class ContentFileLocator {
    /**
     * Appended to each marker in stripPathPrefix; its length of one is counted in the offsets
     * there.
     */
    private static final String SEPARATOR = "/";
    private static final String BOOKS_DIR = "books";
    private static final String MAGAZINES_DIR = "magazines";
    private static final String AUDIOS_DIR = "audios";
    private static final String NEWSPAPERS_DIR = "newspapers";
    public static final String SAMPLE_AUDIO_URL = "https://audio-samples.example/audio/4188/sample.mp4";

    /**
     * Lists only the format subfolders that already exist, in pdf, epub, audio, ixvavel order,
     * and gives an empty list if there are none. The book folder itself is still created, because
     * each lookup goes through getBookDir.
     */
    public static List<File> listExistingDirs(String bid) {
        ArrayList dirs = new ArrayList();
        if (getPdfDir(bid, false).exists()) {
            dirs.add(getPdfDir(bid, false));
        }
        if (getEpubDir(bid, false).exists()) {
            dirs.add(getEpubDir(bid, false));
        }
        if (getAudioDir(bid, false).exists()) {
            dirs.add(getAudioDir(bid, false));
        }
        if (getIxvavelDir(bid, false).exists()) {
            dirs.add(getIxvavelDir(bid, false));
        }
        return dirs;
    }

    /**
     * Returns bookDir/audio. The book folder is always created by getBookDir, but the audio folder
     * is created only when autoCreate is true. mkdir results are not checked, so the returned File
     * may not exist.
     */
    public static File getAudioDir(String bid, boolean autoCreate) {
        File f = getBookDir(bid);
        f = new File(f, "audio");
        // Reads as "missing and autoCreate": the folder is created only when both hold.
        if (!(f.exists() || !autoCreate)) {
            f.mkdir();
        }
        return f;
    }

    /**
     * Resolves books_buffet/name under the primary root and creates each missing level with a
     * single mkdir; if the primary root itself is missing, neither level can be created.
     */
    public static File getBookDir(String name) {

        String path = StorageUtil.getPrimaryRoot().getPath();
        File saveDir = new File(path, "books_buffet");
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }
        File f = new File(saveDir, name);
        if (!f.exists()) {
            f.mkdir();
        }
        return f;
    }

    /**
     * Maps a format to its folder and creates it; any other format, including null, falls back to
     * the pdf folder.
     */
    public static File getDirForType(BookFormat type, String issueCode) {
        if (type == BookFormat.PDF) {
            return ensurePdfDir(issueCode);
        }
        if (type == BookFormat.IXVAVEL) {
            return ensureIxvavelDir(issueCode);
        }
        if (type == BookFormat.Epub) {
            return ensureEpubDir(issueCode);
        }
        if (type == BookFormat.Audio) {
            return ensureAudioDir(issueCode);
        }
        return ensurePdfDir(issueCode);
    }

    /**
     * Capitalizes the first letter of Build.BRAND and appends Build.MODEL; for example, brand
     * "foo" and model "X1" give "Foo X1". An empty brand makes charAt throw, which is caught, so
     * the brand is then used as is.
     */
    public static String getDeviceName() {
        String manufacturer = Build.BRAND;
        try {
            manufacturer = Character.toString(manufacturer.charAt(0)).toUpperCase() +
                    manufacturer.substring(1);
        } catch (Exception e) {
        }
        return manufacturer + " " + Build.MODEL;
    }

    /**
     * Same pattern as getAudioDir, for the epub subfolder.
     */
    public static File getEpubDir(String bid, boolean autoCreate) {
        File f = getBookDir(bid);
        f = new File(f, "epub");
        if (!(f.exists() || !autoCreate)) {
            f.mkdir();
        }
        return f;
    }

    /**
     * Same pattern as getAudioDir, for the ixvavel subfolder.
     */
    public static File getIxvavelDir(String bid, boolean autoCreate) {
        File f = getBookDir(bid);
        f = new File(f, "ixvavel");
        if (!(f.exists() || !autoCreate)) {
            f.mkdir();
        }
        return f;
    }

    /**
     * Returns parentDir/bookCode and creates it with one mkdir when it is missing; the result
     * depends only on the two path parts.
     */
    public static File getOrCreateDir(File parentDir, String bookCode, BookFormat format) {

        File f = new File(parentDir, bookCode);
        if (!f.exists()) {
            f.mkdir();
        }
        return f;
    }

    /**
     * Returns three folders in a fixed order: parentDir/bookCode, parentDir/pdf/bookCode and
     * parentDir/epub/bookCode, each created if missing.
     */
    public static File[] getIssueDirs(File parentDir, String bookCode) {
        File dir = ContentFileLocator.getOrCreateDir(parentDir, bookCode, null);
        File pdf = ContentFileLocator.getTypeDir(parentDir, bookCode, BookFormat.PDF);
        File epub = ContentFileLocator.getTypeDir(parentDir, bookCode, BookFormat.Epub);
        List<File> files = new ArrayList<>();
        files.add(dir);
        files.add(pdf);
        files.add(epub);
        return files.toArray(new File[files.size()]);
    }

    /**
     * Epub maps to parentDir/epub/bookCode, and every other format, null included, maps under pdf.
     * The outer folder is created first, so the inner mkdir has a parent to succeed in.
     */
    public static File getTypeDir(File parentDir, String bookCode, BookFormat type) {
        File dir;
        if (type == BookFormat.Epub) {
            dir = new File(parentDir, "epub");
        } else {
            dir = new File(parentDir, "pdf");
        }
        if (!dir.exists()) {
            dir.mkdir();
        }
        File f = new File(dir, bookCode);
        if (!f.exists()) {
            f.mkdir();
        }
        return f;
    }

    // Returns the part after the first "mi/", "b/" or "au/" marker, or the whole string if none matches.
    public static String stripPathPrefix(String url) {
        int beginIndex;
        // Markers are tested in this order, so "mi/" wins even if "b/" appears earlier. Each
        // offset skips the marker's letters plus the separator; for example, "x/b/cover.jpg" has
        // "b/" at index 2, so beginIndex is 4 and the result is "cover.jpg".
        if (url.contains("mi" + SEPARATOR)) {
            beginIndex = url.indexOf("mi" + SEPARATOR) + 2 + 1;
        } else if (url.contains("b" + SEPARATOR)) {
            beginIndex = url.indexOf("b" + SEPARATOR) + 1 + 1;
        } else if (url.contains("au" + SEPARATOR)) {
            beginIndex = url.indexOf("au" + SEPARATOR) + 2 + 1;
        } else {
            beginIndex = 0;
        }
        return url.substring(beginIndex);
    }

    /**
     * Same pattern as getAudioDir, for the pdf subfolder.
     */
    public static File getPdfDir(String bid, boolean autoCreate) {
        File f = getBookDir(bid);
        f = new File(f, "pdf");
        if (!(f.exists() || !autoCreate)) {
            f.mkdir();
        }
        return f;
    }

    public static String getUserId() {
        // Follows a chain of session getters, so a null anywhere in the chain throws instead of
        // returning an id.
        return String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId());
    }

    public static boolean isNetworkAvailable(Context context) {
        Context appContext = context;
        // Without a passed context, the AppConfig context is used, and the method reports false
        // when neither is available.
        if (appContext == null) {
            appContext = AppConfig.getInstance().getContext();
            if (appContext == null) {
                return false;
            }

        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appContext.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The result depends only on whether an active network info object is returned, not on its
        // connection state.
        return activeNetworkInfo != null;

    }

    /**
     * Reads the raw terms resource one byte at a time into memory, decodes it with the platform
     * default charset, and shows it in a scrollable dialog with black text.
     */
    public static void showTermsDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("TERMS OF SERVICES");
        ScrollView scrollView = new ScrollView(context);
        TextView textView = new TextView(context);
        InputStream inputStream = context.getResources().openRawResource(AppResources.raw.terms_of_service);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i = 0;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
            textView.setText(byteArrayOutputStream.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        textView.setTextColor(Color.BLACK);
        textView.setPadding(10, 10, 10, 10);
        scrollView.addView(textView);
        builder.setView(scrollView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Each ensure method calls the matching getter with autoCreate true, so the format folder and
     * its book folder exist afterwards unless mkdir fails.
     */
    public static File ensureAudioDir(String issueCode) {
        return getAudioDir(issueCode, true);
    }

    /**
     * Issues use the same per-id folder layout as books, keyed by the issue code.
     */
    public static File getIssueDir(IssueInfo issueInfo) {
        return getBookDir(issueInfo.getIssueCode());
    }

    public static File ensureEpubDir(String issueCode) {
        return getEpubDir(issueCode, true);
    }

    @Deprecated
    private static File ensureEpubDirForIssue(IssueInfo issueInfo) {
        return ensureEpubDir(issueInfo.getIssueCode());
    }

    public static File ensureIxvavelDir(String issueCode) {
        return getIxvavelDir(issueCode, true);
    }

    @Deprecated
    private static File legacyIssueDir(IssueInfo issueInfo, int i) {
        return null;
    }

    public static File ensurePdfDir(String issueCode) {
        return getPdfDir(issueCode, true);
    }
}
