// Stand-in for QuickReturn (etiennelawlor, not served): which bar a quick-return listener moves.
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnViewType {
    FOOTER
}
