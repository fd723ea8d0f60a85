/*
 * Shows a list of search items as a grid inside a dialog fragment. newInstance puts the content
 * type into the arguments bundle and copies the items into a field through setItems. onViewCreated
 * then builds the RecyclerView, whose adapter is created once and filled from that field. onStart
 * creates the click handler if there is none, and tapping a cell passes the item at that cell's
 * position to the handler's wish-list action.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues.backissue_seeall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import com.arasthel.asyncjob.AsyncJob;

import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.search.model.SearchItem;
import melnevex.libv3.ui.listing.ContentAdapter;

public class BackIssueSeeAllFragment extends BaseDialogFragment {

    private ContentAdapter adapter;
    private RecyclerView recyclerView;
    private static final String KEY_CONTENT_TYPE = "ARG_KEY_CONTENT_TYPE";
    private FeatureItemActions2.FeatureItemHandler clickListener;
    /**
     * Filled only through setItems and not kept in the arguments bundle, so an instance that the
     * framework recreates with the default constructor starts with this empty list.
     */
    private List<SearchItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_backissue_seeall, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Built only on the first onStart; later starts of the same instance reuse it.
        if(clickListener==null) {
            clickListener = FeatureItemActions2.builder(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setupRecyclerView(v);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void rebuildContent() {

    }

    private void setupRecyclerView(View v) {
        recyclerView = v.findViewById(R.id.bs_recyclerview);
        recyclerView.setHasFixedSize(true);
        // The column count comes from an integer resource, so it can differ between device
        // configurations.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.lib_spancount_book)));

        recyclerView.setAdapter(getAdapter());
    }

    /**
     * The content type is stored as its int value so getContentType can parse it back. The items
     * are kept only on the instance.
     */
    public static BackIssueSeeAllFragment newInstance(List<SearchItem> items, ContentType contentType) {
        Bundle args = new Bundle();
        BackIssueSeeAllFragment fragment = new BackIssueSeeAllFragment();
        args.putInt(KEY_CONTENT_TYPE, contentType.getIntValue());
        fragment.setArguments(args);
        fragment.setItems(items);
        return fragment;
    }

    /**
     * Falls back to MAGAZINE both when there are no arguments and when the key is missing from
     * them.
     */
    private ContentType getContentType() {
        if (getArguments() != null) {
            return ContentType.parseType(getArguments().getInt(KEY_CONTENT_TYPE, ContentType.MAGAZINE.getIntValue()));
        }
        return ContentType.MAGAZINE;
    }

    /**
     * Creates the adapter on first use and returns the same one afterwards. replaceItems runs only
     * at creation, so a setItems call after the adapter exists does not pass the new list to it.
     */
    private ContentAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ContentAdapter(getActivity()) {
                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the click happens, not captured at bind
                            // time, so a reused cell looks up the item it currently shows. The
                            // lookup goes to the fragment's items field.
                            clickListener.onAddToWishList((FeatureItem) items.get(holder.getAdapterPosition()));
                        }
                    });
                }
            };
            adapter.replaceItems(items);
        }
        return adapter;
    }

    /**
     * Clears and refills the existing list instead of replacing the reference. Passing null would
     * throw from addAll after the clear had already emptied the list.
     */
    public void setItems(List<SearchItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * With no items it returns before starting a fetch. Once the fetcher reports its result, the
     * whole adapter is redrawn so every cell shows the new prices.
     */
    private void loadPrices(List<SearchItem> searchItems) {
        if (searchItems.size() == 0) {
            return;
        }
        PaysbuyPriceFetcher.with().init(searchItems, new AsyncJob.AsyncResultAction<Void>() {
            @Override
            public void onResult(Void result) {
                if (getAdapter() != null) {
                    getAdapter().notifyDataSetChanged();
                }
            }
        }).start();
    }
}
