/*
 * Holds an email link's recipient, subject and body, read from a plist dictionary; it needs no
 * file, so it is complete as soon as it is built.
 */
package melnevex.lib.data.ui;

import com.longevitysoft.android.xml.plist.domain.Dict;

import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

public class EmailLink extends WidgetInfo 
{
	private static final String SUBJECT = "Subject";
	private static final String BODY = "Body";
	private static final String RECIPIENT = "Recipient";

	private String _recipient = "";
	private String _subject;
	private String _body;
	
	public EmailLink(Dict reader) 
	{
		super(reader);
		_widgetType = WidgetType.EmailLink;
		// A NullPointerException while reading Recipient keeps the empty default.
		try {
			_recipient = reader.getConfiguration(RECIPIENT).getValue();
		} catch(NullPointerException ex) {}
		
		// Subject and body fall back to empty strings when their keys are absent.
		com.longevitysoft.android.xml.plist.domain.String subj = reader.getConfiguration(SUBJECT);
		if(subj!= null){
			_subject = subj.getValue();
		} else {
			_subject = "";
		}
		
		com.longevitysoft.android.xml.plist.domain.String bodyStr = reader.getConfiguration(BODY);
		if(bodyStr!= null){
			_body = bodyStr.getValue();
		} else {
			_body = "";
		}
		
		// Set here because verifyWidget does nothing for this widget.
		isComplete = true;
	}

	@Override
	public void verifyWidget(PageInfo parent) {}

	public String getBody() {
		return _body;
	}

	public String getReipient() {
		return _recipient;
	}

	public String getSubject() {
		return _subject;
	}
	
}
