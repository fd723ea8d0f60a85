/*
 * Turns the XML text of an apiResponse into a CheckResponse through the parse steps inherited from
 * ResponseParser. parseResponse stores the text and calls parse, which runs parseBody. parseBody
 * pulls XML events in order and fills a local CheckResponse from the known tags, matching names
 * without regard to case. The object is published to the inherited result field only when the
 * closing apiResponse tag is reached.
 */
package com.dorvarix.parsers;

import android.net.ParseException;
import android.util.Xml;

import response.CheckResponse;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the XML apiResponse returned by the server.
 */
public class ApiResponseParser extends ResponseParser {

	
	private static final String TAG_API_RESPONSE = "apiResponse";
	private static final String ATTR_SUCCESS = "success";
	
	
	private static final String TAG_DATA = "data";
	private static final String TAG_ANALYTICS = "analytics";
	private static final String TAG_ID = "id";
	private static final String TAG_STAT_ID = "statId";
	
	
	private static final String TAG_IS_ALIVE = "isAlive";
	private static final String TAG_NEXT_STATUS_CHECKING_DATE = "nextStatusCheckingDate";

	private static final String TAG_CODE = "code";
	private static final String TAG_LABEL = "label";


	
	private static final String VALUE_TRUE = "true";

	@Override
	public void parseBody() throws XmlPullParserException, IOException, ParseException {

		

		// Parse the resource response
		XmlPullParser xpp = Xml.newPullParser();
		// Reads the text that setResponse stored in the inherited response field.
		xpp.setInput(new StringReader(response));
		boolean stop = false;
		int eventCode = xpp.getEventType();
		CheckResponse result = null; 

		String value = null;
		// Stops at the end of the document or once the closing apiResponse tag has been handled,
		// so later content is ignored.
		while ((eventCode != XmlPullParser.END_DOCUMENT) && !stop) {

			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				result = new CheckResponse();
				break;
			case XmlPullParser.START_TAG:
				String sTag	= xpp.getName();
				if (sTag.equalsIgnoreCase(TAG_API_RESPONSE)) {	
					// Each opening apiResponse tag starts a fresh object, which drops any values
					// gathered before it.
					result = new CheckResponse();
					value = xpp.getAttributeValue(null, ATTR_SUCCESS);
					// A missing success attribute gives null, which counts as false, as does any
					// value other than "true".
					if (VALUE_TRUE.equalsIgnoreCase(value)) result.setSuccess(true);
					else result.setSuccess(false);					

				}else if (sTag.equalsIgnoreCase(TAG_DATA)) {	

				}else if (sTag.equalsIgnoreCase(TAG_ANALYTICS)) {	

				}else if (sTag.equalsIgnoreCase(TAG_ID)) {	
					if(result != null){					
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the next call to next moves past it.
						value = xpp.nextText();
						result.setId(value);
					}
				}else if (sTag.equalsIgnoreCase(TAG_STAT_ID)) {	
					if(result != null){					
						value = xpp.nextText();
						result.setStatId(value);
					}
				}else if (sTag.equalsIgnoreCase(TAG_IS_ALIVE)) {	
					if(result != null){					
						value = xpp.nextText();
						if (value.equalsIgnoreCase(VALUE_TRUE)) result.setAlive(true);
						else result.setAlive(false);					

					}
				}else if (sTag.equalsIgnoreCase(TAG_NEXT_STATUS_CHECKING_DATE)) {	
					if(result != null){					
						value = xpp.nextText();
						result.setNextStatusCheckingDate(value);
					}
				}else if (sTag.equalsIgnoreCase(TAG_CODE)) {	
					if(result != null){					
						value = xpp.nextText();
						result.setCode(value);
					}
				}else if (sTag.equalsIgnoreCase(TAG_LABEL)) {	
					if(result != null){					
						value = xpp.nextText();
						result.setLabel(value);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// A closing apiResponse tag with no object built yet is skipped, and result keeps
				// its previous value.
				if (xpp.getName().equalsIgnoreCase(TAG_API_RESPONSE) && result != null){
					this.result = result;					
					stop = true;					
				}
				break;
			}
			eventCode = xpp.next();
		}

	}


	public CheckResponse parseResponse(String responseSt) throws IOException, ParseException, XmlPullParserException{

		setResponse(responseSt);
		
		parse();
		// Gives null if parseBody never reached a closing apiResponse tag, for example on a
		// truncated document.
		CheckResponse subscriptionResponse = (CheckResponse) getResult();

		return subscriptionResponse;		
	}


}
