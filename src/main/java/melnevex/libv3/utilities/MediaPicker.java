/*
 * Starts gallery, audio and camera pickers and sends their results to a caller's
 * MediaPickCallback. All state is static: the latest callback, the selection limit and the file a
 * camera capture writes to, each overwritten by the next request. The host activity must forward
 * onActivityResult and onRequestPermissionsResult here, and the request code ties each result or
 * permission grant back to the picker that started it. Without READ_EXTERNAL_STORAGE each picker
 * asks for it under its own request code instead of launching.
 */
package melnevex.libv3.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaPicker {

    /**
     * The five codes are distinct, so results and permission grants can be told apart by source.
     * The same code is used for the launch and for its permission request.
     */
    public static final int PICK_AUDIO_REQUEST = 1020;
    public static final int PICK_IMAGE_REQUEST = 1021;
    public static final int MATISSE_REQUEST = 1022;
    private static final int IMAGE_CAPTURE_REQUEST = 1023;
    private static final int VIDEO_CAPTURE_REQUEST = 1024;

    /**
     * Kept so that a permission grant can rerun a gallery or audio pick with the same limit.
     */
    private static int maxSelectable;
    /**
     * Last callback given to any pick or capture call. A newer request replaces it, so only the
     * most recent caller gets results.
     */
    private static MediaPickCallback callback;
    /**
     * Output file of the latest capture. It is read back on RESULT_OK, since the camera writes to
     * the EXTRA_OUTPUT location instead of returning the media in the Intent.
     */
    private static File cameraFile;

    /**
     * Deliver picker and capture results to the callback
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results come from Matisse.obtainResult and go to onMultiSelected.
        if (requestCode == MATISSE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (callback != null) {
                    List<Uri> paths = Matisse.obtainResult(data);
                    callback.onMultiSelected(paths);
                }
            }
        } else if (requestCode == PICK_AUDIO_REQUEST) {

        } else if (requestCode == PICK_IMAGE_REQUEST) {
            // These results are read through Matisse.obtainResult as well, but are reported as a
            // single selection.
            if (resultCode == Activity.RESULT_OK) {
                List<Uri> paths = Matisse.obtainResult(data);
                if (callback != null) {
                    callback.onSingleSelected(paths);
                }
            }
        } else if (requestCode == IMAGE_CAPTURE_REQUEST) {
            // Each capture branch wraps cameraFile in a one-item list with Uri.fromFile; images go
            // to onMultiSelected and video to onSingleSelected. A cancelled capture reports
            // nothing.
            if (resultCode == Activity.RESULT_OK && cameraFile != null) {
                List<Uri> paths = new ArrayList<>();
                paths.add(Uri.fromFile(cameraFile));
                if (callback != null) {
                    callback.onMultiSelected(paths);
                }
            }
        } else if (requestCode == VIDEO_CAPTURE_REQUEST) {
            if (resultCode == Activity.RESULT_OK && cameraFile != null) {
                List<Uri> paths = new ArrayList<>();
                paths.add(Uri.fromFile(cameraFile));
                if (callback != null) {
                    callback.onSingleSelected(paths);
                }
            }
        }
    }

    /**
     * Handle runtime permissions
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted result retries the pick. Video capture is not retried after the
        // permission is granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == MATISSE_REQUEST) {
                // Reuses the static limit and callback saved by the call that asked for
                // permission.
                pickFromGallery(activity, maxSelectable, callback);
            } else if (requestCode == PICK_AUDIO_REQUEST) {
                pickAudio(activity, maxSelectable, callback);
            } else if (requestCode == PICK_IMAGE_REQUEST) {

            } else if (requestCode == IMAGE_CAPTURE_REQUEST) {
                captureImage(activity, callback);
            }
        }
    }

    /**
     * Capture Video
     */
    public static void captureVideo(Activity activity, MediaPickCallback callback) {
        // The callback is stored before the permission check, so the later result can reach it.
        MediaPicker.callback = callback;

        if (hasStoragePermission(activity)) {
            Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // With no app to handle the capture intent, or when the directory can't be created,
            // nothing starts and no callback runs.
            if (captureVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
                // The current time in milliseconds keeps file names apart between captures.
                cameraFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES, "Media" + new Date().getTime() + ".mp4");
                if (cameraFile.getParentFile().exists() || cameraFile.getParentFile().mkdirs()) {
                    // The camera gets a content Uri from the app's FileProvider, while the result
                    // is reported later as a file Uri for the same path.
                    captureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.melnevex.appstart.provider", cameraFile));
                    activity.startActivityForResult(captureVideoIntent, VIDEO_CAPTURE_REQUEST);
                }
            }
        } else {
            requestStoragePermission(activity, VIDEO_CAPTURE_REQUEST);
        }
    }

    public static void pickAudio(Activity activity, int numPhoto, MediaPickCallback callback) {
        // A count of zero returns before anything is stored; other values, negative ones included,
        // pass through.
        if (numPhoto == 0) {
            return;
        }
        MediaPicker.maxSelectable = numPhoto;
        MediaPicker.callback = callback;

        if (hasStoragePermission(activity)) {
            Intent intent;
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(intent, PICK_AUDIO_REQUEST);
        } else {
            requestStoragePermission(activity, PICK_AUDIO_REQUEST);
        }
    }

    /**
     * Choose from gallery
     */
    public static void pickFromGallery(Activity activity, int numPhoto, MediaPickCallback callback) {
        if (numPhoto == 0) {
            return;
        }
        MediaPicker.maxSelectable = numPhoto;
        MediaPicker.callback = callback;

        if (hasStoragePermission(activity)) {
            // Images only, with numbered selection up to numPhoto, a fixed orientation restriction
            // and thumbnails at 0.85 scale, loaded through GlideImageLoader. The result returns
            // under MATISSE_REQUEST.
            Matisse.from(activity).choose(MimeType.ofImage()).countable(true).showSingleMediaType(true).maxSelectable(numPhoto).restrictOrientation(1).thumbnailScale(0.85f).imageEngine(new GlideImageLoader()).forResult(MATISSE_REQUEST);
        } else {
            requestStoragePermission(activity, MATISSE_REQUEST);
        }
    }

    /**
     * Capture Image
     */
    public static void captureImage(Activity activity, MediaPickCallback callback) {
        MediaPicker.callback = callback;
        if (hasStoragePermission(activity)) {
            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (pictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                // Same flow as captureVideo, but with a .jpg file in the Pictures directory.
                cameraFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES, "Media" + new Date().getTime() + ".jpg");

                if (cameraFile.getParentFile().exists() || cameraFile.getParentFile().mkdirs()) {
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.melnevex.appstart.provider", cameraFile));
                    activity.startActivityForResult(pictureIntent, IMAGE_CAPTURE_REQUEST);
                }
            }
        } else {
            requestStoragePermission(activity, IMAGE_CAPTURE_REQUEST);
        }
    }

    /**
     * Check for runtime permissions
     */
    public static boolean hasStoragePermission(Activity activity) {
        // Picking and capture both check only READ_EXTERNAL_STORAGE.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity, int requestId) {
        // The request code given here returns in onRequestPermissionsResult, where it selects the
        // retry.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestId);
    }

    public interface MediaPickCallback {
        /**
         * Receives gallery picks and image captures.
         */
        void onMultiSelected(List<Uri> uris);

        /**
         * Receives PICK_IMAGE_REQUEST results and video captures.
         */
        void onSingleSelected(List<Uri> uris);

        void onSelectionReset(List<Uri> uris);
    }
}
