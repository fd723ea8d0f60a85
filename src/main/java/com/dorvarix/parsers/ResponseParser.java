/*
 * Holds a response string and runs a fixed parse sequence over it. setResponse stores the text and
 * marks it present. parse then calls onPreParse, the subclass's parseBody and onPostParse in that
 * order and sets parsed. getResult returns whatever parseBody stored in result.
 */
package com.dorvarix.parsers;

import android.net.ParseException;

import logging.Logger;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class ResponseParser {

	protected Object result;
	protected String response;
	protected boolean parsed = false;
	protected boolean hasResponse = false;

	public abstract void parseBody() throws XmlPullParserException, IOException, ParseException;

	protected void onPreParse() {
		// Call specific operations
	}

	protected void onPostParse() {
		// Call specific operations

	}
	
	public void logResponse() { 
		if (response != null) {
			Logger.debug("Response\n");
			Logger.debug(response);
		}
	}

	public void parse() throws XmlPullParserException, IOException, ParseException {
		
		// Without a prior setResponse call, parse does nothing, and result keeps its earlier
		// value.
		if(hasResponse){
			onPreParse();
			parseBody();
			onPostParse();
			parsed = true;
		}
		
	}

	public void setResponse(String response) {
		this.response = response;
		hasResponse = true;
	}

	public Object getResult() {
		if (result != null)
			return result;
		return null;
	}
}
