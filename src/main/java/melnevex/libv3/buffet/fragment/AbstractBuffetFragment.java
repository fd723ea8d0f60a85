/*
 * Base dialog fragment that requires subclasses to supply loadData and holds one
 * ServiceObserveManager, exposed through getUtils, for them to use.
 */
package melnevex.libv3.buffet.fragment;

import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.buffet.utils.ServiceObserveManager;

public abstract class AbstractBuffetFragment extends BaseDialogFragment {
    protected abstract void loadData();

    private ServiceObserveManager utils = new ServiceObserveManager();

    public AbstractBuffetFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the manager is bound again to the current activity and the
        // current user session after each stop and restart.
        utils.init(getActivity());
        utils.setService(UserSession2.getInstance().getSession());
    }

    protected ServiceObserveManager getUtils() {
        return utils;
    }
}
