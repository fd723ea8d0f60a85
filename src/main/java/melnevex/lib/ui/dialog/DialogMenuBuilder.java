/*
 * Builds and shows three anchored QuickAction popups: options with a brightness control, a theme
 * picker and a font picker. Each show method creates a new QuickAction with a mode number and the
 * shared callback, fills it with DialogItem entries, and shows it. In the theme and font pickers,
 * each entry's listener forwards the choice to the caller's listener and then dismisses the popup
 * that owns it. The current theme or font is marked before the entries are added, so the popup
 * shows the selection as it opens.
 */
package melnevex.lib.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import melnevex.lib.AppResources;
import melnevex.lib.ui.listener.FontListener;
import melnevex.lib.ui.listener.QuickActionListener;
import melnevex.lib.ui.listener.ThemeListener;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

public class DialogMenuBuilder 
{
	private Activity activity;
	/**
	 * Mode numbers passed to the QuickAction constructor; MODE_THEME has no initializer, so it is
	 * 0, giving options 1, theme 0 and font 2.
	 */
	private static int MODE_OPTIONS = 1;
	private static int MODE_THEME;
	private static int MODE_FONT = 2;
	private QuickAction popup;
	/**
	 * Null until setCallback is called; it is read when each popup is constructed, so it must be
	 * set before a show method for that popup to receive it.
	 */
	private QuickActionListener callback;
	private Context context;
	
	public DialogMenuBuilder(Activity activity) 
	{
		this.activity = activity;
	}
	
	/**
	 * Takes no listener; the brightness control set up here reports only through the shared
	 * callback.
	 */
	public void showOptionsPopup(View anchor)
	{
		context = activity;
		QuickAction option = new QuickAction(activity, anchor, MODE_OPTIONS, callback);
		option.setupBrightness();
		option.show();
	}
	
	/**
	 * theme is compared with the ReadingTheme values; all three entries start gray and only the
	 * matching one turns black, so an unmatched value leaves every entry gray.
	 */
	public void showThemePopup(View anchor, final ThemeListener listener, int theme)
	{
		context = activity;
		final QuickAction quickAction = new QuickAction(activity, anchor, MODE_THEME, callback);
		DialogItem normal = new DialogItem();
		DialogItem sepia = new DialogItem();
		DialogItem night = new DialogItem();
		normal.setText(activity.getResources().getString(AppResources.LibStringIds.w2));
		sepia.setText(activity.getResources().getString(AppResources.LibStringIds.r4));
		night.setText(activity.getResources().getString(AppResources.LibStringIds.t2));
		
		normal.setTextColor(Color.GRAY);
		sepia.setTextColor(Color.GRAY);
		night.setTextColor(Color.GRAY);
		
		normal.setListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				listener.onNormalTheme();
				quickAction.dismiss();
			}
		});
		
		sepia.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				listener.onSepiaTheme();
				quickAction.dismiss();
			}
		});
		
		night.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				listener.onNightTheme();
				quickAction.dismiss();
			}
		});
		
		if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NORMAL.getValue())
		{
			normal.setTextColor(Color.BLACK);
		}
		else if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NIGHT.getValue())
		{
			night.setTextColor(Color.BLACK);
		}
		else if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_SEPIA.getValue())
		{
			sepia.setTextColor(Color.BLACK);
		}
		
		// Entries are added as normal, night, sepia, so night appears between the other two
		// regardless of the order they were built in.
		quickAction.addAction(normal);
		quickAction.addAction(night);
		quickAction.addAction(sepia);
		
		quickAction.show();
	}
	
	/**
	 * fontName must not be null, since equalsIgnoreCase is called on it; fontSize is handed to the
	 * popup for its size controls.
	 */
	public void showFontPopup(View anchor, final FontListener listener, int fontSize, String fontName)
	{
		context = activity;
		final QuickAction quickAction = new QuickAction(activity, anchor, MODE_FONT, callback);
		// The size is set before setupFontSizeGroup so the group is built around the current
		// value.
		quickAction.setFontSize(fontSize);
		quickAction.setupFontSizeGroup();
		DialogItem sansSerif = new DialogItem();
		DialogItem serif = new DialogItem();
		DialogItem angsima = new DialogItem();
		DialogItem bromlila = new DialogItem();
		DialogItem corada = new DialogItem();
		
		sansSerif.setText("Sans-Serif");
		serif.setText("Serif");
		angsima.setText("Angsima");
		bromlila.setText("Bromlila");
		corada.setText("Corada");
		
		// Unlike the theme picker, every font entry is black and the current one is shown through
		// its checked flag instead.
		sansSerif.setTextColor(Color.BLACK);
		serif.setTextColor(Color.BLACK);
		angsima.setTextColor(Color.BLACK);
		bromlila.setTextColor(Color.BLACK);
		corada.setTextColor(Color.BLACK);
		
		sansSerif.setListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				listener.onSansSerif();
				quickAction.dismiss();
			}
		});
		
		serif.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				listener.onSerif();
				quickAction.dismiss();
			}
		});
		
		angsima.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				listener.onAngsima();
				quickAction.dismiss();
			}
		});
		
		bromlila.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				listener.onBromlila();
				quickAction.dismiss();
			}
		});
		
		corada.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				listener.onCorada();
				quickAction.dismiss();
			}
		});
		
		// Matching ignores case but not spelling, so "SERIF" checks the Serif entry while a name
		// outside these five checks none.
		if (fontName.equalsIgnoreCase("sans-serif"))
		{
			sansSerif.setChecked(true);
		}
		else if (fontName.equalsIgnoreCase("serif"))
		{
			serif.setChecked(true);
		}
		else if (fontName.equalsIgnoreCase("Angsima"))
		{
			angsima.setChecked(true);
		}
		else if (fontName.equalsIgnoreCase("Bromlila"))
		{
			bromlila.setChecked(true);
		}
		else if (fontName.equalsIgnoreCase("Corada"))
		{
			corada.setChecked(true);
		}
		
		quickAction.addAction(sansSerif);
		quickAction.addAction(serif);
		quickAction.addAction(angsima);
		quickAction.addAction(bromlila);
		quickAction.addAction(corada);
		
		quickAction.show();
	}
	
	public void setCallback(QuickActionListener callback) 
	{
		this.callback = callback;
	}

}
