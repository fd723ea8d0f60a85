/*
 * Extends the base book cover view by painting a corner "stripper" bitmap with rotated text over
 * the top-right of the overlay rect. setStripper picks one of four type bitmaps from a type code
 * and stores the text. setStripperBuffet picks a purchased or status bitmap from a buffet index, a
 * purchase flag and the session config. Both set the stripper field that drawOverlay reads after
 * the base overlay is drawn. Each bitmap is decoded on first use into a static field shared by all
 * instances.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.custom.ObBookImageView_V3;
import melnevex.libv3.AppResources;

public class V3BookImageViewCustom extends ObBookImageView_V3 {

    public static final int STRIPPER_NONE = 0;
    public static final int STRIPPER_TYPE_1 = 1;
    public static final int STRIPPER_TYPE_2 = 2;
    public static final int STRIPPER_TYPE_3 = 3;
    public static final int STRIPPER_TYPE_4 = 4;
    /**
     * Decoded lazily and kept for the process lifetime, so only the options passed at the first
     * decode apply.
     */
    private static Bitmap stripperOne;
    private static Bitmap stripperTwo;
    private static Bitmap stripperThree;
    private static Bitmap stripperFour;
    private static Bitmap statusTwoStripper;
    private static Bitmap purchasedStripper;
    private static Bitmap statusZeroStripper;
    private static Bitmap statusThreeStripper;
    private static Bitmap statusOneStripper;
    /**
     * drawOverlay draws this trimmed; setStripperBuffet leaves it unchanged, so buffet strippers
     * show the last setStripper text, or nothing if none was set.
     */
    private String stripperText = "";
    /**
     * The current bitmap; null means drawOverlay draws no stripper.
     */
    private Bitmap stripper;
    private Paint textPaint = new Paint();
    private boolean hasStripper;
    private int stripperType;
    private float density = 1.0f;

    public V3BookImageViewCustom(Context context) {
        super(context);
        setupPaint();
    }

    public V3BookImageViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint();
    }

    public V3BookImageViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPaint();
    }

    /**
     * Scales the inherited frameSize to pixels and sets up white text sized 8 × density but never
     * below 16 px, for example 16 px at density 1.5 and 24 px at density 3.
     */
    private void setupPaint() {
        // set stripper size
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;

        frameSize *= density;

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(8 * density);
        textPaint.setTextSize(8f * (density < 2 ? 2 : density));
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each loader decodes its resource on first call, caches it in the static field and makes it
     * the current stripper; redrawing is left to the caller.
     */
    private void loadStatusTwoStripper(BitmapFactory.Options options) {
        if (statusTwoStripper == null) {
            statusTwoStripper = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.stripper_status_two, options);
        }
        stripper = statusTwoStripper;
    }

    private void loadPurchasedStripper(BitmapFactory.Options options) {
        if (purchasedStripper == null) {
            purchasedStripper = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.stripper_purchased, options);
        }
        stripper = purchasedStripper;
    }

    private void loadStatusZeroStripper(BitmapFactory.Options options) {
        if (statusZeroStripper == null) {
            statusZeroStripper = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.stripper_status_zero, options);
        }
        stripper = statusZeroStripper;
    }

    private void loadStatusThreeStripper(BitmapFactory.Options options) {
        if (statusThreeStripper == null) {
            statusThreeStripper = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.stripper_status_three, options);
        }
        stripper = statusThreeStripper;
    }

    private void loadStatusOneStripper(BitmapFactory.Options options) {
        if (statusOneStripper == null) {
            statusOneStripper = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.stripper_status_one, options);
        }
        stripper = statusOneStripper;
    }

    @Override
    protected void layoutImage() {
        super.layoutImage();
    }

    /**
     * Draws the base overlay first, then the stripper in a square whose left edge is 3/5 across
     * rect and whose right and top edges stick out by 3 dp. Example: rect left 0, top 0, width 100
     * at density 2 gives offset 6 and the square (60, -6, 106, 40).
     */
    @Override
    protected void drawOverlay(Canvas canvas, RectF rect) {
        super.drawOverlay(canvas, rect);

        if (stripper != null) {
            // save and restore wrap the translate and rotate so that drawing after this method is
            // not affected.
            canvas.save();
            Rect stripperContentRect = new Rect(0, 0, stripper.getWidth(), stripper.getHeight());
            float offset = density * 3;
            float left = rect.left + (3 * rect.width() / 5);
            float right = (rect.right + offset);
            float top = rect.top;

            // get stripper position
            RectF stripperRect = new RectF(left, top - offset, right, top - offset + (right - left));
            canvas.drawBitmap(stripper, stripperContentRect, stripperRect, null);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // rotate the text 45 degrees around the stripper's center

            canvas.translate(stripperRect.centerX(), stripperRect.centerY());
            // Rotating 45 degrees about the square's center runs the centered text along the
            // diagonal, and y = -offset lifts it toward the top-right corner.
            canvas.rotate(45);
            float x = 0f, y = -offset;

            // Use a fixed text offset below 2x density
            if (density < 2) {
                // Below 2x density, a fixed 6 px shift right and up replaces the density-based
                // offset.
                x = 6;
                y = -6;
            }

            canvas.drawText(stripperText.trim(), x, y, textPaint);
            canvas.restore();
        }
    }

    /**
     * Clears the flag and the stripper bitmap, so drawOverlay no longer paints a stripper.
     */
    public void clearStripper() {
        hasStripper = false;
        stripper = null;
        invalidate();
    }

    /**
     * Adds an invalidate after the base class has stored the bitmap.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        invalidate();
    }

    /**
     * Types 1 to 4 select a cached type bitmap. Any other value, including STRIPPER_NONE, clears
     * the bitmap, while the text is still stored and hasStripper stays true.
     */
    public void setStripper(String text, int type) {
        hasStripper = true;
        stripperText = text;
        stripperType = type;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;

        if (stripperType == 1) {
            if (stripperOne == null) {
                stripperOne = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.stripper_type_one, options);
            }
            stripper = stripperOne;
        } else if (stripperType == 2) {
            if (stripperTwo == null) {
                stripperTwo = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.stripper_type_two, options);
            }
            stripper = stripperTwo;
        } else if (stripperType == 4) {
            if (stripperFour == null) {
                stripperFour = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.stripper_type_four, options);
            }
            stripper = stripperFour;
        } else if (stripperType == 3) {
            if (stripperThree == null) {
                stripperThree = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.stripper_type_three, options);
            }
            stripper = stripperThree;
        } else {
            stripper = null;
        }

        invalidate();
    }

    /**
     * Up to buffetNum, only a purchased item shows a stripper, and only when the session config
     * flag is off. Beyond buffetNum, a purchase follows the same rule; otherwise currentIndex 0 to
     * 3 picks a status bitmap and any other index clears it. Example: currentIndex 2, buffetNum 1,
     * not purchased gives the status-two stripper.
     */
    public void setStripperBuffet(int currentIndex, int buffetNum, boolean isPurchase) {
        hasStripper = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        // Read from the current user session on every call.
        boolean meKeyFlag = UserSession2.getInstance().getSession().getSession().getConfig().isEnabled();
        if (currentIndex <= buffetNum) {
            if (isPurchase) {
                if (meKeyFlag) {
                    stripper = null;
                } else {
                    loadPurchasedStripper(options);
                }
            } else {
                stripper = null;
            }
        } else {
            if (isPurchase) {
                if (meKeyFlag) {
                    stripper = null;
                } else {
                    loadPurchasedStripper(options);
                }
                // Returns before the invalidate() at the end of the method.
                return;
            }
            switch (currentIndex) {
            case 3:
                loadStatusThreeStripper(options);
                break;
            case 2:
                loadStatusTwoStripper(options);
                break;
            case 1:
                loadStatusOneStripper(options);
                break;
            case 0:
                loadStatusZeroStripper(options);
                break;
            default:
                stripper = null;
                break;
            }
        }
        invalidate();
    }
}
