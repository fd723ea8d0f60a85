// Stand-in for android-plist-parser (longevitysoft, not served): a plist <data>, base64 bytes.
package com.longevitysoft.android.xml.plist.domain;

import android.util.Base64;

public class Data extends PListObject {

    private byte[] value;

    public Data() {
        super(PListObjectType.DATA);
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(java.lang.String text) {
        this.value = Base64.decode(text.trim(), Base64.DEFAULT);
    }
}
