/*
 * Reads a slideshow button widget from a plist dictionary: its button style, image file names and
 * popup settings (style, frame, close-button visibility, background color and shade). Absent keys
 * fall back to defaults, and some defaults depend on other keys. verifyWidget marks the widget
 * complete only when every listed image file exists next to the page file.
 */
package melnevex.lib.data.ui;

import android.graphics.Color;
import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

public class SlideshowButton extends WidgetInfo{
	private static final String BUTTON_STYLE="ButtonStyle";
	private static final String IMAGEFILENAMES="ImageFileNames";
	
	private static final String POPUP_STYLE="PopupStyle";
	private static final String POPUP_FRAME="PopupFrame";
	private static final String CLOSEBUTTON_VISIBLE="CloseButtonVisible";
	private static final String CONTENT_BACKGROUND_COLOR="ContentBackgroundColor";
	private static final String HASBACKGROUNDSHARD="HasBackgroundShade";

	/**
	 * These are the values _popupStyle is compared against; POPUP_CUSTOMSIZE also sets the default
	 * close-button visibility.
	 */
	public static final int POPUP_FROMSHEET=0;
	public static final int POPUP_FULLSCREEN=1;
	public static final int POPUP_CUSTOMSIZE=2;
	
	private int _buttonStyle;
	private List<String> _imageFileNames=new ArrayList<String>();

	private int _popupStyle=0;
	private RectF _popupFrame=new RectF();
	private boolean _closeButtonVisible;	
	private boolean _hasBackgroundShard;
	private int _contentBackgroundColor;
	// set when the content background color and background shade keys are both present
	private boolean newVersion;
	
	public SlideshowButton(Dict dict) {
		super(dict);
		_widgetType=WidgetType.SlideshowButton;
		
		com.longevitysoft.android.xml.plist.domain.Integer int_=dict.getConfigurationInteger(BUTTON_STYLE);
		if(int_!=null){
			_buttonStyle=int_.getValue();
		}
		try{
			final Array arr=dict.getConfigurationArray(IMAGEFILENAMES);
			// Any exception while reading, such as a non-string entry failing the cast, silently
			// ends the loop and keeps the names added so far.
			for (final PListObject item : arr) {
				final com.longevitysoft.android.xml.plist.domain.String str=(com.longevitysoft.android.xml.plist.domain.String)item;
				_imageFileNames.add(str.getValue());
			}
		}catch (final Exception e) {
		}
		
		final com.longevitysoft.android.xml.plist.domain.String str=dict.getConfiguration(POPUP_FRAME);
		if(str!=null){
			_popupFrame=stringToRectF(str.getValue());
		}
		
		int_=dict.getConfigurationInteger(POPUP_STYLE);
		if(int_==null){
			_popupStyle=0;
		}else{
			_popupStyle=int_.getValue();
		}
		
		final PListObject bool=dict.getConfigurationObject(CLOSEBUTTON_VISIBLE);
		// Without the key, visibility follows the popup style: style 2 shows the close button,
		// while style 0 or 1 hides it.
		if(bool==null){
			if(_popupStyle==POPUP_CUSTOMSIZE){
				_closeButtonVisible=true;
			}else{
				_closeButtonVisible=false;
			}
		}else{
			_closeButtonVisible=bool.getType()==PListObjectType.TRUE;
		}
		
		try {
			// A missing color gives Color.argb(0,0,0,0), which is 0, and does not by itself clear
			// newVersion. A NullPointerException anywhere in this block sets newVersion false, and
			// any color or shade assigned before it stays set.
			if(dict.getConfiguration(CONTENT_BACKGROUND_COLOR)==null){
				_contentBackgroundColor=Color.argb(0,0,0,0);
			}else{
				_contentBackgroundColor=stringToIntColor(dict.getConfiguration(CONTENT_BACKGROUND_COLOR).getValue());
			}
			_hasBackgroundShard=dict.getConfigurationObject(HASBACKGROUNDSHARD).getType()==PListObjectType.TRUE;
			newVersion=true;
		} catch (final NullPointerException ex) {
			newVersion=false;
		}
	}

	@Override
	public void verifyWidget(final PageInfo pageInfo){
		if(!isComplete){
			final File dir=new File(pageInfo.getFilePath()).getParentFile();
			final int pageIndex=pageInfo.getSourcePageIndex();
			
			// An empty list gives nothing to check, so the widget is complete on the first call; a
			// single missing file returns early and leaves it incomplete.
			for (final String name : _imageFileNames) {
				
				if(!CacheFileUtils.interactiveFileExists(dir,name,pageIndex)){
					return;
				}
			}
			isComplete=true;
		}
	}
	
	@Override
	public int getButtonStyle() {
		return _buttonStyle;
	}

	public int getContentBackgroundColor() {
		return _contentBackgroundColor;
	}

	public List<String> getImageFileNames() {
		return _imageFileNames;
	}

	public RectF getPopupFrame() {
		return _popupFrame;
	}

	public int getPopupStyle() {
		return _popupStyle;
	}

	public boolean hasBackgroundShard() {
		return _hasBackgroundShard;
	}
	
	public boolean isCloseButtonVisible() {
		return _closeButtonVisible;
	}

	public boolean isNewVersion() {
		return newVersion;
	}
}
