// Stand-in for ActionBar-PullToRefresh (chrisbanes, not served): sets a PullToRefreshLayout up for an activity.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    /**
     * Unlike the library's wizard, which also takes options and a list of chosen pullable views,
     * this one offers only a listener and the all-children flag.
     */
    public static final class SetupWizard {

        private final Activity activity;
        private OnRefreshListener refreshListener;
        private boolean allChildrenArePullable;

        private SetupWizard(Activity activity) {
            this.activity = activity;
        }

        public SetupWizard allChildrenArePullable() {
            allChildrenArePullable = true;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            refreshListener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setup(activity, refreshListener, allChildrenArePullable);
        }
    }
}
