/*
 * Builds the screen in onCreateView, which has to run before onStart because readUsage and
 * showUsage write into the views it binds. The adapter's tap handlers and the scan callback share
 * two lists: items, which is refilled after each scan, and selectedItems, the marks, which survive
 * a rescan only for items still listed. Each onStart and each confirmed delete starts a background
 * scan through getStorageUtils(), and its result updates the usage bar and the list. The header
 * controls write the limit and the two delete flags straight to the current user's preferences,
 * and moving the limit redraws the bar at once.
 */
package melnevex.lib.v3.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.arasthel.asyncjob.AsyncJob;
import com.bumptech.glide.Glide;
import com.example.readerapp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import melnevex.lib.PreferenceHelper;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.listener.StorageReadListener;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.lib.v3.utils.BaseLibraryUtils;

/**
 * Storage usage screen: a header with the space the downloads take against the user's limit and
 * the storage settings (limit, auto delete, ask before delete), then the downloaded items, each
 * of which can be deleted. The subclass supplies the header view, the library utilities that
 * measure and delete, the delete rule and the extra actions of the header button.
 */
public abstract class StorageUsageFragment extends Fragment {

    private UsageSettingView headerView;
    private ListView listView;
    private TextView emptyView;
    private View loadingView;
    /**
     * The adapter is constructed with this list object, so a scan refills it in place instead of
     * replacing it.
     */
    private final List<UsageItemTarget> items = new ArrayList<>();
    /**
     * Marks survive a rescan only for items the new scan still lists, since onFinishReadData
     * prunes this list with retainAll.
     */
    private final List<UsageItemTarget> selectedItems = new ArrayList<>();
    private UsageItemAdapter adapter;

    /**
     * Returning null hides the header's action button.
     */
    public abstract OptionsMenu getOptionsMenu();

    /**
     * Called again at each use rather than cached, for the limit, the used space, the scan and its
     * items.
     */
    public abstract BaseLibraryUtils getStorageUtils();

    /**
     * Called once per onCreateView with the activity; its root view goes into the header frame of
     * the layout.
     */
    public abstract UsageSettingView createHeaderView(Context context);

    /**
     * In selection mode a tap marks an item, and a delete removes every marked item with it.
     */
    public abstract boolean isSelectionMode();

