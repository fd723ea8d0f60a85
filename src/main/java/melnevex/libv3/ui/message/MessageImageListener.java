/*
 * Handles the asynchronous image load for one message row: when the bitmap arrives, it resizes the
 * image view to keep the bitmap's aspect ratio, then waits for the next draw pass to add the
 * message's link hotspots through MessageImagePreDrawListener.
 */
package melnevex.libv3.ui.message;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import melnevex.lib.ookbeeme.services.message.MessageInfo;

class MessageImageListener implements ImageLoadingListener {

  final MessageDialog dialog;
  final MessageInfo info;

  final FrameLayout layout;
  final ImageView imageView;

  @Override public void onLoadingStarted(String s, View view) {

  }

  @Override public void onLoadingFailed(String s, View view, FailReason failReason) {

  }

  /**
   * Height = view width / bitmap width × bitmap height; for example, a 600-pixel-wide view and a
   * 1200x800 bitmap give 400. A missing or zero-width bitmap returns early, which avoids division
   * by zero. The hotspots wait for a pre-draw pass, because the new height is not measured yet.
   */
  @Override public void onLoadingComplete(String s, final View view, final Bitmap loadedImage) {
    if (loadedImage == null || loadedImage.getWidth() == 0) return;
    float height = ((float) view.getWidth() / (float) loadedImage.getWidth() * (float) loadedImage.getHeight());
    view.getLayoutParams().height = (int) height;
    view.invalidate();

    if (info == null) {
      return;
    }

    if (info.getImageLinks() == null || info.getImageLinks().size() < 0) {
      return;
    }

    // Only do this if necessary
    ViewTreeObserver observer = view.getViewTreeObserver();
    if (observer == null) {
      return;
    }

    observer.addOnPreDrawListener(new MessageImagePreDrawListener(this, view, loadedImage));
  }

  @Override public void onLoadingCancelled(String s, View view) {

  }

  MessageImageListener(MessageDialog dialog, MessageInfo info, FrameLayout layout, ImageView imageView) {
    this.dialog = dialog;
    this.info = info;
    this.layout = layout;
    this.imageView = imageView;
  }
}
