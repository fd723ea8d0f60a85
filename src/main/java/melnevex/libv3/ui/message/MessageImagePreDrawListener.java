/*
 * Draws the hotspots on the first draw after the resized image view is measured, passing the
 * measured height and width so the links scale to the drawn image.
 */
package melnevex.libv3.ui.message;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

class MessageImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  final MessageImageListener listener;
  final View view;
  final Bitmap bitmap;

  @Override public boolean onPreDraw() {
    // Removed first so it runs only once, even when it draws nothing.
    view.getViewTreeObserver().removeOnPreDrawListener(this);

    if (view.getMeasuredHeight() > 0 && view.getMeasuredWidth() > 0) {
      listener.dialog.drawImageHotspots(bitmap, view.getMeasuredHeight(), view.getMeasuredWidth(), listener.layout, listener.imageView, listener.info);
    }

    return true;
  }

  MessageImagePreDrawListener(MessageImageListener listener, View view, Bitmap bitmap) {
    this.listener = listener;
    this.view = view;
    this.bitmap = bitmap;
  }
}
