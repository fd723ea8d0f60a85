/*
 * Scans the fragment's sort options and selects each one whose key equals
 * BaseSelectListFragment.dateOption.
 */
package melnevex.lib.ui.mylibrary;

class SelectFirstMatchRunnable implements Runnable {
    final ViewUpdater updater;
    SelectFirstMatchRunnable(ViewUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        // The loop has no break, so if several keys match, invokeSelectCategory is called for each
        // matching index in ascending order; with no match, nothing is selected.
        for (int i = 0; i < updater.fragment.getSortOptions().size(); i++)
            if (updater.fragment.getSortOptions().get(i).getKey().equals(BaseSelectListFragment.dateOption))
                BaseSelectListFragment.invokeSelectCategory(updater.fragment,i);
    }

}
