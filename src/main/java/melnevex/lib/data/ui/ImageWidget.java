/*
 * Builds an image widget from a plist dictionary: its image file name, frame, opacity and child
 * widgets made from nested dictionaries. When a key is absent or cannot be read, the constructor
 * falls back to a default. verifyWidget checks every child before the image file, and only marks
 * this widget complete when all of them pass.
 */
package melnevex.lib.data.ui;

import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

public class ImageWidget extends WidgetInfo{
	
	private static final String KEY_WIDGETTYPE="WidgetType";
	private static final String IMAGEFILENAME="ImageFileName";
	private static final String SUBWIDGET="Subwidgets";
	private static final String FRAME="Frame";
	private static final String OPAQUE="Opaque";

	/**
	 * getSubWidget returns this same list, so any change a caller makes to it also changes the
	 * widget's children.
	 */
	private List<WidgetInfo> _subWidget=new ArrayList<WidgetInfo>();
	private RectF _frame=new RectF();
	private String _imageFileName="";
	private boolean _opaque;
	
	
	
	public ImageWidget(final Dict dict){
		super(dict);
		_widgetType=WidgetType.ImageWidget;
		
		try{
			_imageFileName=dict.getConfiguration(IMAGEFILENAME).getValue();
		}catch(final NullPointerException e){}
		
		// If reading or parsing the frame fails, the field keeps the empty RectF from its
		// initializer.
		try{
			_frame=stringToRectF(dict.getConfiguration(FRAME).getValue());
		}catch (final Exception e) {}
		
		final Array arr=dict.getConfigurationArray(SUBWIDGET);
		if(arr!=null){
			initSubwidget(arr);
		}
		
		// Opaque defaults to true when the key is absent. When the key is present, only a plist
		// TRUE gives true.
		final PListObject opaque=dict.getConfigurationObject(OPAQUE);
		if(opaque==null){
			_opaque=true;
		}else{
			_opaque=opaque.getType()==PListObjectType.TRUE;
		}
		
	}
	
	public void initSubwidget(final Array array){
		for (final PListObject item : array) {
			// Each entry must be a Dict; any other item makes this cast throw ClassCastException.
			final Dict dict=(Dict)item;
			final WidgetType type=PageFullInfo.fromString(dict.getConfiguration(KEY_WIDGETTYPE).getValue());
			
			WidgetInfo widget=null;
			if(type==WidgetType.SlideshowButton){
				widget=new SlideshowButton(dict);
			}else if(type==WidgetType.PopupVideoButton){
				widget=new PopupVideoButton(dict);
			}else if(type==WidgetType.PageLink){
				widget=new PageLink(dict);
			}else if(type==WidgetType.UrlLink){
				widget=new UrlLink(dict);
			}else if(type==WidgetType.EmailLink){
				widget=new EmailLink(dict);
			}else if(type==WidgetType.EmbeddedVideo){
				widget=new EmbeddedVideo(dict);
			}else if(type==WidgetType.ImageView360){
				widget=new ImageView360(dict);
			}else if(type==WidgetType.AudioPlayer){
				widget=new AudioPlayer(dict);
			}else if(type==WidgetType.ImageScrollWidget){
				widget=new ImageScrollWidget(dict);
			}
			// A type not handled above, ImageWidget among them, leaves widget null and is dropped.
			if(widget!=null){
				_subWidget.add(widget);
			}
		}
	}
	
	@Override
	public void verifyWidget(PageInfo pageInfo){
		final File file=new File(pageInfo.getFilePath());
		// Once the widget is complete, later calls skip all checks. If a child is still
		// incomplete, the method returns before checking the image file, so isComplete stays false
		// until every child passes on a later call.
		if(!isComplete){
			for (WidgetInfo widgetInfo : _subWidget) {
				widgetInfo.verifyWidget(pageInfo);
				if(!widgetInfo.isComplete){
					return;
				}
			}
			isComplete=CacheFileUtils.interactiveFileExists(file.getParentFile(),_imageFileName,pageInfo.getSourcePageIndex());
		}
	}

	public RectF getFrame() {
		return _frame;
	}

	public String getImageFileName() {
		return _imageFileName;
	}

	public List<WidgetInfo> getSubWidget() {
		return _subWidget;
	}

}
