// Stand-in for android-plist-parser (longevitysoft, not served): a plist <real>.
package com.longevitysoft.android.xml.plist.domain;

public class Real extends PListObject {

    private Float value;

    public Real() {
        super(PListObjectType.REAL);
    }

    public Float getValue() {
        return value;
    }

    public void setValue(java.lang.String text) {
        this.value = Float.valueOf(text.trim());
    }
}
