/*
 * Builds a URL link widget from a plist dictionary: the shared WidgetInfo constructor sets up the
 * button and styles, then this class reads the target URL and marks the widget ready.
 */
package melnevex.lib.data.ui;

import com.longevitysoft.android.xml.plist.domain.Dict;

import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

public class UrlLink extends WidgetInfo {

	private static final String TARGETURL 		= "TargetURL";
	private static final String OPENEXTERNALAPP = "OpenInExternalApp";
	
	/**
	 * Starts as the empty string, which getTargetUrl returns when the dictionary has no TargetURL
	 * entry.
	 */
	private String _targetUrl = "";
	private boolean _openexternalApp;
	
	
	public String getTargetUrl()
	{
		return _targetUrl;
	}
	
	public UrlLink(Dict dict) {
		super(dict);
		_widgetType = WidgetType.UrlLink;
		com.longevitysoft.android.xml.plist.domain.String modal = dict.getConfiguration(TARGETURL);
		
		if(modal != null)
		{
			_targetUrl = modal.getValue();
		}		
		
		// Links always open in an external app; the plist value is not read.
		_openexternalApp = true;
				
		isComplete = true;		
	}	
	
	public boolean isOpenExternalApp()
	{
		return _openexternalApp;
	}
	
	@Override
	public void verifyWidget(PageInfo page) {
		
	}

}
