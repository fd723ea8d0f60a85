// Stand-in for android-plist-parser (longevitysoft, not served): the kinds of plist elements.
package com.longevitysoft.android.xml.plist.domain;

public enum PListObjectType {
    ARRAY, DATA, DATE, DICT, REAL, INTEGER, STRING, TRUE, FALSE
}
