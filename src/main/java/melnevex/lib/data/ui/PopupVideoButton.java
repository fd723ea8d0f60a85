/*
 * Reads a popup video widget from a plist dictionary: the video file name plus the Repeat and
 * RunWhenActive flags. Each flag is false unless its key holds a plist TRUE. verifyWidget marks
 * the widget complete once the video file is found in the page file's directory.
 */
package melnevex.lib.data.ui;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.File;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

public class PopupVideoButton extends WidgetInfo{
	
	public static final String VIDEOFILENAME="VideoFileName";
	private static final String RUNWHENACTIVE="RunWhenActive";
	private static final String REPEAT="Repeat";
	
	private String _videoFileName="";
	private boolean _runWhenActive=false;
	private boolean _repeat=false;
	
	public PopupVideoButton(final Dict dict){
		super(dict);
		_widgetType=WidgetType.PopupVideoButton;
		
		try{
			// A missing key leaves the name as an empty string.
			_videoFileName=dict.getConfiguration(VIDEOFILENAME).getValue();
		}catch(final NullPointerException e){}
		
		PListObject value=dict.getConfigurationObject(REPEAT);
		if(value!=null){
			_repeat=value.getType()==PListObjectType.TRUE;
		}
		
		value=dict.getConfigurationObject(RUNWHENACTIVE);
		if(value!=null){
			_runWhenActive=value.getType()==PListObjectType.TRUE;
		}
	}

	
	@Override
	public void verifyWidget(final  PageInfo pageInfo) {
		// Once isComplete is true it is never rechecked, so later calls do no file lookup.
		if(!isComplete){
			final File file=new File(pageInfo.getFilePath());
			isComplete=CacheFileUtils.interactiveFileExists(file.getParentFile(),_videoFileName,pageInfo.getSourcePageIndex());
		}
	}
	
	public String getVideoFileName() {
		return _videoFileName;
	}
	
	/**
	 * Backed by the RunWhenActive key.
	 */
	public boolean isAutoPlay(){
		return _runWhenActive;
	}
	
	public boolean isRepeat(){
		return _repeat;
	}
}
