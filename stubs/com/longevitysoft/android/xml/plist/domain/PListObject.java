// Stand-in for android-plist-parser (longevitysoft, not served): base of every parsed plist element.
package com.longevitysoft.android.xml.plist.domain;

public class PListObject {

    private final PListObjectType type;

    protected PListObject(PListObjectType type) {
        this.type = type;
    }

    public PListObjectType getType() {
        return type;
    }
}
