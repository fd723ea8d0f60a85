/*
 * Abstract full-screen screen that shows a quote, its author and an optional image taken from
 * intent extras. onCreate sets the layout, tracks the screen, finds the views and then fills them;
 * the order matters because bindQuoteData writes into views that bindViews looks up. The share
 * menu item logs an analytics event and hands the quote to the subclass's shareText. onPostCreate
 * sets up a blank-titled toolbar whose back icon, like the back key, finishes with a custom
 * transition.
 */
package com.ixvavel.gapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.AppResources.Id;
import com.ixvavel.gapp.AppResources.MenuRes;
import com.ixvavel.gapp.utils.Analytics;
import logging.Logger;
import com.ixvavel.gapp.utils.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

public abstract class QuoteActivity extends SwipeToolbarActivity {
	private static final String SCREEN_NAME = "Quote Screen";
	private static final String TAG = Logger.tagOf(QuoteActivity.class);
	private static final int THUMB_SIZE = 100;

	private ImageView imageView;
	private TextView quoteView;
	private TextView authorView;
	private View shareView;

	/**
	 * Subclasses decide how the quote text is shared.
	 */
	protected abstract void shareText(String text);

	private String quote;

	private void bindQuoteData() {
		Bundle extras = getIntent().getExtras();
		// With no extras the quote and author are empty; with extras but no key, getString gives
		// null, which the text view also shows as empty.
		quote = (extras != null) ? extras.getString("quote") : "";
		String author = (extras != null) ? extras.getString("author") : "";
		String imageUrl = (extras != null) ? extras.getString("imageUrl") : null;

		// With no image URL only the image stays empty; the quote and author are shown all the same.
		if (imageUrl != null) {
			// Picasso loads the image off the main thread and rounds its corners before placing it
			// in imageView.
			Picasso.with(this).load(imageUrl).transform(new RoundedCornersTransform(THUMB_SIZE)).into(imageView);
		}
		quoteView.setText(quote);
		authorView.setText(author);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void shareQuote() {
		String label = quote;
		// The event label is the full quote text, with a value of 1.
		Analytics.trackEvent(SCREEN_NAME, "SHARE_QUOTE", label, 1L);
		shareText(quote);
	}

	private void bindViews() {
		// The fullscreen flag is set on the window before any view is looked up.
		enableFullscreen();
		
		shareView = findViewById(Id.QUOTE_CONTAINER);
		shareView.setDrawingCacheEnabled(true);

		imageView = (ImageView) findViewById(Id.QUOTE_IMAGE);
		quoteView = (TextView) findViewById(Id.QUOTE_TEXT);
		authorView = (TextView) findViewById(Id.QUOTE_AUTHOR);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuRes.QUOTE_MENU, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Id.MENU_SHARE:
			shareQuote();
			break;
		default:
			break;
		}
		
		// Returning true for every item, unknown ones included, means the superclass handler never
		// runs.
		return true;
	}

	@Override
	public void onBackPressed() {
		this.finish();
		// The transition is set right after finish() so closing uses the app's animations.
		overridePendingTransition(AppResources.AnimRes.ENTER, AppResources.AnimRes.EXIT);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentViewAndInit(AppResources.Layout.QUOTE);
		Analytics.trackScreen(SCREEN_NAME);
		// Views must be found before bindQuoteData writes into them.
		bindViews();
		bindQuoteData();
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		super.onPostCreate(bundle);
		Toolbar toolbar = initToolbar();
		// The empty title leaves the toolbar with only the back icon.
		toolbar.setTitle("");
		toolbar.setNavigationIcon(AppResources.Drawable2.NAVIGATION_BACK);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	
	private void enableFullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
