/*
 * Static helpers a reader app uses to lay out downloaded issue storage, decode and size bitmaps,
 * read streams into byte arrays, and report memory, network and throttle state. Issue files sit
 * under the configured storage directory in a type folder, then a head-code folder, then an
 * issue-code folder. getIssueDirectory builds that chain, and the interactive-file methods add an
 * interactive folder, a media folder and a rewritten extension below it. Bitmap decoding first
 * reads only the bounds to pick a sample size, then decodes with that size. The class keeps two
 * pieces of mutable static state, the last throttle time and a memory-report counter, which every
 * caller in the process shares.
 */
package melnevex.lib.v3.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import config.AppConfig;
import logging.Logger;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.data.MagazineIssueInfo;

/**
 * AppHelper Class has static functions for storage paths and files, etc.
 * normally help app UI to process data. This class also has
 * Bitmap functions that help Bitmap object.
 */
public class AppHelper {

        /**
         * Adds a floating button over the activity's current content, and each tap calls
         * showMemInfo. addContentView layers the button over the existing layout instead of
         * replacing it.
         */
        private static void addMemInfoButton(final Activity activity) {
                Button button = new Button(activity);
                button.setText("Log MemInfo");
                button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                showMemInfo(activity);
                        }
                });
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                activity.addContentView(button, layoutParams);
        }

        /**
         * FileOutputStream creates dst, or truncates it if it exists, so the copy overwrites any
         * old content. Both streams are closed here after copyStream returns.
         */
        private static void copyFile(File src, File dst) throws IOException {
                FileInputStream in = new FileInputStream(src);
                FileOutputStream out = new FileOutputStream(dst);
                copyStream(in, out);
                in.close();
                out.close();
        }

        /**
         * Copies in 1024-byte chunks until read returns -1. It neither flushes nor closes either
         * stream, and leaves that to the caller.
         */
        private static void copyStream(InputStream in, OutputStream out) throws IOException {
                int BUF_SIZE = 1024;
                byte buf[] = new byte[BUF_SIZE];
                for (;;) {
                        int count = in.read(buf);
                        if (count == -1)
                                break;
                        out.write(buf, 0, count);
                }
        }

        /**
         * With force false, this takes two passes. A bounds-only decode reads the image size
         * without allocating pixels, the sample size comes from the tighter of the two ratios, and
         * the second decode uses it. For example, a 2000x1500 file with a 500x500 request gives
         * min(4, 3) = 3. With force true, the image is decoded at full size. On the non-forced
         * path reqWidth and reqHeight must be nonzero, or the integer division throws
         * ArithmeticException. The decoder treats a sample size below 1, as when the file is
         * smaller than the request, as 1.
         */
        public static Bitmap decodeSampledBitmap(Context context, String path, int reqWidth, int reqHeight, boolean force) {
                int sampleSize;
                if (!force) {
                        // 1. First decode with inJustDecodeBounds=true to check dimensions
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        options.inScaled = true;
                        BitmapFactory.decodeFile(path, options);

                        // 2. Calculate inSampleSize, forcing 8 when memory is low
                        final int width = options.outWidth;
                        final int height = options.outHeight;
                        sampleSize = Math.min(width / reqWidth, height / reqHeight);
                        // The estimate width * height * 2 matches two bytes per pixel in RGB_565,
                        // the config the real decode uses. Because isLowMemory always returns
                        // false, this override to 8 never takes effect.
                        if (isLowMemory(context, width * height * 2, true)) {
                                sampleSize = 8;
                        }
                } else {
                        sampleSize = 1;
                }

                // 3. Decode bitmap with inSampleSize set
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                options.inScaled = false;
                options.inPurgeable = true;
                // RGB_565 stores each pixel in two bytes with no alpha, half the size of
                // ARGB_8888, so any transparency in the file is dropped.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                return BitmapFactory.decodeFile(path, options);
        }

        /**
         * Always returns false whatever the arguments, so callers always see memory as sufficient.
         */
        public static boolean isLowMemory(final Context context, long tmpsize, boolean lowLevel) {
        		return false;
        }

        /**
         * Deletes depth-first, so children go before their directory, because File.delete does not
         * remove a non-empty directory. Failed deletes are ignored, so part of the tree can
         * remain.
         */
        public static void deleteRecursively(File f) {
                if (f.isDirectory()) {
                        for (File child : f.listFiles()) {
                                deleteRecursively(child);
                        }
                }
                f.delete();
        }

        /**
         * Joins Build.BRAND, with its first letter upper-cased, and Build.MODEL. For example,
         * brand "abc" and model "X1" give "Abc X1".
         */
        public static String getDeviceName() {
                String manufacturer = Build.BRAND;
                try {
                        // An empty brand makes charAt throw. The catch leaves the brand unchanged,
                        // so the result is a space followed by the model.
                        manufacturer = Character.toString(manufacturer.charAt(0)).toUpperCase() + manufacturer.substring(1);
                } catch (Exception e) {
                }
                String model = Build.MODEL;
                return manufacturer + " " + model;
        }

        /**
         * Returns the path where an interactive media file is stored, creating
         * interactive/<platformId>/<media folder> under issuePath as needed. It does not create
         * the file itself. mkdir makes one level only, so issuePath must already exist.
         */
        public static File getInteractiveFile(File issuePath, String interactiveFilename, int platformId) {
                File interactive = new File(issuePath, INTERACTIVE_DIR);
                if (!interactive.exists()) {
                        interactive.mkdir();
                }

                File platformDir = new File(interactive, Integer.toString(platformId));
                if (!platformDir.exists()) {
                        platformDir.mkdir();
                }

                String codeFormat = "";
                File subInteractive = null;
                String extension = "";

                // The text after the last dot becomes the format code, and the name keeps its
                // trailing dot. For example, "clip.mp4" gives index 5, code "MP4" and name
                // "clip.", which later becomes "clip.ob4" under video. With no dot, index becomes
                // 0, the whole name is the code and the remaining name is empty.
                int index = interactiveFilename.lastIndexOf('.');
                index++;
                codeFormat = interactiveFilename.substring(index).toUpperCase();
                interactiveFilename = interactiveFilename.substring(0, index);

                if (codeFormat.equals(FORMAT_AVI)) {
                        extension = AVI_SUFFIX;

                        subInteractive = new File(platformDir, VIDEO_DIR);
                        if (!subInteractive.exists()) {
                                subInteractive.mkdir();
                        }
                } else if (codeFormat.equals(FORMAT_JPG)) {
                        extension = JPG_SUFFIX;

                        subInteractive = new File(platformDir, IMAGE_DIR);
                        if (!subInteractive.exists()) {
                                subInteractive.mkdir();
                        }
                } else if (codeFormat.equals(FORMAT_PNG)) {
                        extension = PNG_SUFFIX;

                        subInteractive = new File(platformDir, IMAGE_DIR);
                        if (!subInteractive.exists()) {
                                subInteractive.mkdir();
                        }
                } else if (codeFormat.equals(FORMAT_MP4)) {
                        extension = MP4_SUFFIX;

                        subInteractive = new File(platformDir, VIDEO_DIR);
                        if (!subInteractive.exists()) {
                                subInteractive.mkdir();
                        }
                } else if (codeFormat.equals(FORMAT_MOV)) {
                        extension = MOV_SUFFIX;

                        subInteractive = new File(platformDir, VIDEO_DIR);
                        if (!subInteractive.exists()) {
                                subInteractive.mkdir();
                        }
                } else if (codeFormat.equals(FORMAT_MP3)) {
                        extension = MP3_SUFFIX;

                        subInteractive = new File(platformDir, AppHelper.SOUND_DIR);
                        if (!subInteractive.exists()) {
                                subInteractive.mkdir();
                        }
                }

                // A format outside the six handled ones, such as PDF, leaves subInteractive null.
                // In that case the interactive folder itself is returned, not a file path.
                if (subInteractive != null) {
                        interactiveFilename += extension;
                        return new File(subInteractive, interactiveFilename);
                }

                return interactive;
        }

        /**
         * Builds and creates storage/<type folder>/<head code>/<issue code>, one mkdir per level,
         * so the storage directory from AppConfig must already exist. Only TYPE_NEWSPAPER selects
         * "obmagazines"; books, magazines and every other type share "obbooks".
         */
        public static File getIssueDirectory(MagazineIssueInfo issue, int eBookType) {
                File issuePath;
                if (eBookType == TYPE_NEWSPAPER) {
                        issuePath = new File(AppConfig.getInstance().getStorageDir(), "obmagazines");
                } else {
                        issuePath = new File(AppConfig.getInstance().getStorageDir(), "obbooks");
                }

                if (!issuePath.exists()) {
                        issuePath.mkdir();
                }

                issuePath = new File(issuePath, issue.getHeadCode());
                if (!issuePath.exists()) {
                        issuePath.mkdir();
                }

                issuePath = new File(issuePath, issue.getIssueCode());
                if (!issuePath.exists()) {
                        issuePath.mkdir();
                }
                return issuePath;
        }

        /**
         * Maps the name to a media folder and rewritten extension the same way getInteractiveFile
         * does. It looks under interactive/<media folder> with no platform-id level, and it
         * creates only the interactive folder. Any unhandled format returns false.
         */
        public static boolean isInteractiveFileExists(File issuePath, String interactiveName) {
                File interactive = new File(issuePath, INTERACTIVE_DIR);
                if (!interactive.exists()) {
                        interactive.mkdir();
                }

                File subInteractive = null;
                int index = interactiveName.lastIndexOf('.');
                index++;
                String codeFormat = interactiveName.substring(index).toUpperCase();
                interactiveName = interactiveName.substring(0, index);

                if (codeFormat.equals(FORMAT_AVI)) {
                        String extension = AVI_SUFFIX;

                        subInteractive = new File(interactive, VIDEO_DIR);
                        interactiveName += extension;
                } else if (codeFormat.equals(FORMAT_JPG)) {
                        String extension = JPG_SUFFIX;

                        subInteractive = new File(interactive, IMAGE_DIR);
                        interactiveName += extension;
                } else if (codeFormat.equals(FORMAT_PNG)) {
                        String extension = PNG_SUFFIX;

                        subInteractive = new File(interactive, IMAGE_DIR);
                        interactiveName += extension;
                } else if (codeFormat.equals(FORMAT_MP4)) {
                        String extension = MP4_SUFFIX;

                        subInteractive = new File(interactive, VIDEO_DIR);
                        interactiveName += extension;
                } else if (codeFormat.equals(FORMAT_MOV)) {
                        String extension = MOV_SUFFIX;

                        subInteractive = new File(interactive, VIDEO_DIR);
                        interactiveName += extension;
                } else if (codeFormat.equals(FORMAT_MP3)) {
                        String extension = MP3_SUFFIX;

                        subInteractive = new File(interactive, AppHelper.SOUND_DIR);
                        interactiveName += extension;
                }

                if (subInteractive != null) {
                        File file = new File(subInteractive, interactiveName);
                        return file.exists();
                }
                return false;
        }

        /**
         * These extensions replace a media file's original extension when it is stored. Each one
         * pairs with the FORMAT_ constant of the same media type in the interactive-file methods.
         */
        public static final String JPG_SUFFIX = "objp";
        public static final String PNG_SUFFIX = "obpn";
        public static final String MP4_SUFFIX = "ob4";
        public static final String MP3_SUFFIX = "ob3";
        public static final String MOV_SUFFIX = "obmo";
        public static final String AVI_SUFFIX = "obav";
        
        public static final String PLATFORM_SUFFIX = "_android";
        
        /**
         * Folder names in the interactive media tree: video holds AVI, MP4 and MOV, img holds JPG
         * and PNG, and sound holds MP3.
         */
        public static final String INTERACTIVE_DIR = "interactive";
        public static final String VIDEO_DIR = "video";
        public static final String SOUND_DIR = "sound";
        public static final String IMAGE_DIR = "img";

        /**
         * A null context falls back to the context held by AppConfig. If that is also null, the
         * method returns false.
         */
        public static boolean isNetworkAvailable(Context context) {
                if(context == null){
                	context = AppConfig.getInstance().getContext();
                	if(context == null)
                		return false;
                }
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // Returns true whenever the system reports any active network, even one still
                // connecting, because only null is tested.
                return networkInfo != null;
        }

        /**
         * Compares srcWidth/srcHeight with dstWidth/dstHeight by cross-multiplying, so no floating
         * point or division is involved. For example, 1600x900 against 800x800 gives 1,280,000 >
         * 720,000, so the result is true. The products are int, so the sides must be small enough
         * that they stay within the int range.
         */
        public static boolean isWiderAspect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
                // true : scale by dstWidth if ratio > 1
                // false : scale by dstHeight if ratio < 1
                return (srcWidth * dstHeight) > (srcHeight * dstWidth);
        }
        
        /**
         * Scales the source to fit inside the destination box while keeping its aspect ratio. A
         * relatively wider source fills the width; otherwise the height is filled. For example,
         * 1600x900 in an 800x800 box becomes 800x450.
         */
        public static int[] fitDimensions(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
                return computeFitDimensions(srcWidth, srcHeight, dstWidth, dstHeight, isWiderAspect(srcWidth, srcHeight, dstWidth, dstHeight));
        }

        /**
         * Returns {width, height}. The scaled side uses integer division and is truncated, so
         * 1000x333 fit to width 500 gives 500*333/1000 = 166. The source side used as the divisor
         * must be nonzero.
         */
        public static int[] computeFitDimensions(int srcWidth, int srcHeight, int dstWidth, int dstHeight, boolean fitWidth) {
                // Compute in 2 cases
                // 1. If fit to width, scale the height to match
                // 2. If fit to height, scale the width to match
                int[] dims = new int[2];
                if (fitWidth) {
                        dims[0] = dstWidth;
                        dims[1] = (dims[0] * srcHeight) / srcWidth;
                } else {
                        dims[1] = dstHeight;
                        dims[0] = (dims[1] * srcWidth) / srcHeight;
                }
                return dims;
        }

        public static void writeLog(String logName, String logLine) {
                writeLogFile(logName, logLine, false);
        }

        /**
         * Writes to <logName>.txt at the root of external storage. With isCreate true, the old
         * file is deleted first, so the line starts a fresh log; otherwise the line is appended.
         */
        public static void writeLogFile(String logName, String logLine, boolean isCreate) {
                final File logFile = new File(Environment.getExternalStorageDirectory(), logName + ".txt");

                if (isCreate) {
                        logFile.delete();
                }
                if (!logFile.exists()) {
                        try {
                                // A failure here is only printed. FileWriter in append mode below
                                // also creates a missing file.
                                logFile.createNewFile();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
                try {
                        // true to set append to file flag
                        BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                        buf.append(logLine);
                        buf.newLine();
                        buf.close();
                } catch (IOException e) {
                        e.printStackTrace();
                }
        }
        
        /**
         * Formats with at most one decimal place, but formatMegabytes always passes it a whole
         * number.
         */
        private static DecimalFormat sizeFormat = new DecimalFormat("#.#");
        private static int memInfoCount = 1;
        
        /**
         * Package-visible entry point for the memory report, which the debug button calls.
         */
        static void showMemInfo(Activity context) {
        	logMemInfo(context);
		}

        /**
         * Shows a short toast with the native heap size and allocated size. It then logs, under
         * the tag "MemInfo", one report that gathers Debug, Runtime, ActivityManager and
         * Debug.MemoryInfo figures, with memInfoCount in its header.
         */
        private static void logMemInfo(Activity context) {
        	
        	Toast.makeText(	context,	"nativeHelp =   " + formatMegabytes(Debug.getNativeHeapSize())
        			+ "nativeAllocSize = " + formatMegabytes(Debug.getNativeHeapAllocatedSize()), Toast.LENGTH_SHORT)
        			.show();
        	
        	String msg = "================================= MemInfo" + memInfoCount + " =====================";
           
           	msg += "\nLoadedClassCount=" + formatMegabytes(Debug.getLoadedClassCount());
           	msg += "\nGlobalAllocSize=" + formatMegabytes(Debug.getGlobalAllocSize());
           	msg += "\nGlobalFreedSize=" + formatMegabytes(Debug.getGlobalFreedSize());
           	msg += "\nGlobalExternalAllocSize=" + formatMegabytes(Debug.getGlobalExternalAllocSize());
           	msg += "\nGlobalExternalFreedSize=" + formatMegabytes(Debug.getGlobalExternalFreedSize());
           	
           	msg += "\nNativeHeapSize=" + formatMegabytes(Debug.getNativeHeapSize());
           	msg += "\nNativeHeapFree=" + formatMegabytes(Debug.getNativeHeapFreeSize());
           	msg += "\nNativeHeapAllocSize=" + formatMegabytes(Debug.getNativeHeapAllocatedSize());
           	
           	msg += "\nThreadAllocSize=" + formatMegabytes(Debug.getThreadAllocSize());
           	msg += "\ntotalMemory()=" + formatMegabytes(Runtime.getRuntime().totalMemory());
           	msg += "\nmaxMemory()=" + formatMegabytes(Runtime.getRuntime().maxMemory());
        	msg += "\nfreeMemory()=" + formatMegabytes(Runtime.getRuntime().freeMemory());
        	
        	// ActivityManager fills mi with system-wide memory figures, unlike the per-process
        	// Debug.MemoryInfo read below.
        	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        	
           	ActivityManager app = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
           	app.getMemoryInfo(mi);
           	
           	msg += "\napp.mi.availMem=" + formatMegabytes(mi.availMem);
           	msg += "\napp.mi.threshold=" + formatMegabytes(mi.threshold);
           	msg += "\napp.mi.lowMemory=" + mi.lowMemory;
           	
        	Debug.MemoryInfo dbg = new Debug.MemoryInfo();
           	Debug.getMemoryInfo(dbg);
           	
           	msg += "\ndbg.mi.dalvikPrivateDirty=" + formatMegabytes(dbg.dalvikPrivateDirty);
           	msg += "\ndbg.mi.dalvikPss=" + formatMegabytes(dbg.dalvikPss);
           	msg += "\ndbg.mi.dalvikSharedDirty=" + formatMegabytes(dbg.dalvikSharedDirty);
           	msg += "\ndbg.mi.nativePrivateDirty=" + formatMegabytes(dbg.nativePrivateDirty);
           	msg += "\ndbg.mi.nativePss=" + formatMegabytes(dbg.nativePss);
           	msg += "\ndbg.mi.nativeSharedDirty=" + formatMegabytes(dbg.nativeSharedDirty);
           	msg += "\ndbg.mi.otherPrivateDirty=" + formatMegabytes(dbg.otherPrivateDirty);
           	msg += "\ndbg.mi.otherPss" + formatMegabytes(dbg.otherPss);
           	msg += "\ndbg.mi.otherSharedDirty=" + formatMegabytes(dbg.otherSharedDirty);
           	
           	Logger.log("MemInfo", msg);
		}
        
        /**
         * bytes / (1024 * 1024) is long integer division, so the value is cut to whole megabytes
         * before formatting. For example, 1,572,864 bytes gives 1 and "1 Mb", and anything below
         * 1,048,576 gives "0 Mb".
         */
        public final static String formatMegabytes(long bytes) {
                return sizeFormat.format(bytes / (1024 * 1024)) + " Mb";
        }

        /**
         * Issue type codes. getTypeName names the first three, and getIssueDirectory treats only
         * TYPE_NEWSPAPER differently.
         */
        public static final int TYPE_NEWSPAPER = 0;
        public static final int TYPE_BOOK = 1;
        public static final int TYPE_MAGAZINE = 2;
        public static final int TYPE_OTHER_1 = 3;
        public static final int TYPE_OTHER_2 = 4;

        /**
         * Compared with the upper-cased text after a file name's last dot, so "clip.Mp4" matches
         * FORMAT_MP4.
         */
        public static final String FORMAT_JPG = "JPG";
        public static final String FORMAT_PDF = "PDF";
        public static final String FORMAT_MP4 = "MP4";
        public static final String FORMAT_MP3 = "MP3";
        public static final String FORMAT_MOV = "MOV";
        public static final String FORMAT_AVI = "AVI";
        
        public static final String FORMAT_PNG = "PNG";

        /**
         * TYPE_OTHER_1, TYPE_OTHER_2 and any unknown code give an empty string, never null.
         */
        public static String getTypeName(int issueType) {
                String typeName;

                if (issueType == TYPE_BOOK) {
                        typeName = "Book";
                } else if (issueType == TYPE_MAGAZINE) {
                        typeName = "Magazine";
                } else if (issueType == TYPE_NEWSPAPER) {
                        typeName = "Newspaper";
                } else {
                        typeName = "";
                }

                return typeName;
        }
        
        // ============ Time Throttling ============ //
        
        private static long lastThrottleTime = -1;
         
        /**
         * Return whether or not does pass the time throttle
         * Only make the call that is 1 second apart from the last one.
         */
        public static boolean isThrottleElapsed(){
        	// -1 marks that no call has passed yet, so the first call always passes and starts the
        	// window. SystemClock.elapsedRealtime counts from boot and keeps running in deep
        	// sleep, so wall-clock changes do not affect it.
        	if(lastThrottleTime == -1){
        		lastThrottleTime = SystemClock.elapsedRealtime();
        		return true;
        	}
        	
        	// A rejected call leaves the stored time unchanged, so the window runs from the last
        	// accepted call. For example, calls at 0, 400 and 1100 ms return true, false and true.
        	if((SystemClock.elapsedRealtime() - lastThrottleTime) < 1000){
        		return false;
        	}else{
        		lastThrottleTime = SystemClock.elapsedRealtime();
        		return true;
        	}
        }
        
        public static String getUserId(){
                // The "" + concatenation turns the token's user id into a string, whatever its
                // type. The call chain expects a session that holds a token.
                String userId = "" + UserSession2.getInstance().getSession().getSession().getToken().getUserId();
                if(userId != null) return userId;
                else return "";
        }

        /**
         * Built from the shared StorageUtil.lastPath, so the result follows whatever that field
         * holds at call time.
         */
        public static String getDevicePath(){
                return "deva/" + StorageUtil.lastPath;
        }
        
        /**
         * Registered users get their user id as the path; everyone else gets the device path.
         */
        public static String getStoragePath(){
                return UserSession2.getInstance().getSession().isRegistered() ? getUserId() : getDevicePath();
        }

        /**
         * Reads until the stream ends and returns all the bytes. The stream is not closed, so the
         * caller still owns it.
         */
        public static byte[] readStream(InputStream stream) throws IOException {
                return readStreamWithProgress(stream, null);
        }

        /**
         * Reads in 1000-byte chunks into a growing buffer until read returns -1 or 0, and leaves
         * the stream open. With a listener, the running byte total goes to a listener callback
         * after every chunk, and onComplete is called once reading ends. An IOException skips
         * onComplete.
         */
        public static byte[] readStreamWithProgress(InputStream stream, DownloadListener listener) throws IOException {
                int BUF_SIZE = 1000;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] bytes = new byte[BUF_SIZE];
                int length = 0;
                if (listener != null) {
                        while ((length = stream.read(bytes, 0, BUF_SIZE)) > 0) {
                                bos.write(bytes, 0, length);
                                listener.onError(bos.size());
                        }
                        listener.onComplete();
                } else {
                        while ((length = stream.read(bytes, 0, BUF_SIZE)) > 0) {
                                bos.write(bytes, 0, length);
                        }
                }
                bytes = bos.toByteArray();
                // Closing a ByteArrayOutputStream has no effect here; toByteArray has already
                // copied the bytes out.
                bos.close();
                return bytes;
        }
        /**
         * Decodes with a sample size chosen from the requested size, never through the forced
         * full-size path.
         */
        public static Bitmap decodeBitmap(Context c, String path, int reqWidth, int reqHeight){
        	return decodeSampledBitmap(c, path, reqWidth, reqHeight, false);
        }

        /**
         * Delegates with logging turned off.
         */
        public static byte[] readFileBytes(File file, boolean deleteDuplicate) {
                return readFileBytesWithOptions(file, false, deleteDuplicate);
        }
        
        public static byte[] readFileBytesWithOptions(File file, boolean printLog, boolean deleteDuplicate) {
			return null;
                
        }
}
