/*
 * Shows one image full screen in a zoomable view. The address comes from the "url" extra, and
 * Picasso loads it into the view, which is scaled to fit the screen. Start and stop are logged to
 * Crashlytics.
 */
package com.ixvavel.gapp.ui;

import android.app.Activity;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.ixvavel.gapp.R;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);

		ImageViewTouch imageView = (ImageViewTouch) findViewById(R.id.touch_imageview);
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

		Bundle extras = getIntent().getExtras();
		// Without extras or a "url" key, nothing is loaded and the view stays empty.
		if (extras != null) {
			if (extras.containsKey("url")) {
				String url = extras.getString("url");

				// load image
				Picasso.with(this)
						.load(url)
						.into(imageView);
			}

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		Crashlytics.log("Starting ImageViewActivity");
	}

	@Override
	public void onStop() {
		super.onStop();
		Crashlytics.log("Stopping ImageViewActivity");

	}
}
