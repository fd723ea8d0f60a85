// Stand-in for android-plist-parser (longevitysoft, not served): a plist <false/>.
package com.longevitysoft.android.xml.plist.domain;

public class False extends PListObject {

    public False() {
        super(PListObjectType.FALSE);
    }
}
