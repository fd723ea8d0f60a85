// Stand-in for android-plist-parser (longevitysoft, not served): a plist <date>, an ISO 8601 UTC time.
package com.longevitysoft.android.xml.plist.domain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Date extends PListObject {

    private java.util.Date value;

    public Date() {
        super(PListObjectType.DATE);
    }

    public java.util.Date getValue() {
        return value;
    }

    public void setValue(java.lang.String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.value = format.parse(text.trim());
    }
}
