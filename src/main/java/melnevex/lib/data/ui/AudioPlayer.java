package melnevex.lib.data.ui;

import com.longevitysoft.android.xml.plist.domain.d_2;
import com.longevitysoft.android.xml.plist.domain.i_2;
import com.longevitysoft.android.xml.plist.domain.j_2;

import java.io.File;

import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.CacheFileUtils;

public class AudioPlayer extends WidgetInfo 
{
	private final static String AUDIOFILENAME = "AudioFileName";
	private final static String REPEAT = "Repeat";
	private final static String RUNWHENACTIVE = "RunWhenActive";
	
	private String _audioFileName;
	private boolean _runWhenActive = false;
	private boolean _repeat = false;
	
	/**
	 * Both flags stay false when their keys are absent; the file name falls back to the reader's
	 * default string.
	 */
	public AudioPlayer(d_2 reader) 
	{
		super(reader);
		_widgetType = WidgetType.AudioPlayer;
		_audioFileName = reader.t(AUDIOFILENAME,PListInfo.DEFAULT_STRING).getValue();
		i_2 repeat = reader.s(REPEAT);
		if(repeat!=null)	{
			_repeat = repeat.a() == j_2.TRUE;
		}
		
		i_2 runWhenActive = reader.s(RUNWHENACTIVE);
		if(runWhenActive!=null)	{
			_runWhenActive = runWhenActive.a() == j_2.TRUE;
		}
	}

	@Override
	public void verifyWidget(PageInfo parent) 
	{
		// The audio file is looked up in the directory holding the page file, keyed by the source
		// page index.
		File parentFileName = new File(parent.getFilePath());
		// Once complete, later calls skip the file check.
		if(!isComplete) {
			isComplete = CacheFileUtils.hasInteractiveFile(parentFileName.getParentFile(), _audioFileName, parent.getSourcePageIndex());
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
