/*
 * A titled horizontal strip of book widgets with a see-more text. Construction inflates the
 * layout, finds the title and see-more views, and sets up a horizontally scrolling RecyclerView
 * that snaps items to its start edge and spaces them with an item decoration. setListInfo then
 * supplies the FreemiumInfo, a listener passed to a new BookWidgetAdapter, and the
 * FragmentManager. A see-more tap uses that FragmentManager to show either a sort page or a
 * no-internet dialog. setListInfo must run before any see-more tap, because the tap reads both
 * stored fields.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import java.util.List;

import config.AppConfig;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.R;
import melnevex.libv3.analytics.freemium_event_analytic.FreemiumEventAnalytic;
import melnevex.libv3.servicev4.shop.freemium.FreemiumInfo;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.dialog.freemium_dialog.NormalModernDialogFragment;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;
import melnevex.libv3.ui.v4.sortpage.SortPageFragment;

public class HorizontalItemView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView seeMoreView;
    private RecyclerView recyclerView;
    private BookWidgetAdapter adapter;
    private FreemiumInfo info;
    private FragmentManager fragmentManager;

    public HorizontalItemView(Context context) {
        super(context);
        init();
    }

    public HorizontalItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HorizontalItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    // Unwraps context wrappers until the hosting activity is found.
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Reached when the wrapper chain ends in a plain context before any Activity appears, as
        // with the application context; the analytics call in onClick then receives null.
        return null;
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate with a root and no attach flag attaches the layout's views to this LinearLayout,
        // which is why findViewById on this view finds them in bindViews and setupRecyclerView.
        inflater.inflate(R.layout.view_horizontal_item, this);
        bindViews();
        setupRecyclerView();

    }

    private void setupAdapter(List<WidgetFreemiumInfo> widgets, BaseViewType.ViewTypeListener listener){
        // A fresh adapter is built on every call, so calling setListInfo again on a reused view
        // replaces the items and listener wholesale instead of updating the old adapter.
        adapter = new BookWidgetAdapter(getContext(),widgets);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    private void bindViews(){
        titleView = findViewById(R.id.tv_title);
        seeMoreView = findViewById(R.id.tv_see_more);
        seeMoreView.setOnClickListener(this);
    }

    private void setupRecyclerView(){
        recyclerView = findViewById(R.id.rv_items);
        LinearLayoutManager layoutManager =  new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // After a fling, the nearest item's start edge is aligned with the list's start edge.
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(recyclerView);
        addItemDecoration();
    }

    private void showInternetDialog() {
        NormalModernDialogFragment.Builder builder = new NormalModernDialogFragment.Builder();
        builder.setTitleText(getContext().getString(melnevex.lib.R.string.no_internet_title));
        builder.setBackgroundColor(ContextCompat.getColor(getContext(), melnevex.lib.AppResources.ColorIds.accentColor));
        builder.setMessage(getContext().getString(melnevex.lib.R.string.no_internet_message));
        builder.setPositiveText(getContext().getString(melnevex.lib.R.string.no_internet_button));
        builder.createFragment().show(fragmentManager, "INTERNET_DIALOG");
    }

    @Override
    public void onClick(View v) {
        if(v == seeMoreView) {
            // Connectivity is checked before the sort page opens with the info's sort link. An
            // offline tap only shows the dialog and sends no analytics event.
            if (AppHelper.isNetworkAvailable(AppConfig.getInstance().getContext())) {
                SortPageFragment.FACTORY.newInstance(info.getSortLinkUrl(), info.getTitle())
                        .show(fragmentManager, "SEE_MORE");
                FreemiumEventAnalytic analytic = new FreemiumEventAnalytic(getActivity());
                analytic.prepare()
                        .setScreen()
                        .send();
            } else {
                showInternetDialog();
            }
        }
    }

    public void setListInfo(FreemiumInfo info, BaseViewType.ViewTypeListener listener, FragmentManager fragmentManager) {
        this.info = info;
        this.fragmentManager = fragmentManager;
        setupAdapter(info.getWidgets(), listener);
        // An empty title clears the previous text, as the view is recycled.
        if(!TextUtils.isEmpty(info.getTitle())){
            titleView.setText(info.getTitle());
        } else {
            titleView.setText("");
        }
    }

    private void addItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With three items, position 0 gets 8dp left and 6dp right, position 1 gets 6dp on
                // both sides, and position 2 gets 6dp left and 8dp right. That gives the row 8dp
                // outer margins and 12dp gaps between items. A view with no adapter position (-1)
                // takes the first item's left margin.
                int position = parent.getChildAdapterPosition(view);

                if (position > 0) {
                    outRect.left = dpToPx(6);
                } else {
                    outRect.left = dpToPx(8);
                }

                if (position < parent.getAdapter().getItemCount() - 1) {
                    outRect.right = dpToPx(6);
                } else {
                    outRect.right = dpToPx(8);
                }
                // The width is forced to the horizontal_item_width dimension on every offset pass,
                // overriding the item layout's own width; getDimension returns pixels and the cast
                // truncates.
                view.getLayoutParams().width = (int) getContext().getResources().getDimension(R.dimen.horizontal_item_width);
                view.requestLayout();
                view.invalidate();
            }
        });
    }

    /**
     * Converts using the display density and truncates. At density 2.0, 6dp gives 12px and 8dp
     * gives 16px; at 1.5, 6dp gives 9px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }
}
