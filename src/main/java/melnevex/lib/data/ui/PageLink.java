/*
 * Reads a link's target page name from a plist, defaulting to an empty string.
 */
package melnevex.lib.data.ui;

import com.longevitysoft.android.xml.plist.domain.Dict;

import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

public class PageLink extends WidgetInfo {
	
	private static final String PAGENAME="PageName";
	private String _pageName="";
	
	public PageLink(Dict dict){
		super(dict);
		_widgetType=WidgetType.PageLink;
		try{
			_pageName=dict.getConfiguration(PAGENAME).getValue();
		}catch(final NullPointerException e){}
		// There is no file to check, so the widget is complete at once.
		isComplete=true;
	}
	
	public String getPageName(){return _pageName;}
	
	@Override
	public void verifyWidget(PageInfo pageInfo) {
		
	}
	
}
