/*
 * Models a scrollable container read from a plist dictionary. Its Subwidgets array is split into
 * image widgets and other widgets; the others are built by type through initSubwidget, which
 * recurses for nested scroll widgets. verifyWidget checks the image widgets against the cache,
 * then reads the stored completion flag of each other subwidget, and the container counts as
 * complete only when all of them are.
 */
package melnevex.lib.data.ui;

import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

public class ImageScrollWidget extends WidgetInfo
{	
	private static final String SCROLLDIRECTION = "ScrollDirection";
	private static final String PAGEINGENABLE = "PagingEnabled";
	private static final String OPAQUE = "Opaque";
	private static final String SUBWIDGET = "Subwidgets";
	private static final String FRAME = "Frame";
	private static final String KEY_WIDGETTYPE = "WidgetType";
	public final static int SCROLLDIRECT_VERTICAL = 0;
	public final static int SCROLLDIRECT_HORIZONTAL = 1;
	
	private RectF _frame = new RectF(0,0,0,0);
	private List<ImageWidget> _listImageWidget = new ArrayList<ImageWidget>();
	private boolean _opaque;
	/**
	 * Public and readable directly; it holds SCROLLDIRECT_VERTICAL unless ScrollDirection supplies
	 * another integer, which is taken without a range check.
	 */
	public int _scrolldirection = SCROLLDIRECT_VERTICAL;
	private List<WidgetInfo> _subWidget = new ArrayList<WidgetInfo>();
	private int successFile,totalFile;
	
	private boolean isPageingEnable;
	
	public ImageScrollWidget(Dict reader) 
	{
		super(reader);
		_widgetType = WidgetType.ImageScrollWidget;
		try {
			_frame = WidgetInfo.stringToRectF(reader.getConfiguration(FRAME).getValue());
		} catch(Exception ex) {}
		PListObject opaque = reader.getConfigurationObject(OPAQUE);
		if(opaque==null) {
			// An absent Opaque key means opaque.
			_opaque = true;
		} else {
			_opaque = opaque.getType()==PListObjectType.TRUE;
		}
		// One try covers the whole loop, so the first entry that is not a dictionary or lacks
		// WidgetType ends parsing, and widgets added before it are kept.
		try
		{
			Array imageList = reader.getConfigurationArray(SUBWIDGET);
			if(imageList!=null)
			{
				for(PListObject iw : imageList)
				{
					Dict iwDict = (Dict) iw;
					WidgetType wt = PageFullInfo.fromString(iwDict.getConfiguration(KEY_WIDGETTYPE).getValue());
					
					if(wt == WidgetType.ImageWidget) {
						_listImageWidget.add(new ImageWidget(iwDict));
					} else {
						initSubwidget(iw);
					}
				}
			}
		} catch(Exception ex) {}
		// Any failure reading ScrollDirection leaves the vertical default.
		try {
			_scrolldirection = reader.getConfigurationInteger(SCROLLDIRECTION).getValue();
		} catch(Exception ex) {}
		
		PListObject isPaging = reader.getConfigurationObject(PAGEINGENABLE);
		if(isPaging == null) {
			isPageingEnable = false;
		} else {
			isPageingEnable = isPaging.getType() == PListObjectType.TRUE;
		}
	}
	
	/**
	 * Builds the matching widget for nine supported types and appends it to the subwidget list.
	 * Any other type, ImageWidget included, is silently dropped.
	 */
	public void initSubwidget(PListObject plistValue) 
	{
		Dict pDict = (Dict) plistValue;
		WidgetType wt = PageFullInfo.fromString(pDict.getConfiguration(KEY_WIDGETTYPE).getValue());

		WidgetInfo items = null;
		if(wt == WidgetType.SlideshowButton){
			items = new SlideshowButton(pDict);
		}
		else if(wt == WidgetType.PopupVideoButton){
			items = new PopupVideoButton(pDict);
		}
		else if(wt == WidgetType.PageLink){
			items = new PageLink(pDict);
		}
		else if(wt == WidgetType.UrlLink){
			items = new UrlLink(pDict);
		}
		else if(wt == WidgetType.EmailLink){
			items = new EmailLink(pDict);
		}
		else if(wt==WidgetType.EmbeddedVideo){
			items = new EmbeddedVideo(pDict);
		}
		else if(wt==WidgetType.ImageView360) {
			items = new ImageView360(pDict);
		}
		else if(wt==WidgetType.AudioPlayer) {
			items = new AudioPlayer(pDict);
		}
		else if(wt==WidgetType.ImageScrollWidget) {
			items = new ImageScrollWidget(pDict);
		} else {
			return;
		}
		_subWidget.add(items);
	}

	/**
	 * Stops at the first incomplete image widget, so later image widgets are not verified on this
	 * call. Subwidgets are not verified here; only their current isComplete is read. One that is
	 * complete from construction, such as EmailLink, passes, while the others pass only once
	 * something else has set their flag.
	 */
	@Override
	public void verifyWidget(PageInfo parent) 
	{
		if(!isComplete) {
			for(ImageWidget img : _listImageWidget) {
				img.verifyWidget(parent);
				if(!img.isComplete) {
					return;
				}
			}
			for(WidgetInfo item : _subWidget){
				if(!item.isComplete) return;
			}
			isComplete = true;
		}
	}

	public RectF getFrame() {
		return _frame;
	}

	/**
	 * Returns the live list, so changes made by callers affect this widget.
	 */
	public List<ImageWidget> getListImageWidget() {
		return _listImageWidget;
	}

	public int getScrollDirection() {
		return _scrolldirection;
	}

	public boolean isOpaque() {
		return _opaque;
	}

	public List<WidgetInfo> getSubWidget() {
		return _subWidget;
	}
}