    /**
     * Deletes the item's files; false when it could not be deleted.
     */
    public abstract boolean canDeleteItem(UsageItemTarget item);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_storage_usage, container, false);
        headerView = createHeaderView(getActivity());
        ((FrameLayout) rootView.findViewById(R.id.storage_usage_header)).addView(headerView.getRootView());
        listView = (ListView) rootView.findViewById(R.id.storage_usage_list);
        emptyView = (TextView) rootView.findViewById(R.id.storage_usage_empty);
        loadingView = rootView.findViewById(R.id.storage_usage_loading);

        adapter = new UsageItemAdapter(getActivity(), items) {
            @Override
            public void bindActions(final UsageItemTarget converter, final UsageItemView viewHolder) {
                // The activated state is set again on every bind, so a reused row view shows the
                // mark of the item it now holds.
                viewHolder.getContainer().setActivated(selectedItems.contains(converter));
                viewHolder.getContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isSelectionMode()) {
                            return;
                        }
                        // Toggles the mark: remove returns false when the item was not marked, and
                        // it is then added, so two taps leave it unmarked.
                        if (!selectedItems.remove(converter)) {
                            selectedItems.add(converter);
                        }
                        v.setActivated(selectedItems.contains(converter));
                    }
                });
                viewHolder.getIconView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's icon is the delete button; a tap on it never marks the row.
                        confirmDelete(converter);
                    }
                });
            }

            @Override
            public void loadCover(UsageItemTarget converter, ImageView cover) {
                // A library item with issue info shows the cover image of its issue; every other
                // item shows its local picture path.
                String coverUrl = converter.isLibraryItem() && converter.getLibraryIssueInfo() != null
                        ? converter.getLibraryIssueInfo().getCoverImageUrl() : converter.getPathPic();
                Glide.with(getActivity()).load(coverUrl).into(cover);
            }
        };
        listView.setAdapter(adapter);
        setupHeader();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rescans each time the screen becomes visible, so deletions made elsewhere show when the
        // user returns.
        readUsage();
    }

    private void setupHeader() {
        final Context context = getActivity();
        headerView.getTitleText().setText(R.string.storage_usage_title);
        headerView.getSubtitleText().setText(R.string.storage_usage_subtitle);
        headerView.getLabelText().setText(R.string.storage_usage_label);
        headerView.getSpinner().setVisibility(View.GONE);
        headerView.getSecondarySeekBar().setVisibility(View.GONE);

        // The limit is kept in MB and may range over the whole external storage.
        final SharedPreferences limitPreferences = PreferenceHelper.getPreferences(context, UserSession2.getInstance().getMeKey());
        final SeekBar limitBar = headerView.getPrimarySeekBar();
        // The limit is stored in MB, so the bar's range is the total external space in MB; for
        // example, 64 GB of space gives a maximum of about 64000.
        limitBar.setMax((int) (getStorageUtils().getTotalSpace(Environment.getExternalStorageDirectory().getPath()) / BaseLibraryUtils.BYTES_PER_MB));
        limitBar.setProgress(getStorageUtils().getStorageLimitMb(context));
        limitBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves are saved, so setProgress from code writes nothing back.
                if (fromUser) {
                    limitPreferences.edit().putInt(BaseLibraryUtils.KEY_STORAGE_LIMIT, progress).apply();
                    // Redraws the bar against the new limit without a rescan, using the used space
                    // the utilities report now.
                    showUsage(getStorageUtils().getUsedSpace());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The library reads both delete settings with "on" as the default when they were never set.
        final SharedPreferences deletePreferences = PreferenceHelper.getPreferences(context, UserSession2.getInstance().getMeKey());
        headerView.getPrimarySwitch().setText(R.string.storage_usage_auto_delete);
        // The switch listeners are attached after setChecked, so loading the stored values does
        // not write them back.
        headerView.getPrimarySwitch().setChecked(deletePreferences.getBoolean(BaseLibraryUtils.KEY_AUTO_DELETE, true));
        headerView.getPrimarySwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                deletePreferences.edit().putBoolean(BaseLibraryUtils.KEY_AUTO_DELETE, isChecked).apply();
            }
        });
        headerView.getSecondarySwitch().setText(R.string.storage_usage_ask_before_delete);
        headerView.getSecondarySwitch().setChecked(deletePreferences.getBoolean(BaseLibraryUtils.KEY_ASK_BEFORE_DELETE, true));
        headerView.getSecondarySwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                deletePreferences.edit().putBoolean(BaseLibraryUtils.KEY_ASK_BEFORE_DELETE, isChecked).apply();
            }
        });

        final OptionsMenu optionsMenu = getOptionsMenu();
        // With no options menu the action button is hidden, and nothing else in setup is left to
        // run.
        if (optionsMenu == null) {
            headerView.getActionButton().setVisibility(View.GONE);
            return;
        }
        headerView.getActionButton().setText(R.string.storage_usage_more);
        headerView.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                // The popup is built again on each tap from the menu resource the subclass
                // supplies.
                popupMenu.getMenuInflater().inflate(optionsMenu.getMenuResId(), popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return optionsMenu.perform(item.getItemId());
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Measures the downloads in the background, then shows the total and lists the items.
     */
    private void readUsage() {
        getStorageUtils().readUsageData(new StorageReadListener() {
            @Override
            public void onPrepareUI() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishReadData(long size) {
                // The scan finishes in the background, so the result can arrive after the fragment
                // has left its activity; it then touches no views.
                if (!isAdded()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                showUsage(size);
                items.clear();
                items.addAll(getStorageUtils().getUsageItems());
                // Drops the marks of items that the new list no longer holds, such as items that
                // were just deleted.
                selectedItems.retainAll(items);
                adapter.notifyDataSetChanged();
                // Shows the empty text only when the scan found no items.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void showUsage(long usedBytes) {
        Context context = getActivity();
        // The stored limit is converted from MB to bytes, so used and limit are compared in the
        // same unit.
        long limitBytes = getStorageUtils().getStorageLimitMb(context) * BaseLibraryUtils.BYTES_PER_MB;
        headerView.getValueText().setText(getString(R.string.storage_usage_value,
                Formatter.formatShortFileSize(context, usedBytes), Formatter.formatShortFileSize(context, limitBytes)));
        headerView.getProgressBar().setMax(100);
        // Used bytes as a percentage of the limit, capped at 100: 250 MB used of a 1000 MB limit
        // gives 25, and 1500 MB gives 100. A zero limit shows 0 and avoids dividing by zero.
        headerView.getProgressBar().setProgress(limitBytes > 0 ? (int) Math.min(100, usedBytes * 100 / limitBytes) : 0);
    }

    /**
     * Deleting an item also deletes the items marked with it in selection mode.
     */
    private void confirmDelete(final UsageItemTarget item) {
        // The tapped item comes first. In selection mode the marked items follow, without a second
        // copy of the tapped one, although the dialog names only the tapped item.
        final List<UsageItemTarget> targets = new ArrayList<>();
        targets.add(item);
        if (isSelectionMode()) {
            for (UsageItemTarget selected : selectedItems) {
                if (selected != item) {
                    targets.add(selected);
                }
            }
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.storage_usage_delete_title)
                .setMessage(getString(R.string.storage_usage_delete_message, item.getText()))
                .setPositiveButton(R.string.storage_usage_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (UsageItemTarget target : targets) {
                            // An item stays marked when canDeleteItem returns false, so a later
                            // delete retries it.
                            if (canDeleteItem(target)) {
                                selectedItems.remove(target);
                            }
                        }
                        // Rescans whether or not every delete succeeded, so the list and total
                        // match what is left on disk.
                        readUsage();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The extra actions of the header button: the menu resource that lists them and what each
     * item id does.
     */
    public static class OptionsMenu {
        private final int menuResId;
        /**
         * Maps menu item ids to their actions in insertion order. Ids with no entry are left
         * unhandled.
         */
        private final LinkedHashMap<Integer, AsyncJob.AsyncResultAction<Void>> actions;

        public OptionsMenu(int menuResId, LinkedHashMap<Integer, AsyncJob.AsyncResultAction<Void>> actions) {
            this.menuResId = menuResId;
            this.actions = actions;
        }

        public int getMenuResId() {
            return menuResId;
        }

        /**
         * Runs the action directly with a null result on the click's thread. Returning false for
         * an unknown id tells the popup the click was not handled.
         */
        boolean perform(int itemId) {
            AsyncJob.AsyncResultAction<Void> action = actions.get(itemId);
            if (action == null) {
                return false;
            }
            action.onResult(null);
            return true;
        }
    }
}
