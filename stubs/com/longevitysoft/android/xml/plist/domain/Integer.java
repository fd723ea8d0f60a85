// Stand-in for android-plist-parser (longevitysoft, not served): a plist <integer>.
package com.longevitysoft.android.xml.plist.domain;

public class Integer extends PListObject {

    private java.lang.Integer value;

    public Integer() {
        super(PListObjectType.INTEGER);
    }

    public java.lang.Integer getValue() {
        return value;
    }

    public void setValue(java.lang.Integer value) {
        this.value = value;
    }

    public void setValue(java.lang.String text) {
        this.value = java.lang.Integer.valueOf(text.trim());
    }
}
