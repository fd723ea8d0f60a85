// Stand-in for HListView's ViewHelperFactory (it.sephiroth, not served): view helpers whose subclasses use newer View calls where the platform has them.
package it.sephiroth.android.library.util;

import android.view.View;

public class ViewHelperFactory {

    public abstract static class ViewHelper {

        protected View view;

        protected ViewHelper(View view) {
            this.view = view;
        }

        public abstract void setScrollX(int value);

        public abstract boolean isHardwareAccelerated();
    }

    /** For any platform: scrolls with scrollTo and reports no hardware acceleration. */
    public static class ViewHelperDefault extends ViewHelper {

        public ViewHelperDefault(View view) {
            super(view);
        }

        @Override
        public void setScrollX(int value) {
            view.scrollTo(value, view.getScrollY());
        }

        @Override
        public boolean isHardwareAccelerated() {
            return false;
        }
    }
}
