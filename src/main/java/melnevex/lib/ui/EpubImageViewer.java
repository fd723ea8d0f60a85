/*
 * Shows one image full screen in a zoomable TouchImageView with a close button at the top right.
 * The image location comes from the KEY_PATH intent extra and is rewritten into a file URI in
 * onCreate. It is then loaded through the shared ImageLoader, which is paused and resumed along
 * with the activity.
 */
package melnevex.lib.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import config.AppConfig;
import melnevex.lib.AppResources;
import melnevex.lib.ui.custom.TouchImageView;

public class EpubImageViewer extends Activity {
	public static final String KEY_PATH = "key_path";
	public String path;

	private void showImage() {
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Square close button sized by the close_button_size dimension and aligned to the parent's
		// right edge; it is added after the image, so it is drawn above it.
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) getResources().getDimension( AppResources.DimenIds.close_button_size ), (int) getResources().getDimension( AppResources.DimenIds.close_button_size ));
		closeParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );

		TouchImageView image = new TouchImageView(this);
		image.setLayoutParams(params);

		ImageView close = new ImageView(this);
		close.setPadding(8, 8, 8, 8);
		close.setImageResource( AppResources.DrawableRes.close_icon );
		close.setLayoutParams(closeParams);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout.addView( image );
		layout.addView( close );

		setContentView( layout );

		image.setImageBitmap( BitmapFactory.decodeFile(path) );

		// ImageLoader loads the same URI into the view with the display options from the app's API
		// client.
		ImageLoader.getInstance().displayImage(path, image, AppConfig.getInstance().getApiClient().getDisplayOptions());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra( KEY_PATH );
		path = "file:///"+path.substring(path.indexOf("file:/") + 6);
		Log.d("20210514", "EpubImageViewer onCreate path: " + path);

		showImage();
	}

	@Override
	protected void onPause() {
		// The shared loader is paused while this screen is not in front and resumed again in
		// onResume.
		ImageLoader.getInstance().pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageLoader.getInstance().resume();
	}
}
