// Stand-in for android-plist-parser (longevitysoft, not served): a plist <true/>.
package com.longevitysoft.android.xml.plist.domain;

public class True extends PListObject {

    public True() {
        super(PListObjectType.TRUE);
    }
}
