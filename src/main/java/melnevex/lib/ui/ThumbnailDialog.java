/*
 * Shows a full-screen grid of page thumbnails and reports the source page of the tapped thumbnail
 * to a ThumbnailSelectListener. The constructor builds the Dialog and inflates its layout once.
 * show() applies brightness and a bitmap background, gives the thumbnail list to the grid,
 * registers this object as the grid's click listener and scrolls to the initial page. A tap on a
 * left or right thumbnail notifies the listener, releases the grid's thumbnails and closes the
 * dialog.
 */
package melnevex.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.AppResources.IdRes;
import melnevex.lib.AppResources.Layout;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.ui.custom.ThumbnailGridView;
import melnevex.lib.ui.custom.ThumbnailItemViewScroll;
import melnevex.lib.ui.listener.ItemClickListener;
import melnevex.lib.ui.listener.ThumbnailSelectListener;

public class ThumbnailDialog implements ItemClickListener {

	private Context context;
	private Dialog dialog;
	private ThumbnailGridView gridView;
	private ImageView closeButton;
	private List<ThumbnailInfo> thumbnails;
	private ThumbnailSelectListener listener;
	private int initialPage, initialIndex;
	Drawable background;

	private View.OnClickListener closeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			dialog.dismiss();
		}
	};

	@SuppressWarnings("deprecation")
	public ThumbnailDialog(Context context, ThumbnailSelectListener listener, List<ThumbnailInfo> thumbnails) {

		this.thumbnails = thumbnails;
		this.listener = listener;
		this.context = context;
		dialog = new Dialog(this.context, AppResources.AnimationStyles.dialog_theme);
		dialog.getWindow().getAttributes().windowAnimations = AppResources.AnimationStyles.dialog_animation;
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Inflated once, so repeated show() calls reuse the same grid and close button.
		dialog.setContentView(Layout.dialog_thumbnail);
		gridView = (ThumbnailGridView) dialog.findViewById(IdRes.grid_thumbnail);
		closeButton = (ImageView) dialog.findViewById(IdRes.btn_close_thumbnail);
		closeButton.setOnClickListener(closeClick);

	}

	@Override
	public void onItemClick(View view, View viewChild) {
		// Stays 0 when the tapped half has no ThumbnailInfo, so an empty slot reports source page
		// 0.
		int sourcePageIndex = 0;
		if (view.getId() == IdRes.thumbnail_left) {

			ThumbnailInfo thumbnailInfo = ((ThumbnailItemViewScroll) viewChild).getLeftInfo();
			if (thumbnailInfo != null) {
				sourcePageIndex = thumbnailInfo.getSourcePageIndex();
			}

		} else if (view.getId() == IdRes.thumbnail_right) {

			ThumbnailInfo thumbnailInfo = ((ThumbnailItemViewScroll) viewChild).getRightInfo();
			if (thumbnailInfo != null) {
				sourcePageIndex = thumbnailInfo.getSourcePageIndex();
			}

		} else {
			// Clicks from any other view are ignored, and the dialog stays open.
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("position", sourcePageIndex);
		// The listener receives both the source page and the grid's clicked position; the
		// thumbnails are released only after the listener has run, and then the dialog closes.
		listener.onThumbnailSelected(sourcePageIndex, gridView.getClickedPosition());
		gridView.releaseThumbnails();
		dialog.dismiss();
	}

	@SuppressWarnings("deprecation")
	public void show(int initialPage, int initialIndex, Bitmap bitmap, int brightness) {
		int value = 0;
		try {
			// If the setting is missing, value stays 0, which the check below treats as manual
			// mode.
			value = android.provider.Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Manual brightness mode: apply the reader's brightness to the dialog
		if (value == 0) {
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

			// Maps the 0-255 brightness to the window's 0-1 range; 64 gives about 0.251.
			lp.screenBrightness = (float) brightness / 255;
			dialog.getWindow().setAttributes(lp);
		}
		background = new BitmapDrawable(context.getResources(), bitmap);
		dialog.getWindow().setBackgroundDrawable(background);

		this.initialPage = initialPage;
		this.initialIndex = initialIndex;
		gridView.setThumbnailListener(this);
		// The list from the constructor is set again on each show, and then the grid scrolls to
		// initialPage.
		gridView.setDataList(thumbnails);
		gridView.setSelection(this.initialPage);
	}

	public Dialog getDialog() {
		return dialog;
	}

}
