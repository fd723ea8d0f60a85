/*
 * Shows a popup window beside an anchor view and reuses its single ListView for one kind of
 * content: a widget tree or an audio book tree that can be drilled into, a plain option list, a
 * paged chat list, or a follow list with per-row actions. Callers pick a constructor for the
 * layout, fill the list with a set or display method, and register the listeners that the click
 * handlers call. They then call showAtAnchor, which sizes the list, chooses a side and position,
 * places an arrow and picks an animation. While a tree is being drilled into, the load-more button
 * acts as a way back and isTopLevel records whether the root level is showing. Chat paging is
 * gated by the static isLoadingMore flag, shared by every instance, which the scroll listener sets
 * and addChatItems clears.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.feed.model.AudioBookInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.ScreenUtils;
import melnevex.lib.ui.custom.BasePopup;
import melnevex.lib.ui.dialog.DialogItem;
import melnevex.libv3.ShopResources;
import melnevex.libv3.interfaceclass.ContentActionListener;
import melnevex.libv3.interfaceclass.UserFollowListener;
import melnevex.libv3.interfaceclass.WidgetListener;
import melnevex.libv3.service.shop.GetUserFollowInfo;
import melnevex.libv3.service.shop.ItemChatInfo;
import melnevex.libv3.service.shop.ReviewsItem;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.WidgetComparator;

public class TopSellerPopup extends BasePopup {
    public static final int ANCHOR_LEFT = 0;
    public static final int ANCHOR_CENTER = 1;
    public static final int ANCHOR_RIGHT = 2;
    /**
     * These are the values for anchorMode that select the animation family in applyAnimationStyle.
     * MODE_CHAT_LIST is also passed to the load-more listener to say which list wants more data.
     */
    protected static final int MODE_POPUP_LEFT = 1;
    protected static final int MODE_POPUP_CENTER = 2;
    protected static final int MODE_POPUP_RIGHT = 3;
    protected static final int MODE_BELOW = 4;
    protected static final int MODE_CHAT_LIST = 5;
    public static int lastAnchorWidth;
    public static boolean isAnimating;
    /**
     * Because it is static, one flag is shared by all popups. It is true while a chat page request
     * is outstanding, which stops the handler from attachScrollListener from asking again.
     */
    public static boolean isLoadingMore = false;
    private final LayoutInflater inflater;
    private final View contentView;
    private List<GetUserFollowInfo> followList;
    private List<WidgetInfo> widgets = new ArrayList<>();
    private List<AudioBookInfo> items = new ArrayList<>();
    private boolean isArrowVisible = false;
    /**
     * False while a sub-list reached by drilling into a widget or item entry is showing. Its value
     * is passed to onCodeToggled when an "All" entry is picked.
     */
    private boolean isTopLevel = true;
    /**
     * Set only by the two-argument constructor. When true, showAtAnchor keeps the layout's own
     * list height instead of calling adjustHeight.
     */
    private boolean isFixedSize = false;
    private List<DialogItem> dialogItems = new ArrayList<>();
    private List<ItemChatInfo> chatItems = new ArrayList<>();
    private Context context;
    private ArrayAdapter<DialogItem> itemAdapter;
    private ArrayAdapter<GetUserFollowInfo> followAdapter;
    private UserFollowListener followListener;
    private WidgetListener categoryListener;
    private List<ReviewsItem> reviews;
    private LoadMoreListener loadMoreListener;
    private ContentActionListener widgetListener;
    private ArrayAdapter<ItemChatInfo> chatAdapter;
    /**
     * Chooses the animation family in applyAnimationStyle, where values other than the MODE
     * constants pick no style.
     */
    private int anchorMode;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private View parentView;
    private LinearLayout listContainer;
    private ListView listView;
    private Button loadMoreButton;
    private TextView titleText;

    /**
     * Builds a chat list popup: it inflates the standard list layout and finds its list, container
     * and load-more button. It does not look up the title text, and it leaves the button's
     * visibility as the layout defines it.
     */
    public TopSellerPopup(View anchor) {
        super(anchor);

        context = anchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = (ViewGroup) inflater.inflate(ShopResources.LayoutIds.popupList, null);

        // Setup arrow views
        leftArrow = (ImageView) contentView.findViewById(ShopResources.ViewIds.leftArrow);
        rightArrow = (ImageView) contentView.findViewById(ShopResources.ViewIds.rightArrow);

        setContentView(contentView);
        anchorMode = MODE_CHAT_LIST;
        listView = (ListView) contentView.findViewById(ShopResources.ViewIds.listView);
        listContainer = (LinearLayout) contentView.findViewById(ShopResources.ViewIds.listContainer);
        loadMoreButton = (Button) contentView.findViewById(ShopResources.ViewIds.loadMoreButton);
    }

    /**
     * The adapter reads the given list itself rather than a copy, so items appended by
     * addChatItems show after refreshChatList. Rows are ChatItem views, reused when the list view
     * offers one.
     */
    private void bindChatAdapter(final List<ItemChatInfo> chatItems) {
        chatAdapter = new ArrayAdapter<ItemChatInfo>(context, 0) {
            @Override
            public int getCount() {
                return chatItems.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = new ChatItem(getContext());
                }
                ChatItem cv = (ChatItem) convertView;
                cv.setInfo(chatItems.get(position));
                return convertView;
            }
        };
        listView.setAdapter(chatAdapter);
    }

    /**
     * FollowAdapter reads the same list that removeFollow later shrinks.
     */
    private void showFollowList(List<GetUserFollowInfo> followItems) {
        followAdapter = new FollowAdapter(this, context, 0, followItems);
        listView.setAdapter(followAdapter);
    }

    /**
     * mode is a layout resource id, and only the two list layouts get their list views wired. With
     * any other layout listView stays null, so the list-filling methods need one of these two. The
     * load-more button starts INVISIBLE, which keeps its space in the layout.
     */
    private void initLayout(int mode) {
        if (mode == ShopResources.LayoutIds.popupList || mode == ShopResources.LayoutIds.popupListSecondary) {
            anchorMode = MODE_CHAT_LIST;
            listView = (ListView) contentView.findViewById(ShopResources.ViewIds.listView);
            listContainer = (LinearLayout) contentView.findViewById(ShopResources.ViewIds.listContainer);
            loadMoreButton = (Button) contentView.findViewById(ShopResources.ViewIds.loadMoreButton);
            loadMoreButton.setVisibility(View.INVISIBLE);
            titleText = (TextView) contentView.findViewById(ShopResources.ViewIds.titleText);
        }
    }

    /**
     * Each MODE constant maps to a fixed pair of animation styles, and onTop chooses the variant
     * for a popup shown above or below the anchor.
     */
    private void applyAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        switch (anchorMode) {
            case MODE_POPUP_CENTER:

                popupWindow.setAnimationStyle(onTop ? ShopResources.AnimationStyles.popupRightAbove : ShopResources.AnimationStyles.popupRightBelow);

                break;

            case MODE_POPUP_LEFT:

                popupWindow.setAnimationStyle(onTop ? ShopResources.AnimationStyles.popupLeftAbove : ShopResources.AnimationStyles.popupLeftBelow);

                break;

            case MODE_POPUP_RIGHT:

                popupWindow.setAnimationStyle(onTop ? ShopResources.AnimationStyles.popupCenterAbove : ShopResources.AnimationStyles.popupCenterBelow);

                break;

            case MODE_BELOW:

                popupWindow.setAnimationStyle(onTop ? ShopResources.AnimationStyles.popupAltAbove : ShopResources.AnimationStyles.popupAltBelow);

                break;

            case MODE_CHAT_LIST:

                // requestedX is the anchor's centre in screen pixels. It is shifted left by half
                // the arrow's width and compared with quarters of the screen: the left style
                // applies up to a quarter, the centre style between a quarter and three quarters,
                // and the right style beyond. On a 1080-pixel screen with a 40-pixel arrow,
                // requestedX 600 gives 580, which lies between 270 and 810, so the centre style is
                // used.
                int arrowPos = requestedX - rightArrow.getMeasuredWidth() / 2;

                if (arrowPos <= screenWidth / 4) {
                    popupWindow.setAnimationStyle(onTop ? ShopResources.AnimationStyles.popupLeftAbove : ShopResources.AnimationStyles.popupLeftBelow);
                } else if (arrowPos > screenWidth / 4 && arrowPos < (screenWidth / 4) * 3) {
                    popupWindow.setAnimationStyle(onTop ? ShopResources.AnimationStyles.popupCenterAbove : ShopResources.AnimationStyles.popupCenterBelow);
                } else {
                    popupWindow.setAnimationStyle(onTop ? ShopResources.AnimationStyles.popupRightAbove : ShopResources.AnimationStyles.popupRightBelow);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sets the list container's height from the room around the anchor, before showAtAnchor
     * measures the content. The screen height comes from the configuration in dp and is converted
     * to pixels.
     */
    private void adjustHeight() {

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorLocationY = location[1];
        int anchorHeight = anchor.getHeight();
        int screenHeight = ScreenUtils.dpToPx(context.getResources().getConfiguration().screenHeightDp, context);

        ViewGroup.LayoutParams paramsTopSeller = listContainer.getLayoutParams();
        // If the anchor is in the lower half, the container takes 70% of the distance from the
        // screen top to the anchor's bottom; otherwise it takes 90% of the space below the anchor.
        // For example, with a 2000-pixel screen and an anchor at y 1200 that is 100 tall, the
        // height is 0.7 × 1300 = 910.
        if (anchorLocationY > screenHeight / 2) {
            paramsTopSeller.height = (int) ((anchorLocationY + anchorHeight) * 0.7);
        } else {
            paramsTopSeller.height = (int) ((screenHeight - (anchorLocationY + anchorHeight)) * 0.9);
        }
        listContainer.setLayoutParams(paramsTopSeller);
    }

    private void hideLoadMoreButton() {
        // The null check covers the two-argument constructor, which never looks the button up.
        if (loadMoreButton != null) {
            loadMoreButton.setVisibility(View.GONE);
        }
    }

    private void updateArrows(int popupPos, int requestedX) {
        // popupPos is a view id: the right arrow's id selects the right arrow, and any other value
        // selects the left one. The chosen arrow shows only if the popup was built with
        // isArrowVisible, and the other arrow is always hidden. Nothing happens if either arrow is
        // missing from the layout.
        View showArrow = (popupPos == ShopResources.ViewIds.rightArrow) ? rightArrow : leftArrow;

        View hideArrow = (popupPos == ShopResources.ViewIds.rightArrow) ? leftArrow : rightArrow;

        if (leftArrow != null && rightArrow != null) {
            final int arrowWidth = rightArrow.getMeasuredWidth();

            if (isArrowVisible) {
                showArrow.setVisibility(View.VISIBLE);
            } else {
                showArrow.setVisibility(View.GONE);
            }

            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
            // Centres the arrow on requestedX, which is the anchor's centre measured from the
            // popup's left edge. With requestedX 120 and a 40-pixel arrow, the margin is 100.
            param.leftMargin = requestedX - arrowWidth / 2;

            hideArrow.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the list's adapter and click handler with ones over widgetList, and the adapter
     * reads that list directly. Each drill-down calls this method again with the sub-list.
     */
    public void showWidgets(final List<WidgetInfo> widgetList) {
        final ArrayAdapter<WidgetInfo> adapter = new ArrayAdapter<WidgetInfo>(context, 0) {
            @Override
            public int getCount() {
                return widgetList.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater rowInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = rowInflater.inflate(ShopResources.LayoutIds.popupListRow, null);
                }
                TextView textView = (TextView) convertView.findViewById(ShopResources.ViewIds.itemTitle);
                textView.setText(getItem(position).getTitle());

                // Entries with a non-empty sub-list show the arrow. Entries with an empty sub-list
                // hide it, and those with no sub-list have it set invisible as long as the first
                // entry is not null.
                final ImageView arrow = (ImageView) convertView.findViewById(ShopResources.ViewIds.itemArrow);
                if (getItem(0) != null) {
                    arrow.setVisibility(View.INVISIBLE);
                }

                if (getItem(position).getSubListSubwidgets() != null) {
                    if (getItem(position).getSubListSubwidgets().size() > 0) {
                        arrow.setVisibility(View.VISIBLE);
                    } else {
                        arrow.setVisibility(View.INVISIBLE);
                    }
                }

                return convertView;
            }

            @Override
            public WidgetInfo getItem(int position) {
                return widgetList.get(position);
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // An entry with a non-empty sub-list opens it: the load-more button becomes a way
                // back to the current list, isTopLevel goes false, and the sub-list is sorted in
                // place before it replaces the current list. Any other entry is a final choice.
                if (adapter.getItem(position).getSubListSubwidgets() != null) {
                    if (adapter.getItem(position).getSubListSubwidgets().size() > 0) {

                        loadMoreButton.setVisibility(View.VISIBLE);
                        bindWidgetsLoadMore(widgetList);

                        isTopLevel = false;
                        sortWidgets(adapter.getItem(position).getSubListSubwidgets());
                        showWidgets(adapter.getItem(position).getSubListSubwidgets());
                    } else {
                        sortWidgets(widgetList);
                        // Reports the final choice: categoryListener gets the title, then
                        // widgetListener gets the id. It goes through onCodeToggled with the
                        // current level when the title is exactly "All", and through
                        // onCodeSelected otherwise. The popup then closes, and both listeners must
                        // be set before a click reaches this point.
                        categoryListener.onShowAll(adapter.getItem(position).getTitle());

                        if (adapter.getItem(position).getTitle().equals("All"))
                            widgetListener.onCodeToggled(adapter.getItem(position).getId(), isTopLevel);
                        else
                            widgetListener.onCodeSelected(adapter.getItem(position).getId());

                        dismiss();
                    }
                } else {
                    // This is the same final choice as above, for an entry that has no sub-list at
                    // all.
                    sortWidgets(widgetList);
                    categoryListener.onShowAll(adapter.getItem(position).getTitle());

                    if (adapter.getItem(position).getTitle().equals("All"))
                        widgetListener.onCodeToggled(adapter.getItem(position).getId(), isTopLevel);
                    else
                        widgetListener.onCodeSelected(adapter.getItem(position).getId());

                    dismiss();
                }
            }
        });
    }

    /**
     * Follows the same drill-down pattern as showWidgets, for audio book entries.
     * isWidgetsIncluded decides whether an entry shows an arrow and opens its getWidgets list.
     */
    public void showItems(final List<AudioBookInfo> itemList) {

        final ArrayAdapter<AudioBookInfo> adapter = new ArrayAdapter<AudioBookInfo>(context, 0) {
            @Override
            public int getCount() {
                return itemList.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(ShopResources.LayoutIds.popupListRow, null);
                }

                final TextView textView = (TextView) convertView.findViewById(ShopResources.ViewIds.itemTitle);
                textView.setText(getItem(position).getTitle());

                final ImageView arrow = (ImageView) convertView.findViewById(ShopResources.ViewIds.itemArrow);

                if (getItem(0) != null) {
                    arrow.setVisibility(View.INVISIBLE);
                }
                if (getItem(position).isWidgetsIncluded()) {
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    arrow.setVisibility(View.INVISIBLE);
                }

                return convertView;
            }

            @Override
            public AudioBookInfo getItem(int position) {
                return itemList.get(position);
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getItem(position).isWidgetsIncluded()) {
                    loadMoreButton.setVisibility(View.VISIBLE);
                    bindItemsLoadMore(itemList);

                    isTopLevel = false;
                    showItems(adapter.getItem(position).getWidgets());
                } else {
                    // On a final choice no sorting is done and there is no "All" case: the link
                    // URL goes to onCodeSelected.
                    categoryListener.onShowAll(adapter.getItem(position).getTitle());
                    widgetListener.onCodeSelected(adapter.getItem(position).getLinkUrl());
                    dismiss();
                }
            }
        });
    }

    /**
     * The adapter reads the dialogItems field on each call, so it follows later reassignment of
     * that field. A tapped row is disabled and nothing else is reported.
     */
    public void showDialogOptions(List<DialogItem> items) {
        dialogItems = items;

        listView.setAdapter(createDialogAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setEnabled(false);
                DialogItem item = (DialogItem) parent.getItemAtPosition(position);
            }
        });
    }

    /**
     * Starts at the top level of the item tree, so the way-back button is hidden, while isTopLevel
     * is left as it was.
     */
    public void setItems(List<AudioBookInfo> items) {
        this.items = items;
        hideLoadMoreButton();
        showItems(this.items);
    }

    /**
     * Resets to the top level by setting isTopLevel true and hiding the way-back button. The list
     * is shown in the given order, since only drilling down and going back sort it.
     */
    public void setWidgets(List<WidgetInfo> widgets) {
        isTopLevel = true;
        this.widgets = widgets;
        hideLoadMoreButton();
        showWidgets(this.widgets);
    }

    /**
     * Appends without refreshing, so call refreshChatList afterwards. isOldItemLoaded becomes the
     * shared paging flag: false lets the next scroll to the bottom request another page, and true
     * keeps requests blocked.
     */
    public void addChatItems(List<ItemChatInfo> chatInfo, boolean isOldItemLoaded) {
        isLoadingMore = isOldItemLoaded;
        chatItems.addAll(chatInfo);
    }

    /**
     * Keeps the list itself, so removeFollow shrinks the same list the adapter shows.
     */
    public void setFollowList(List<GetUserFollowInfo> followItems) {
        followList = followItems;
        showFollowList(followList);
    }

    public void applyListSelector() {
        if (listView != null) {
            listView.setSelector(context.getResources().getDrawable(ShopResources.DrawableRes.listSelector));
        }
    }

    /**
     * Removes one entry from the shared follow list and rebinds the rows, which also hides any
     * spinner left by FollowClickListener. An empty list is ignored. setFollowList must have run
     * first, and position must be within the list or List.remove throws.
     */
    public void removeFollow(int position) {
        if (followList.isEmpty()) {
            return;
        }
        followList.remove(position);
        followAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the popup next to the anchor view.
     */
    public void showAtAnchor() {
        // Fixed-size popups keep their layout's list height. The others resize the container first
        // so that the measurement below includes the new height.
        if (!isFixedSize) {
            adjustHeight();
        }
        prepareWindow();

        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        final Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int rootHeight = contentView.getMeasuredHeight();

        final int rootWidth = contentView.getMeasuredWidth();

        final int screenWidth = windowManager.getDefaultDisplay().getWidth();
        final int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // Adjust X coordinate
        int xPos;
        int arrowPos;

        // If the popup would run past the right edge when aligned to the anchor's left, its right
        // edge is aligned with the anchor's right edge instead. With a 1080-pixel screen, an
        // anchor at 900 that is 100 wide and a popup 300 wide, 1200 > 1080, so xPos = 900 − 200 =
        // 700 and the popup ends at 1000. Otherwise a wider anchor centres the popup and a
        // narrower one left-aligns it. In all three cases arrowPos is the anchor's centre relative
        // to xPos.
        if ((anchorRect.left + rootWidth) > screenWidth) {
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
            arrowPos = anchorRect.centerX() - xPos;

        } else {
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);

                arrowPos = anchorRect.centerX() - xPos;

            } else {
                xPos = anchorRect.left;
                arrowPos = anchorRect.centerX() - xPos;
            }
        }

        // Adjust Y coordinate
        final int dyTop = anchorRect.top;
        final int dyBottom = screenHeight - anchorRect.bottom;

        // The popup goes on the side with more room, and a tie places it below.
        final boolean onTop = dyTop > dyBottom;
        int yPos;

        if (onTop) {
            // If the content is too tall to fit above, the window is placed at y 15 and the list's
            // height is set to the room above minus the anchor's height.
            if (rootHeight > dyTop) {
                yPos = 15;

                ViewGroup.LayoutParams l = listView.getLayoutParams();
                l.height = dyTop - anchor.getHeight();

            } else {
                yPos = anchorRect.top - rootHeight;

            }
        } else {
            // When placed below the anchor, the list is cut to the room below if the content is
            // taller.
            yPos = anchorRect.bottom;

            if (rootHeight > dyBottom) {
                ViewGroup.LayoutParams l = listView.getLayoutParams();
                l.height = dyBottom;
            }
        }

        final int arrowPosition;
        // Above uses the left arrow view and below uses the right one, and updateArrows hides the
        // other.
        if (onTop) {
            arrowPosition = ShopResources.ViewIds.leftArrow;
        } else {
            arrowPosition = ShopResources.ViewIds.rightArrow;
        }
        updateArrows(arrowPosition, arrowPos);
        // The animation choice uses the anchor's centre on screen, not the arrow position inside
        // the popup.
        applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Builds a popup from any layout, but finds the list views only for the two list layouts (see
     * initLayout). anchorMode keeps its default of 0, which matches no style in
     * applyAnimationStyle.
     */
    public TopSellerPopup(View parentView, int layoutId, boolean isArrowVisible) {
        super(parentView);
        this.isArrowVisible = isArrowVisible;
        this.parentView = parentView;
        context = parentView.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) inflater.inflate(layoutId, null);
        setContentView(contentView);
        leftArrow = (ImageView) contentView.findViewById(ShopResources.ViewIds.leftArrow);
        rightArrow = (ImageView) contentView.findViewById(ShopResources.ViewIds.rightArrow);
        initLayout(layoutId);
    }

    /**
     * Builds a fixed-size popup from any layout. No list views or arrows are looked up,
     * adjustHeight is skipped, and the right-mode animation styles are used.
     */
    public TopSellerPopup(View parentView, int layoutId) {
        super(parentView);
        isFixedSize = true;
        this.parentView = parentView;
        context = parentView.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(layoutId, null);
        setContentView(contentView);
        anchorMode = MODE_POPUP_RIGHT;
    }


    /**
     * Inflates a new row on every call instead of reusing convertView. Items come from the
     * dialogItems field.
     */
    private ListAdapter createDialogAdapter() {
        itemAdapter = new ArrayAdapter<DialogItem>(context, 0) {
            @Override
            public DialogItem getItem(int position) {
                return dialogItems.get(position);
            }

            @Override
            public int getCount() {
                return dialogItems.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        ShopResources.LayoutIds.popupListRow, null);

                final TextView text = (TextView) v.findViewById(ShopResources.ViewIds.itemTitle);
                DialogItem item = dialogItems.get(position);
                text.setText(item.getText());
                return v;
            }
        };
        return itemAdapter;
    }

    /**
     * Reached from FollowClickListener, so followListener must be set first.
     */
    void notifyFollowClick(GetUserFollowInfo followInfo, final int position) {
        followListener.onFollowResult(followInfo, position);
    }

    /**
     * Turns the load-more button into a way back to itemList. A click marks the top level when the
     * list is non-empty, hides the button and shows itemList again.
     */
    private void bindItemsLoadMore(final List<AudioBookInfo> itemList) {
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemList.size() > 0 && itemList != null) {
                    isTopLevel = true;
                }
                loadMoreButton.setVisibility(View.GONE);
                showItems(itemList);
            }
        });
    }

    /**
     * Works as the way back for widget lists, sorting the parent list again before it is shown.
     */
    private void bindWidgetsLoadMore(final List<WidgetInfo> widgets) {
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (widgets.size() > 0 && widgets != null) {
                    isTopLevel = true;
                }
                loadMoreButton.setVisibility(View.GONE);
                sortWidgets(widgets);
                showWidgets(widgets);
            }
        });
    }

    private void sortWidgets(List<WidgetInfo> widgetList) {
        // Sorts in place, so the caller's list itself is reordered by WidgetComparator.
        Collections.sort(widgetList, new WidgetComparator());
    }

    public void clearChatItems() {
        chatItems.clear();
    }

    public View getContentView() {
        return contentView;
    }

    public void refreshChatList() {
        // Requires displayChatItems to have created chatAdapter.
        chatAdapter.notifyDataSetChanged();
    }

    public void setAnchorMode(int anchorMode) {
        this.anchorMode = anchorMode;
    }

    public void displayChatItems() {
        // Binds the adapter to the chatItems list, so later addChatItems and clearChatItems calls
        // change what it shows.
        bindChatAdapter(chatItems);
    }

    public void setFollowListener(UserFollowListener followListener) {
        this.followListener = followListener;
    }

    public void setCategoryListener(WidgetListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public void attachScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row is visible; for example, first 10, visible 5 and total
                // 15 asks for more after 15 rows. The shared flag is set before the call, so
                // further scroll events do nothing until addChatItems passes false. An empty list
                // asks for nothing, and loadMoreListener must be set.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoadingMore) {
                    if (totalItemCount == 0)
                        return;
                    isLoadingMore = true;

                    loadMoreListener.onLoadMore(totalItemCount, MODE_CHAT_LIST, isLoadingMore);
                }
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setWidgetListener(ContentActionListener widgetListener) {
        this.widgetListener = widgetListener;
    }

    public void setPopupDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void refreshFollowList() {
        // Requires setFollowList to have run first. Rebinding the rows also hides their spinners.
        followAdapter.notifyDataSetChanged();
    }
}
