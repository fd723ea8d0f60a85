// Stand-in for android-plist-parser (longevitysoft, not served): a plist <string>.
package com.longevitysoft.android.xml.plist.domain;

public class String extends PListObject {

    private java.lang.String value;

    public String() {
        super(PListObjectType.STRING);
    }

    public java.lang.String getValue() {
        return value;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }
}
