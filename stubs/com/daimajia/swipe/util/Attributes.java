// Stand-in for AndroidSwipeLayout (daimajia, not served): the swipe modes of an adapter.
package com.daimajia.swipe.util;

public class Attributes {

    /** Single: opening a row closes the others. Multiple: any number of rows stay open. */
    public enum Mode {
        Single, Multiple
    }
}
