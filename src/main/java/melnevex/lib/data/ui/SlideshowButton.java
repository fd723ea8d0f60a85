package melnevex.lib.data.ui;

import android.graphics.Color;
import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.a_2;
import com.longevitysoft.android.xml.plist.domain.d_2;
import com.longevitysoft.android.xml.plist.domain.g_2;
import com.longevitysoft.android.xml.plist.domain.i_2;
import com.longevitysoft.android.xml.plist.domain.j_2;
import com.longevitysoft.android.xml.plist.domain.l_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;

/**
 * Button that shows a popup slideshow of images, with popup layout read from the plist.
 */
public class SlideshowButton extends WidgetInfo{
	private static final String BUTTON_STYLE="ButtonStyle";
	private static final String IMAGEFILENAMES="ImageFileNames";
	
	private static final String POPUP_STYLE="PopupStyle";
	private static final String POPUP_FRAME="PopupFrame";
	private static final String CLOSEBUTTON_VISIBLE="CloseButtonVisible";
	private static final String CONTENT_BACKGROUND_COLOR="ContentBackgroundColor";
	private static final String HASBACKGROUNDSHARD="HasBackgroundShade";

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
	
	public SlideshowButton(d_2 dict) {
		super(dict);
		_widgetType=WidgetType.SlideshowButton;
		
		g_2 int_=dict.q(BUTTON_STYLE);
		if(int_!=null){
			_buttonStyle=int_.getValue();
		}
		try{
			final a_2 arr=dict.o(IMAGEFILENAMES);
			// A missing or malformed ImageFileNames array leaves the list empty or partly filled,
			// with no error.
			for (final i_2 item : arr) {
				final l_2 str=(l_2)item;
				_imageFileNames.add(str.getValue());
			}
		}catch (final Exception e) {
		}
		
		final l_2 str=dict.n(POPUP_FRAME);
		if(str!=null){
			_popupFrame=stringToRectF(str.getValue());
		}
		
		int_=dict.q(POPUP_STYLE);
		if(int_==null){
			_popupStyle=0;
		}else{
			_popupStyle=int_.getValue();
		}
		
		final i_2 bool=dict.s(CLOSEBUTTON_VISIBLE);
		if(bool==null){
			// Without an explicit key, the close button is shown only for the custom-size popup
			// style.
			if(_popupStyle==POPUP_CUSTOMSIZE){
				_closeButtonVisible=true;
			}else{
				_closeButtonVisible=false;
			}
		}else{
			_closeButtonVisible=bool.a()==j_2.TRUE;
		}
		
		try {
			if(dict.n(CONTENT_BACKGROUND_COLOR)==null){
				// A missing color means fully transparent.
				_contentBackgroundColor=Color.argb(0,0,0,0);
			}else{
				_contentBackgroundColor=stringToIntColor(dict.n(CONTENT_BACKGROUND_COLOR).getValue());
			}
			// A missing HasBackgroundShade key throws NullPointerException here, so newVersion is
			// true only when that key exists. The color key itself is optional.
			_hasBackgroundShard=dict.s(HASBACKGROUNDSHARD).a()==j_2.TRUE;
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
			
			// An empty image list counts as complete.
			for (final String name : _imageFileNames) {
				
				if(!CacheFileUtils.hasInteractiveFile(dir,name,pageIndex)){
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
