/*
 * Glide bitmap transformation that frames an image in a 2 px black border and can add badge
 * drawables at the top-right and bottom-right corners. transform takes a bitmap 4 px larger in
 * each dimension from the pool, or creates one. drawOverlay then fills that bitmap black, draws
 * the source offset by 2 px, and adds whichever badges are enabled. getId puts both badge flags
 * into the cache key, so each flag combination is cached apart from the others.
 */
package melnevex.lib.ui.mylibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import melnevex.lib.AppResources;

public class ItemViewBadgeTransformation extends BitmapTransformation {
	/**
	 * getId returns this followed by the badge flags.
	 */
	private static final String ID = "LIBRARY_ITEMVIEW_BITMAP_TRANSFORMATION_ID";
	/**
	 * Used to load the badge drawables and their size dimensions from resources.
	 */
	private Context context;
	/**
	 * Set at the start of every transform call and read by both badge helpers. It is null until
	 * the first transform, so the helpers run only through transform.
	 */
	private BitmapPool bitmapPool;
	/**
	 * Fixed by the constructor; together with showBottomBadge it is part of the cache key from
	 * getId.
	 */
	private boolean showTopBadge;
	private boolean showBottomBadge;

	public ItemViewBadgeTransformation(Context context, boolean showTopBadge, boolean showBottomBadge) {
		super(context);
		this.context = context;
		this.showTopBadge = showTopBadge;
		this.showBottomBadge = showBottomBadge;
	}

	/**
	 * Draws onto the given bitmap and returns that same bitmap. The fill comes first, so only the
	 * px-wide margin keeps the color. The badges come last, so they sit above the image.
	 */
	private Bitmap drawOverlay(Bitmap bitmap, Bitmap src, int px, int color) {
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		canvas.drawBitmap(src, (float) px, (float) px, null);

		if (showTopBadge) {
			drawTopBadge(canvas, bitmap);
		}

		if (showBottomBadge) {
			drawBottomBadge(canvas, bitmap);
		}

		return bitmap;
	}

	private void drawBottomBadge(Canvas canvas, Bitmap original) {
		Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.badge_bottom);
		// Badge edge length in pixels, taken from a dimension resource and cut to an int.
		int bitmapSize = (int) context.getResources().getDimension(AppResources.DimenIds.badge_bottom_size);
		float right = original.getWidth();
		// This is the bottom-right square. For a 104x154 bitmap and a 30 px badge it spans x from
		// 74 to 104 and y from 124 to 154.
		float left = original.getWidth() - bitmapSize;
		float top = original.getHeight() - bitmapSize;
		float bottom = original.getHeight();
		RectF decoratedRect = new RectF(left, top, right, bottom);

		if (drawable != null) {
			drawable.setBounds(0, 0, bitmapSize, bitmapSize);
			// Reuses a pooled bitmap of the badge size when one is free; otherwise a new one is
			// made.
			Bitmap badgeBitmap = bitmapPool.get(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

			if (badgeBitmap == null) {
				badgeBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
			}

			Canvas badgeCanvas = new Canvas(badgeBitmap);
			drawable.draw(badgeCanvas);
			// Shifts the badge 2 px right and 2 px up from its square. Its right 2 px then pass
			// the bitmap's edge and are clipped, and a 2 px strip is left below it.
			canvas.drawBitmap(badgeBitmap, decoratedRect.left + 2.0F, decoratedRect.top - 2.0F, null);
		}

	}

	private void drawTopBadge(Canvas canvas, Bitmap original) {
		Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.badge_top);
		int bitmapSize = (int) context.getResources().getDimension(AppResources.DimenIds.badge_top_size);
		float right = original.getWidth();
		float left = original.getWidth() - bitmapSize;
		// This is the top-right square, from 0 down to bitmapSize.
		float top = 0;
		float bottom = bitmapSize;
		RectF decoratedRect = new RectF(left, top, right, bottom);

		if (drawable != null) {
			drawable.setBounds(0, 0, bitmapSize, bitmapSize);
			Bitmap badgeBitmap = bitmapPool.get(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

			if (badgeBitmap == null) {
				badgeBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
			}

			Canvas badgeCanvas = new Canvas(badgeBitmap);
			drawable.draw(badgeCanvas);
			// The same offset here pushes the badge 2 px past both the top edge and the right
			// edge; the canvas clips those parts.
			canvas.drawBitmap(badgeBitmap, decoratedRect.left + 2.0F, decoratedRect.top - 2.0F, null);
		}

	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int px, int py) {
		// Stored so the badge helpers draw their bitmaps from the same pool.
		bitmapPool = pool;
		// Adds 2 px on every side for the border. For example, a 100x150 source gives a 104x154
		// result.
		Bitmap paddedBitmap = pool.get(source.getWidth() + 4, source.getHeight() + 4, Bitmap.Config.ARGB_8888);

		if (paddedBitmap == null) {
			paddedBitmap = Bitmap.createBitmap(source.getWidth() + 4, source.getHeight() + 4, Bitmap.Config.ARGB_8888);
		}

		// With the source drawn at (2, 2) over a black fill, exactly a 2 px black frame stays
		// around it.
		paddedBitmap = drawOverlay(paddedBitmap, source, 2, Color.BLACK);
		return paddedBitmap;
	}

	@Override
	public String getId() {
		// For example, a top badge only gives ID followed by ".true.false", so each of the four
		// flag combinations gets its own key.
		return ID + "." + showTopBadge + "." + showBottomBadge;
	}
}
