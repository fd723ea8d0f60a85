// Stand-in for android-plist-parser (longevitysoft, not served): the SAX handler that builds a PList from plist XML events.
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Data;
import com.longevitysoft.android.xml.plist.domain.Date;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.Integer;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;
import com.longevitysoft.android.xml.plist.domain.True;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Open dicts and arrays are kept on a stack; each finished element goes into the innermost one (under
 * the last &lt;key&gt; when that is a dict), or becomes the root when none is open.
 */
public class PListXMLHandler extends DefaultHandler {

    private PList pList;
    private final List<PListObject> containers = new ArrayList<>();
    /** For each open container, the key it will be stored under in its parent (null in an array or at the root). */
    private final List<java.lang.String> containerKeys = new ArrayList<>();
    private java.lang.String key;
    private final StringBuilder text = new StringBuilder();

    public PList getPlist() {
        return pList;
    }

    @Override
    public void startDocument() {
        pList = null;
        containers.clear();
        containerKeys.clear();
        key = null;
    }

    @Override
    public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName,
                             Attributes attributes) throws SAXException {
        java.lang.String name = localName.isEmpty() ? qName : localName;
        text.setLength(0);
        if (name.equals("plist")) {
            if (pList != null) {
                throw new SAXException("more than one plist element");
            }
            pList = new PList();
            return;
        }
        if (pList == null) {
            throw new SAXException("element <" + name + "> outside a plist element");
        }
        if (name.equals("dict") || name.equals("array")) {
            containerKeys.add(key);
            key = null;
            containers.add(name.equals("dict") ? new Dict() : new Array());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName)
            throws SAXException {
        java.lang.String name = localName.isEmpty() ? qName : localName;
        java.lang.String value = text.toString();
        text.setLength(0);
        try {
            switch (name) {
                case "plist":
                    return;
                case "key":
                    key = value.trim();
                    return;
                case "dict":
                case "array":
                    PListObject container = containers.remove(containers.size() - 1);
                    key = containerKeys.remove(containerKeys.size() - 1);
                    attach(container);
                    return;
                case "string":
                    com.longevitysoft.android.xml.plist.domain.String string =
                            new com.longevitysoft.android.xml.plist.domain.String();
                    string.setValue(value);
                    attach(string);
                    return;
                case "integer":
                    Integer integer = new Integer();
                    integer.setValue(value);
                    attach(integer);
                    return;
                case "real":
                    Real real = new Real();
                    real.setValue(value);
                    attach(real);
                    return;
                case "true":
                    attach(new True());
                    return;
                case "false":
                    attach(new False());
                    return;
                case "date":
                    Date date = new Date();
                    date.setValue(value);
                    attach(date);
                    return;
                case "data":
                    Data data = new Data();
                    data.setValue(value);
                    attach(data);
                    return;
                default:
                    throw new SAXException("unknown plist element <" + name + ">");
            }
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            throw new SAXException("bad value in <" + name + ">: " + value, e);
        }
    }

    private void attach(PListObject object) throws SAXException {
        if (containers.isEmpty()) {
            pList.setRootElement(object);
        } else {
            PListObject parent = containers.get(containers.size() - 1);
            if (parent instanceof Dict) {
                if (key == null) {
                    throw new SAXException("dict value without a key");
                }
                ((Dict) parent).putConfig(key, object);
            } else {
                ((Array) parent).add(object);
            }
        }
        key = null;
    }
}
