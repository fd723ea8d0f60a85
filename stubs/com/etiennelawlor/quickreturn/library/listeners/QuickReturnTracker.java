// Stand-in for QuickReturn (etiennelawlor, not served): the shared part of its listeners, sliding the footer by the scrolled distance.
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;

/**
 * Scrolling down by some pixels slides the footer down by as much, until it is minFooterTranslation
 * pixels down and out of sight; scrolling up brings it back. When snapping, a footer left part-way at
 * rest moves fully in or out, by which half it is in.
 */
final class QuickReturnTracker {

    private final View footer;
    private final int minFooterTranslation;
    private final boolean snappable;
    private int footerDiffTotal;

    QuickReturnTracker(View footer, int minFooterTranslation, boolean snappable) {
        this.footer = footer;
        this.minFooterTranslation = minFooterTranslation;
        this.snappable = snappable;
    }

    /** diff is how far the content moved down (negative when the user scrolled further down the list). */
    void onScrolled(int diff) {
        if (diff == 0 || footer == null) {
            return;
        }
        footerDiffTotal = Math.min(Math.max(footerDiffTotal + diff, -minFooterTranslation), 0);
        footer.setTranslationY(-footerDiffTotal);
    }

    void onIdle() {
        if (!snappable || footer == null) {
            return;
        }
        if (footerDiffTotal < 0 && footerDiffTotal > -minFooterTranslation) {
            footerDiffTotal = -footerDiffTotal < minFooterTranslation / 2 ? 0 : -minFooterTranslation;
            footer.animate().translationY(-footerDiffTotal).setDuration(100).start();
        }
    }
}
