/*
 * Builds an audio widget from a plist dictionary, holding the audio file name plus repeat and
 * autoplay flags. It marks itself complete once that file exists in the interactive cache.
 */
package melnevex.lib.data.ui;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.File;

import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

public class AudioPlayer extends WidgetInfo 
{
	private final static String AUDIOFILENAME = "AudioFileName";
	private final static String REPEAT = "Repeat";
	private final static String RUNWHENACTIVE = "RunWhenActive";
	
	private String _audioFileName;
	private boolean _runWhenActive = false;
	private boolean _repeat = false;
	
	public AudioPlayer(Dict reader) 
	{
		super(reader);
		_widgetType = WidgetType.AudioPlayer;
		// A missing AudioFileName falls back to PListInfo.DEFAULT_STRING.
		_audioFileName = reader.getConfigurationWithDefault(AUDIOFILENAME,PListInfo.DEFAULT_STRING).getValue();
		// Each flag is true only for a plist TRUE value; an absent key or any other type leaves it
		// false.
		PListObject repeat = reader.getConfigurationObject(REPEAT);
		if(repeat!=null)	{
			_repeat = repeat.getType() == PListObjectType.TRUE;
		}
		
		PListObject runWhenActive = reader.getConfigurationObject(RUNWHENACTIVE);
		if(runWhenActive!=null)	{
			_runWhenActive = runWhenActive.getType() == PListObjectType.TRUE;
		}
	}

	/**
	 * Looks the file up in the parent directory of the page file, for the page's source index;
	 * after one success the check is skipped.
	 */
	@Override
	public void verifyWidget(PageInfo parent) 
	{
		File parentFileName = new File(parent.getFilePath());
		if(!isComplete) {
			isComplete = CacheFileUtils.interactiveFileExists(parentFileName.getParentFile(), _audioFileName, parent.getSourcePageIndex());
		}
	}

	public String getAudioFileName() {
		return _audioFileName;
	}

	public boolean isAutoPlay() {
		return _runWhenActive;
	}

	public boolean isRepeat() {
		return _repeat;
	}
}
