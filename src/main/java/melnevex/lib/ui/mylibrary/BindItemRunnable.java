/*
 * Fills one library row's views from its holder and attaches the row's listeners, so it runs on
 * each bind. Texts, icon ids and the item list are read through static accessors on ItemViewHolder
 * and ItemAdapter. The fragment's selection mode decides whether the row shows a checkbox or a
 * menu. Each listener created here keeps a reference to this runnable and reaches the holder,
 * adapter and fragment through it.
 */
package melnevex.lib.ui.mylibrary;

import android.text.TextUtils;
import android.view.View;

import model.ProgressItem;
import melnevex.lib.AppResources.DrawableRes;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter.ItemViewHolder;
import melnevex.lib.ui.mylibrary.LibraryFragment.SelectionMode;

class BindItemRunnable implements Runnable {
    /**
     * The row being bound; every listener made here goes through this holder to reach the adapter
     * and the fragment.
     */
    final ItemViewHolder holder;

    BindItemRunnable(ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Binding is skipped when the list is null, empty, or shorter than the holder's position.
        // The row then keeps whatever texts and listeners it had before.
        if (ItemAdapter.getItemsOf(this.holder.adapter) != null && !ItemAdapter.getItemsOf(this.holder.adapter).isEmpty() && ItemViewHolder.getPosition(this.holder) < ItemAdapter.getItemsOf(this.holder.adapter).size()) {
            ItemViewHolder.getTitleView(this.holder).setText(ItemViewHolder.getTitleText(this.holder));
            // A null or empty subtitle collapses its view with GONE, so it takes no space in the
            // row.
            if (!TextUtils.isEmpty(ItemViewHolder.getSubtitleText(this.holder))) {
                ItemViewHolder.getSubtitleView(this.holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getSubtitleView(this.holder).setText(ItemViewHolder.getSubtitleText(this.holder));
            } else {
                ItemViewHolder.getSubtitleView(this.holder).setVisibility(View.GONE);
            }

            // If the view is missing or the session is not registered, this block leaves the extra
            // view as it is.
            if (ItemViewHolder.getExtraView(this.holder) != null && UserSession2.getInstance().getSession().isRegistered()) {
                ItemViewHolder.getExtraView(this.holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getExtraView(this.holder).setText(ItemViewHolder.getExtraText(this.holder));
            }

            ItemViewHolder.getDetailView(this.holder).setText(ItemViewHolder.getDetailText(this.holder));
            // Icon choice: the primary id wins, then the fallback id, where -1 means no id. With
            // neither id, or when the item has no icon, the view becomes INVISIBLE so the row
            // keeps its space. Example: primary -1 and fallback ic_status_first gives the status
            // background with that image.
            if (((ProgressItem) ItemAdapter.getItemsOf(this.holder.adapter).get(ItemViewHolder.getPosition(this.holder))).hasIcon()) {
                // four status icons use their own background, all others the default one
                if (ItemViewHolder.getIconResId(this.holder) != -1) {
                    if (ItemViewHolder.getIconResId(this.holder) != DrawableRes.ic_status_first && ItemViewHolder.getIconResId(this.holder) != DrawableRes.ic_status_second && ItemViewHolder.getIconResId(this.holder) != DrawableRes.ic_status_third && ItemViewHolder.getIconResId(this.holder) != DrawableRes.ic_status_fourth) {
                        ItemViewHolder.getIconView(this.holder).setBackgroundResource(DrawableRes.bg_item_icon);
                    } else {
                        ItemViewHolder.getIconView(this.holder).setBackgroundResource(DrawableRes.bg_item_icon_status);
                    }

                    // The view is made VISIBLE again because an earlier bind of this recycled row
                    // may have left it INVISIBLE.
                    ItemViewHolder.getIconView(this.holder).setImageResource(ItemViewHolder.getIconResId(this.holder));
                    ItemViewHolder.getIconView(this.holder).setVisibility(View.VISIBLE);
                } else if (ItemViewHolder.getFallbackIconResId(this.holder) != -1) {
                    if (ItemViewHolder.getFallbackIconResId(this.holder) != DrawableRes.ic_status_first && ItemViewHolder.getFallbackIconResId(this.holder) != DrawableRes.ic_status_second && ItemViewHolder.getFallbackIconResId(this.holder) != DrawableRes.ic_status_third && ItemViewHolder.getFallbackIconResId(this.holder) != DrawableRes.ic_status_fourth) {
                        if (ItemViewHolder.getFallbackIconResId(this.holder) == DrawableRes.ic_fallback_alt) {
                            ItemViewHolder.getIconView(this.holder).setBackgroundResource(DrawableRes.bg_item_icon);
                        } else {
                            ItemViewHolder.getIconView(this.holder).setBackgroundResource(DrawableRes.bg_item_icon);
                        }
                    } else {
                        ItemViewHolder.getIconView(this.holder).setBackgroundResource(DrawableRes.bg_item_icon_status);
                    }

                    ItemViewHolder.getIconView(this.holder).setImageResource(ItemViewHolder.getFallbackIconResId(this.holder));
                    ItemViewHolder.getIconView(this.holder).setVisibility(View.VISIBLE);
                } else {
                    ItemViewHolder.getIconView(this.holder).setVisibility(View.INVISIBLE);
                }
            } else {
                ItemViewHolder.getIconView(this.holder).setVisibility(View.INVISIBLE);
            }

            // Outside MULTIPLE and RESTORE, the checkbox is hidden, the menu is shown and the
            // checked flag is the inverse of the expanded state. In the two selection modes, the
            // checkbox state is rebuilt from the fragment's selected list. A recycled row
            // therefore shows the selection of the item now at its position.
            if (this.holder.adapter.fragment.getSelectionMode() != SelectionMode.MULTIPLE && this.holder.adapter.fragment.getSelectionMode() != SelectionMode.RESTORE) {
                ItemViewHolder.getCheckBox(this.holder).setVisibility(View.INVISIBLE);
                if (ItemViewHolder.isExpanded(this.holder)) {
                    ItemViewHolder.setItemChecked(this.holder, false);
                } else {
                    ItemViewHolder.setItemChecked(this.holder, true);
                }

                ItemViewHolder.getMenuButton(this.holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getMenuContainer(this.holder).setVisibility(View.VISIBLE);
            } else {
                ItemViewHolder.getCheckBox(this.holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getMenuButton(this.holder).setVisibility(View.GONE);
                ItemViewHolder.getMenuContainer(this.holder).setVisibility(View.GONE);
                if (LibraryFragment.getSelectedItemsOf(this.holder.adapter.fragment).contains(ItemAdapter.getItemsOf(this.holder.adapter).get(ItemViewHolder.getPosition(this.holder)))) {
                    ItemViewHolder.getCheckBox(this.holder).setChecked(true);
                    ItemViewHolder.setItemChecked(this.holder, true);
                } else {
                    ItemViewHolder.getCheckBox(this.holder).setChecked(false);
                    ItemViewHolder.setItemChecked(this.holder, false);
                }
            }

            // A new click listener is attached on every bind, so it captures this runnable and its
            // current holder.
            this.holder.rootView.setOnClickListener(new SingleClickListener(this));
            // This block runs after the selection-mode block and overrides its menu visibility:
            // rows with children hide the menu with INVISIBLE.
            if (ItemViewHolder.hasChild(this.holder)) {
                ItemViewHolder.getMenuButton(this.holder).setVisibility(View.INVISIBLE);
                ItemViewHolder.getMenuContainer(this.holder).setVisibility(View.INVISIBLE);
            } else {
                ItemViewHolder.getMenuButton(this.holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getMenuContainer(this.holder).setVisibility(View.VISIBLE);
                // The menu opens only outside MULTIPLE and RESTORE. In those modes the listeners
                // are set to null, so a reused row drops a menu listener from an earlier bind.
                if (this.holder.adapter.fragment.getSelectionMode() != SelectionMode.MULTIPLE && this.holder.adapter.fragment.getSelectionMode() != SelectionMode.RESTORE) {
                    ItemClickListener clickListener = new ItemClickListener(this);
                    ItemViewHolder.getMenuButton(this.holder).setOnClickListener(clickListener);
                    ItemViewHolder.getMenuContainer(this.holder).setOnClickListener(clickListener);
                } else {
                    ItemViewHolder.getMenuButton(this.holder).setOnClickListener(null);
                    ItemViewHolder.getMenuContainer(this.holder).setOnClickListener(null);
                }
            }

            // This listener is attached after the checkbox state is set above, so the setChecked
            // calls in this bind are not delivered to it.
            ItemViewHolder.getCheckBox(this.holder).setOnCheckedChangeListener(new CheckedChangeListener(this));
            this.holder.rootView.setOnLongClickListener(new LongClickListener(this));
            // RESTORE is checked last, so its INVISIBLE menu wins over the VISIBLE set for rows
            // without children.
            if (this.holder.adapter.fragment.getSelectionMode() == SelectionMode.RESTORE) {
                ItemViewHolder.getMenuButton(this.holder).setVisibility(View.INVISIBLE);
                ItemViewHolder.getMenuContainer(this.holder).setVisibility(View.INVISIBLE);
            }

        }
    }
}
