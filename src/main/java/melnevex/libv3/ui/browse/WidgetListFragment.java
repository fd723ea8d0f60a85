/*
 * Shows one selected widget: its title, cover image, a follow button, and a grid of sub-widgets
 * that grows by pages of 60 as the user scrolls to the end. The data comes from the long
 * constructor, which also writes it into the arguments so onCreate can restore it when the
 * fragment is recreated. initViews binds the views and builds an adapter that reads widgets
 * directly, so appending to that list and calling refreshList is enough to redraw it. A follow tap
 * sends selectedWidget to the follow listener and shows a progress bar until the host calls
 * setFollowState with the outcome.
 */
package melnevex.libv3.ui.browse;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import config.AppConfig;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.interfaceclass.WidgetClickListener;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem;
import melnevex.libv3.utilities.DeepLinkHandler;

public class WidgetListFragment extends Fragment {

    private static final String WIDGETS_KEY = "WIDGETS";
    private static final String SELECTED_KEY = "SELECTED_WIDGET";
    private static final String WIDGET_ID_KEY = "WIDGET_ID";
    private static final String CONTENT_TYPE_KEY = "CONTENT_TYPE";
    private static final String DISPLAY_MODE_KEY = "DISPLAY_MODE";
    /**
     * Index passed back to the follow listener; it comes from the constructor, not from the grid.
     */
    private int position;
    /**
     * Id whose sub-widgets loadSubWidgets requests page by page.
     */
    private String widgetId;
    private TextView titleView;
    private GridView gridView;
    private ProgressBar progressBar;
    private ImageView coverImage;
    private RelativeLayout followLayout;
    private TextView followText;
    private DisplayImageOptions imageOptions = app.config.ImageOptions.roundedOptions(10, melnevex.libv3.AppResources.DrawableRes.PLACEHOLDER);
    private WidgetClickListener followListener;
    private WidgetInfo widgetInfo;
    private ArrayAdapter<WidgetInfo> adapter;
    private List<WidgetInfo> widgets = new ArrayList<>();
    /**
     * Widget shown in the header; its follow flag decides the button look and which listener
     * method a tap calls.
     */
    private WidgetInfo selectedWidget;
    /**
     * Set when a page request starts and cleared by refreshList or a failed request, so at most
     * one page is requested at a time; an empty page leaves it set and stops further paging.
     */
    private boolean loadingMore = false;
    private SimpleFeatureBookListener tracker;
    private int contentType;
    private int displayMode;
    private boolean isMagazine;

    private View rootView;

    /**
     * A widget already followed goes to onItemClick, any other to onItemLongClick; the listener
     * decides what each call does.
     */
    private void toggleFollow(WidgetInfo widgetInfo,int position) {
        if (widgetInfo.getIsFollow()) {
            followListener.onItemClick(this.contentType, this.displayMode, widgetInfo, position);
        } else {
            followListener.onItemLongClick(this.contentType, this.displayMode, widgetInfo, position);
        }
    }

    public WidgetListFragment() {
    }

    /**
     * The bundle has no SELECTED_KEY, so onCreate restores nothing for a fragment made this way.
     */
    public static WidgetListFragment newInstance(int val) {
        WidgetListFragment fragmentHome = new WidgetListFragment();
        Bundle args = new Bundle();
        args.putInt("num", val);
        fragmentHome.setArguments(args);
        return fragmentHome;
    }

    public WidgetListFragment(List<WidgetInfo> widgets, WidgetInfo widgetInfo, String widgetId, int contentType, int displayMode, boolean isMagazine, WidgetClickListener followListener, int position) {
        // A null list keeps the empty list created with the field.
        if(widgets != null) {
            this.widgets = widgets;
        }
        this.selectedWidget = widgetInfo;
        this.widgetId = widgetId;
        this.contentType = contentType;
        this.displayMode = displayMode;
        this.isMagazine = isMagazine;
        this.followListener = followListener;
        this.position = position;
        // The tracker is built here, so a fragment made through the no-argument constructor or
        // newInstance has no tracker, no selected widget and no listener. The widget, its list and
        // its types are also kept in the arguments, which a fragment made again from saved state
        // reads back in onCreate; its listener stays null.
        this.tracker = new SimpleFeatureBookListener(this, contentType);
        Bundle args = new Bundle();
        // The list is copied into an ArrayList so it can be stored as a Serializable.
        args.putSerializable(WIDGETS_KEY, new ArrayList<>(this.widgets));
        args.putSerializable(SELECTED_KEY, widgetInfo);
        args.putString(WIDGET_ID_KEY, widgetId);
        args.putInt(CONTENT_TYPE_KEY, contentType);
        args.putInt(DISPLAY_MODE_KEY, displayMode);
        setArguments(args);
    }

