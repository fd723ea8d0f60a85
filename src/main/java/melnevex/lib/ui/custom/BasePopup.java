/*
 * Wraps a PopupWindow tied to an anchor view and places it below the anchor, or above it when
 * there is no room below, shifted left to stay on screen. Subclasses supply content through
 * setContentView or setContentLayout. They may hook onInit, run once from the constructor, and
 * onPrepare, run on each show before the window settings are applied. show() calls prepareWindow,
 * which throws when no content view was set, and then measures the content to compute the
 * position. A touch outside the window dismisses it.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import melnevex.lib.R;

public class BasePopup {

    protected final View anchor;

    protected final PopupWindow popupWindow;
    protected final WindowManager windowManager;

    private View contentView;
    private Drawable background = null;

    /**
     * Create a popup attached to an anchor view.
     *
     * @param anchor Anchor view
     */
    public BasePopup(View anchor) {
        this.anchor = anchor;
        popupWindow = new PopupWindow(anchor.getContext());

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_OUTSIDE dismisses the popup on any touch beyond its bounds;
                // other events go on to normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Runs inside the base constructor, so a subclass override executes before that subclass's
        // own field initializers.
        onInit();
    }

    /**
     * Pre show.
     */
    protected void prepareWindow() {
        if (contentView == null)
            throw new IllegalStateException("setContentView was not called with a view to display.");
        onPrepare();
        if (background == null)
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        else
            popupWindow.setBackgroundDrawable(background);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    /**
     * Set the listener that will fire when the popup is dismissed.
     *
     * @param listener Listener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void setContentView(View root) {
        this.contentView = root;
        popupWindow.setContentView(contentView);
    }

    /**
     * Set content view.
     */
    public void setContentLayout(int layoutResID) {
        LayoutInflater inflator = (LayoutInflater)
                anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setContentView(inflator.inflate(layoutResID, null));
    }

    /**
     * Show popup. Popup is automatically positioned, on top or bottom of anchor view.
     */
    public void show() {
        prepareWindow();

        // Default downward animation; replaced by the upward style below when the popup flips
        // above the anchor.
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        int xPos, yPos, popupWidth, popupHeight;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popupWidth = contentView.getMeasuredWidth();
        popupHeight = contentView.getMeasuredHeight();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        xPos = anchorRect.left;
        yPos = anchorRect.bottom;

        // Example: screen height 1920, anchor bottom 1700, popup height 300. 2000 exceeds 1920, so
        // the popup goes above, at the anchor top minus 300.
        if (yPos + popupHeight > screenHeight) {
            popupWindow.setAnimationStyle(R.style.PopupAnimationUp);
            yPos = anchorRect.top - popupHeight;
        }

        // relocate xpos
        if (xPos + popupWidth > screenWidth) {
            xPos = anchorRect.left - ((xPos + popupWidth) -screenWidth);
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    protected void onInit() {
    }

    protected void onPrepare() {
    }

    /**
     * Takes effect at the next show(), when prepareWindow applies it.
     */
    public void setBackground(Drawable backImage) {
        this.background = backImage;
    }
}
