// Stand-in for android-plist-parser (longevitysoft, not served): reads plist XML with the platform's XmlPullParser and feeds the events to its SAX handler.
package com.longevitysoft.android.xml.plist;

import android.util.Xml;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

public class PListXMLParser {

    private DefaultHandler handler;
    private XmlPullParser parser;

    public DefaultHandler getHandler() {
        return handler;
    }

    public void setHandler(DefaultHandler handler) {
        this.handler = handler;
    }

    /** Gets the pull parser that parse() reads with; parse() fails with IllegalStateException before this. */
    public void initParser() {
        parser = Xml.newPullParser();
    }

    public void parse(java.lang.String xml) throws IllegalStateException, SAXException, IOException {
        parse(new StringReader(xml), null);
    }

    public void parse(InputStream stream) throws IllegalStateException, SAXException, IOException {
        parse(null, stream);
    }

    private void parse(Reader reader, InputStream stream) throws SAXException, IOException {
        if (parser == null) {
            throw new IllegalStateException("initParser() was not called");
        }
        if (handler == null) {
            throw new IllegalStateException("no handler set");
        }
        try {
            if (reader != null) {
                parser.setInput(reader);
            } else {
                parser.setInput(stream, null);
            }
            handler.startDocument();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    AttributesImpl attributes = new AttributesImpl();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.addAttribute("", parser.getAttributeName(i), parser.getAttributeName(i),
                                "CDATA", parser.getAttributeValue(i));
                    }
                    handler.startElement("", parser.getName(), parser.getName(), attributes);
                } else if (event == XmlPullParser.TEXT) {
                    char[] text = parser.getText().toCharArray();
                    handler.characters(text, 0, text.length);
                } else if (event == XmlPullParser.END_TAG) {
                    handler.endElement("", parser.getName(), parser.getName());
                }
            }
            handler.endDocument();
        } catch (XmlPullParserException e) {
            throw new SAXException(e);
        }
    }
}
