/*
 * Moves the list to the next layout in a fixed cycle. It advances the current tab, swaps in that
 * tab's layout manager and a fresh ItemAdapter for its layout type, and updates the icon to show
 * the layout that comes after. Scroll handling wraps the swap: invokeComputeScroll runs before it
 * and invokeRestoreScroll after the new adapter is attached.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

class NextLayoutClickListener implements View.OnClickListener {
    final ViewUpdater updater;
    NextLayoutClickListener(ViewUpdater updater) {
        this.updater = updater;
    }
    @Override
    public void onClick(View v) {
        // Runs before the tab changes, while the old layout manager is still attached.
        BaseSelectListFragment.invokeComputeScroll(updater.fragment);
        // The increment and the wrap are two separate writes, so the tab ends in the range 0 to
        // size minus 1; with 3 layout managers, tab 2 becomes 3 and then 3 % 3 = 0.
        BaseSelectListFragment.assignCurrentTab(updater.fragment,BaseSelectListFragment.peekCurrentTab(updater.fragment)
                + 1);
        BaseSelectListFragment.assignCurrentTab(updater.fragment,BaseSelectListFragment.peekCurrentTab(updater.fragment)
                % BaseSelectListFragment.peekLayoutManagers(updater.fragment).size());
        // The icon shows the entry after the new tab, wrapped by the size of the icon-resource
        // list; at tab 0 of 3 it shows entry 1, and at tab 2 it shows entry 0.
        BaseSelectListFragment.peekBackIcon(updater.fragment).setImageResource(BaseSelectListFragment.peekTypeResIds(updater.fragment)
                .get((BaseSelectListFragment.peekCurrentTab(updater.fragment) + 1)
                        % BaseSelectListFragment.peekTypeResIds(updater.fragment).size()));
        // The layout manager and the layout-type list are both indexed by the same current tab, so
        // their order must match.
        BaseSelectListFragment.peekRecyclerView(updater.fragment).setLayoutManager (BaseSelectListFragment.peekLayoutManagers(updater.fragment)
                .get(BaseSelectListFragment.peekCurrentTab(updater.fragment)));

        // A new adapter is built for the new tab's layout type, stored on the fragment, and then
        // attached to the RecyclerView after the layout manager has been set.
        BaseSelectListFragment.assignAdapter(updater.fragment,updater.fragment.new ItemAdapter(BaseSelectListFragment.peekLayoutTypes(updater.fragment)
                .get(BaseSelectListFragment.peekCurrentTab(updater.fragment))));
        BaseSelectListFragment.peekRecyclerView(updater.fragment).setAdapter(BaseSelectListFragment.peekAdapter(updater.fragment));
        BaseSelectListFragment.invokeRestoreScroll(updater.fragment);
    }
}