    /**
     * Either branch hides the progress bar that a follow tap showed and updates selectedWidget, so
     * the next tap calls the other listener method; the views exist only after onCreateView.
     */
    public void setFollowState(final boolean isFollow) {
        if (isFollow) {
            setViewBackground(followLayout, getActivity().getResources().getDrawable(melnevex.libv3.AppResources.DrawableRes.FOLLOWING_BG));
            progressBar.setVisibility(View.INVISIBLE);
            followText.setText(getResources().getString(melnevex.libv3.AppResources.StringIds.FOLLOWING));
            selectedWidget.setIsFollow(isFollow);

        } else {
            setViewBackground(followLayout, getActivity().getResources().getDrawable(melnevex.lib.AppResources.DrawableRes.FOLLOW_BG));
            progressBar.setVisibility(View.INVISIBLE);
            followText.setText(getResources().getString(melnevex.libv3.AppResources.StringIds.FOLLOW));
            selectedWidget.setIsFollow(isFollow);
        }

    }

    /**
     * The adapter's getCount and getView read widgets, so notifying is enough to show a replaced
     * or extended list; clearing loadingMore lets the next page be requested.
     */
    public void refreshList(List<WidgetInfo> widgets) {
        if(widgets != null) {
            this.widgets = widgets;
        }
        adapter.notifyDataSetChanged();
        loadingMore = false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh instance already has its fields from the constructor; the arguments are read
        // back only when the fragment is recreated from saved state.
        if (savedInstanceState != null && getArguments().containsKey(SELECTED_KEY)) {
            widgets = (List<WidgetInfo>) getArguments().getSerializable(WIDGETS_KEY);
            selectedWidget = (WidgetInfo) getArguments().getSerializable(SELECTED_KEY);
            widgetId = getArguments().getString(WIDGET_ID_KEY);
            contentType = getArguments().getInt(CONTENT_TYPE_KEY);
            displayMode = getArguments().getInt(DISPLAY_MODE_KEY);
            tracker = new SimpleFeatureBookListener(this, contentType);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(melnevex.libv3.AppResources.LayoutIds.WIDGET_LIST, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onStop() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    protected void initViews() {
        titleView = (TextView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.TITLE);
        coverImage = (ImageView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.COVER);
        gridView = (GridView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.GRID);
        followLayout = (RelativeLayout) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.FOLLOW_LAYOUT);
        followText = (TextView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.FOLLOW_TEXT);
        progressBar = (ProgressBar) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.PROGRESS);
        // selectedWidget must be set here, as it is for fragments built with the long constructor
        // or restored in onCreate.
        titleView.setText(selectedWidget.getTitle());
        // A null image URL shows the placeholder drawable; thumbnail(0.5f) makes Glide load a
        // half-size version first.
        if (selectedWidget.getImageUrl() == null) {
                Glide.with(AppConfig.getInstance().getContext())
                        .load(melnevex.libv3.AppResources.DrawableRes.PLACEHOLDER)
                        .thumbnail(0.5f)
                        .into(coverImage);
        }else {

            Glide.with(AppConfig.getInstance().getContext())
                    .load(selectedWidget.getImageUrl())
                    .thumbnail(0.5f)
                    .into(coverImage);
        }

        // The ArrayAdapter gets no items or layout; getCount and getView are overridden, so rows
        // come only from widgets.
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FeatureBookItemView itemView;
                // Recycled rows are reused as FeatureBookItemView and only get new data.
                if (convertView == null) {
                    itemView = new FeatureBookItemView(getActivity(), tracker, contentType);
                } else {
                    itemView = (FeatureBookItemView) convertView;
                }
                itemView.setInfo(new WidgetInfoTitleItem(widgets.get(position), contentType));
                return itemView;
            }

            @Override
            public int getCount() {
                return widgets.size();
            }
        };
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap hands the whole list, the tapped index, the content type and the
                // mature-content flag to DeepLinkHandler.
                String linkUrl = widgets.get(position).getLinkUrl();
                DeepLinkHandler.openErrorLink(linkUrl, widgets, position, getActivity(), contentType, widgets.get(position).isMatureContent());

            }
        });

        FragmentTabs.getAppConfig().attachGridView(gridView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, 40 first visible plus 20 visible gives 60; with 60 items in total,
                // the page at offset 60 with limit 60 is requested.
                int current = firstVisibleItem + visibleItemCount;
                // Zero means nothing is laid out yet, so no page is requested.
                if (current == 0) {
                    return;
                }

                // load the next page once the last item is visible
                if (current == totalItemCount) {
                    if (!loadingMore) {
                        loadingMore = true;
                        loadSubWidgets(totalItemCount, 60);
                    }

                }
            }
        });

        // Content type 2 with display mode 0 hides the follow layout; every other pair shows it.
        if (contentType == 2 && displayMode == 0) {
            followLayout.setVisibility(View.GONE);
        } else {
            followLayout.setVisibility(View.VISIBLE);
        }

        // The look follows selectedWidget's follow flag whether ENABLE_FOLLOW is set or not.
        if (com.appconfig.AppConfig.ENABLE_FOLLOW) {
            if (selectedWidget.getIsFollow()) {
                setViewBackground(followLayout, getActivity().getResources().getDrawable(melnevex.libv3.AppResources.DrawableRes.FOLLOWING_BG));
                followText.setText(getResources().getString(melnevex.libv3.AppResources.StringIds.FOLLOWING));

            } else {
                setViewBackground(followLayout, getActivity().getResources().getDrawable(melnevex.lib.AppResources.DrawableRes.FOLLOW_BG));
                followText.setText(getResources().getString(melnevex.libv3.AppResources.StringIds.FOLLOW));
            }

        } else if (selectedWidget.getIsFollow()) {
            setViewBackground(followLayout, getActivity().getResources().getDrawable(melnevex.libv3.AppResources.DrawableRes.FOLLOWING_BG));
            followText.setText(getResources().getString(melnevex.libv3.AppResources.StringIds.FOLLOWING));

        } else {
            setViewBackground(followLayout, getActivity().getResources().getDrawable(melnevex.lib.AppResources.DrawableRes.FOLLOW_BG));
            followText.setText(getResources().getString(melnevex.libv3.AppResources.StringIds.FOLLOW));
        }

        rootView.findViewById(melnevex.libv3.AppResources.ViewIds.FOLLOW_LAYOUT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unregistered users get a toast and a login prompt, and the listener is not
                // called.
                if (!UserSession2.getInstance().getSession().isRegistered()) {
                    Toast.makeText(getActivity(), "Please login first.", Toast.LENGTH_SHORT).show();
                    SettingHolder.getInstance().getTabHost().onLoginRequired();
                    return;
                }
                toggleFollow(selectedWidget,position);
                // The progress bar stays visible until setFollowState hides it.
                progressBar.setVisibility(View.VISIBLE);

            }
        });

    }


    /**
     * An empty page returns before refreshList, so loadingMore stays true and no later page is
     * requested; an error clears it so the next scroll to the end asks again.
     */
    private void loadSubWidgets(int offset, int limit) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(widgetId, offset, limit, new ApiCallback<SubWidgetRequestResult>() {
            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }

            @Override
            public void onCachingBody(SubWidgetRequestResult result) {
                // The cached and the network results both append to the same list the adapter
                // reads.
                if (result.getResult().size() == 0) {
                    return;
                }
                widgets.addAll(result.getResult());
                refreshList(widgets);
            }

            @Override
            public void onComplete(SubWidgetRequestResult result) {
                if (result.getResult().size() == 0) {
                    return;
                }
                widgets.addAll(result.getResult());
                refreshList(widgets);
            }
            @Override
            public void onError(@NotNull ApiError apiError) {
                // Clearing the flag lets the next scroll to the end ask for the same page again.
                loadingMore = false;
            }
        });
    }

    /**
     * Sets the background drawable, as both the initial look and setFollowState need.
     */
    private void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

}
