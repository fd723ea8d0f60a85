/*
 * Describes an inline video widget, either parsed from a plist dictionary or derived from a popup
 * video button. It becomes complete once the video file named by its id is found in the
 * interactive cache. Callers can also set a separate one-way unUse flag.
 */
package melnevex.lib.data.ui;

import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.File;

import melnevex.lib.data.PageInfo;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

public class EmbeddedVideo extends WidgetInfo 
{
	private final static String ID = "Id";
	private final static String VIDEOFRAME = "VideoFrame";
	private final static String RUNWHENACTIVE = "RunWhenActive";
	private final static String REPEAT = "Repeat";
	
	private String _id = "";
	private RectF _videoFrame = new RectF(0,0,0,0);
	private boolean _runWhenActive;
	private boolean _repeat;
	private boolean _unUse = false;
	
	public EmbeddedVideo(Dict reader) 
	{
		super(reader);
		_widgetType = WidgetType.EmbeddedVideo;
		// A NullPointerException while reading Id keeps the empty string, and any failure on
		// VideoFrame keeps the zero rectangle.
		try {
			_id = reader.getConfiguration(ID).getValue();
		} catch(NullPointerException ex) {}
		
		try {
			_videoFrame = WidgetInfo.stringToRectF(reader.getConfiguration(VIDEOFRAME).getValue());
		} catch(Exception ex) {}
		
		PListObject repeat = reader.getConfigurationObject(REPEAT);
		if(repeat!=null){
			_repeat = repeat.getType() == PListObjectType.TRUE;
		}
		PListObject runwhenAction = reader.getConfigurationObject(RUNWHENACTIVE);
		if(runwhenAction!=null) {
			_runWhenActive = runwhenAction.getType() == PListObjectType.TRUE;
		}
	}
	
	/**
	 * Does not call the dictionary constructor, so no WidgetInfo fields are read from a
	 * dictionary. The video gets a fixed frame of left 100, top 100, right 400 and bottom 300,
	 * which is a 300 by 200 rectangle, with autoplay on and repeat off.
	 */
	public EmbeddedVideo(PopupVideoButton pvb)
	{
		_widgetType = WidgetType.EmbeddedVideo;
		_id = pvb.getVideoFileName();
		_videoFrame = new RectF(100, 100, 400, 300);
		_runWhenActive = true;
		
	}

	/**
	 * The id doubles as the file name looked up beside the page file.
	 */
	@Override
	public void verifyWidget(PageInfo parent) 
	{
		if(!isComplete) {
			File parentFileName = new File(parent.getFilePath());
			isComplete = CacheFileUtils.interactiveFileExists(parentFileName.getParentFile(), _id, parent.getSourcePageIndex());
		}
	}

	public String getID() {
		return _id;
	}

	public RectF getVideoFrame() {
		return _videoFrame;
	}

	public boolean isAutoPlay() {
		return _runWhenActive;
	}

	public boolean isRepeat() {
		return _repeat;
	}

	public boolean isunUse() 
	{
		return _unUse;
	}

	/**
	 * Nothing resets the flag once it is set.
	 */
	public void setUnuse() 
	{
		_unUse = true;
	}
}
