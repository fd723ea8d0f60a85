/*
 * Describes an image-sequence widget. From a name template and an id range read from a plist
 * dictionary, it builds the list of frame file names once, at construction. verifyWidget marks it
 * complete only after every one of those files exists in the interactive cache.
 */
package melnevex.lib.data.ui;

import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

public class ImageView360 extends WidgetInfo 
{
	private static final String RUNWHENACTIVE = "RunWhenActive";
	private static final String FRAME = "Frame";
	private static final String IMAGEIDEND = "ImageIdEnd";
	private static final String IMAGEIDSTART = "ImageIdStart";
	private static final String IMAGEIDLENGTH = "ImageIdLength";
	private static final String IMAGEFORMAT = "ImageFormat";
	/**
	 * These defaults apply when keys are absent; the format is a file-name template in which each
	 * <Id> is replaced.
	 */
	private String _imageFormat = "jpg";
	private int _imageIDLength = 0;
	private int _imageIDStart = 0;
	private int _imageIDEnd = 0;
	private RectF _frame = new RectF();
	private boolean _runWhenActive = false;
	private List<String> _listName = new ArrayList<String>();
	
	public ImageView360(Dict reader) 
	{
		super(reader);
		_widgetType = WidgetType.ImageView360;
		try {
			_imageFormat = reader.getConfiguration(IMAGEFORMAT).getValue();
		} catch(NullPointerException ex) {}
		
		// The three integers are read together: if any one throws NullPointerException, all three
		// reset to 0, which later yields a single name for id 0.
		try {
			_imageIDLength = reader.getConfigurationInteger(IMAGEIDLENGTH).getValue();
			_imageIDStart = reader.getConfigurationInteger(IMAGEIDSTART).getValue();
			_imageIDEnd = reader.getConfigurationInteger(IMAGEIDEND).getValue();
		} catch(NullPointerException ex) {
			_imageIDLength = 0;
			_imageIDStart = 0;
			_imageIDEnd = 0;
		}
		try {
			_frame = WidgetInfo.stringToRectF(reader.getConfiguration(FRAME).getValue());
		} catch(Exception ex) {}
		
		PListObject runwhenAction = reader.getConfigurationObject(RUNWHENACTIVE);
		if(runwhenAction!=null) {
			_runWhenActive = runwhenAction.getType() == PListObjectType.TRUE;
		}
		
		// Names are generated only here, so the list reflects the values read above.
		parseImage360FormatToStringName();
	}
	
	/**
	 * For example, template "view_<Id>.jpg" with start 1, end 3 and length 3 gives view_001.jpg,
	 * view_002.jpg and view_003.jpg. Ids longer than the length are not cut, and a start above the
	 * end gives an empty list. A template without <Id>, like the default "jpg", repeats the same
	 * name for every id.
	 */
	private void parseImage360FormatToStringName()
	{
		_listName = new ArrayList<String>();
		int start = _imageIDStart;
		int last = _imageIDEnd;
		
		String nameFormat = _imageFormat;
		final String id = "<Id>";
		for(int i = start;i<=last;++i)
		{
			String nIdStr = Integer.toString(i);
			
			// zero-pad the id up to the configured length
			while(nIdStr.length()<_imageIDLength) {
				nIdStr = "0" + nIdStr;
			}
			
			String iName = nameFormat.replace(id,nIdStr);
			_listName.add(iName);
		}
	}

	/**
	 * Stops at the first missing file without recording progress, so the next call rechecks every
	 * name; an empty list counts as complete at once.
	 */
	@Override
	public void verifyWidget(PageInfo parent) 
	{
		if(!isComplete) {
			File parentFileName = new File(parent.getFilePath());
			for(String item : _listName) {
				if(!CacheFileUtils.interactiveFileExists(parentFileName.getParentFile(), item, parent.getSourcePageIndex())) 
					return;
			}
			isComplete = true;
		}
	}

	public RectF getFrameRect() {
		return _frame;
	}

	public String getIamgeFormat() {
		return _imageFormat;
	}

	public int getImageIDEnd() {
		return _imageIDEnd;
	}

	public int getImageIDLENGTH() {
		return _imageIDLength;
	}

	public int getImageIDStart() {
		return _imageIDStart;
	}

	public List<String> getListName() {
		return _listName;
	}

	public boolean isAutoPlay() {
		return _runWhenActive;
	}
}
