package mediapicker;

import java.io.File;

/**
 * Told the outcome of picking a file to attach: a file chosen from storage, a file just captured,
 * the picker cancelled, or the pick failed.
 */
public interface MediaFileListener {

    void onFileSelected(File file);

    void onFileCaptured(File file);

    void onSelectionCancelled();

    void onSelectionFailed();
}
