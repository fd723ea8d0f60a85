/*
 * Bottom sheet dialog fragment that shows MenuItemData entries as a grid of icons. newInstance
 * stores the listener and items on the instance, and onCreateView inflates the layout and wires
 * the grid and its adapter. Tapping a cell reports that item's title string to the listener and
 * dismisses the sheet.
 */
package melnevex.libv3.ui.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import customview.bottomsheet_expanded.ExpandedBottomSheetDialogFragment;
import melnevex.lib.ui.mylibrary.SpacingItemDecoration;
import melnevex.libv3.AppResources;

public class MenuBottomSheetFragment extends ExpandedBottomSheetDialogFragment {

    /**
     * Held in fields rather than in the arguments bundle, so they exist only on the instance built
     * by newInstance.
     */
    private ArrayList<BottomSheetMenuHelper.MenuItemData> items;
    private BottomSheetMenuHelper.MenuSelectionListener listener;
    private RecyclerView recyclerView;
    private TextView titleView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.LayoutIds.fragment_menu_bottom_sheet, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        recyclerView = v.findViewById(AppResources.ViewIds.menu_recycler);
        titleView = v.findViewById(AppResources.ViewIds.menu_title);
        // The column count comes from an integer resource, so the grid width can differ per
        // configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(v.getContext(),getResources().getInteger(AppResources.IntegerIds.menu_grid_columns)));
        recyclerView.addItemDecoration(new SpacingItemDecoration(8));
        recyclerView.setAdapter(new MenuAdapter());
        // Allows back or an outside tap to close the sheet.
        setCancelable(true);
    }

    public static MenuBottomSheetFragment newInstance(BottomSheetMenuHelper.MenuSelectionListener l, ArrayList<BottomSheetMenuHelper.MenuItemData> items) {
        Bundle b = new Bundle();
        MenuBottomSheetFragment f = new MenuBottomSheetFragment();
        f.setData(l, items);
        // The bundle is empty; the data travels through setData instead.
        f.setArguments(b);
        return f;
    }

    private void setData(BottomSheetMenuHelper.MenuSelectionListener l, ArrayList<BottomSheetMenuHelper.MenuItemData> items) {
        listener = l;
        this.items = items;
    }


    public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuItemViewHolder> {

        @Override
        public void onBindViewHolder(MenuAdapter.MenuItemViewHolder holder, int position) {
            // The icon shown is the item's selected-icon resource, not its plain icon.
            holder.iconView.setImageResource(items.get(holder.getAdapterPosition()).getSelectedIconRes());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time, so the item reported is the one at
                    // the holder's current position. The listener is called before dismiss and
                    // must be non-null.
                    listener.onItemSelected(v.getContext().getString(items.get(holder.getAdapterPosition()).getTitleRes()));
                    MenuBottomSheetFragment.this.dismiss();
                }
            });
        }

        @Override
        public MenuAdapter.MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuAdapter.MenuItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutIds.item_menu_bottom_sheet, parent, false));
        }

        @Override
        public int getItemCount() {
            // items must be set before the adapter is queried, since its size is read directly.
            return items.size();
        }

        public class MenuItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private LinearLayout container;

            public MenuItemViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(AppResources.ViewIds.menu_item_icon);
                container = itemView.findViewById(AppResources.ViewIds.menu_item_container);
            }
        }


    }
}
