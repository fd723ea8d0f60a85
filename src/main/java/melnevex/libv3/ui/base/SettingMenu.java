/*
 * Builds and runs a navigation drawer: a sectioned ListView whose first header is a user profile
 * panel, followed by a two-column grid of filter entries and several sections of setting rows. A
 * row tap starts closing the drawer at once, and POST_DELAY_MS later onMenuItemSelected routes the
 * row's id to the tab host, the navigator, a web view activity or an analytics screen hit.
 * Per-item flags written through setItemEnabled, in bulk by applyDefaultFlags or
 * reloadFlagsFromResources, decide in bindItemState whether each row shows. selectedItemId marks
 * the highlighted row. The constructor only installs the drawer listener; rebuildMenu must run
 * before the notify and select methods, and the profile views exist only once the header at index
 * 0 has been rendered.
 */
package melnevex.libv3.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.debug.DebugMode;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.custom.BasePopup;
import melnevex.lib.ui.mylibrary.CircleTransform;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.base.setting.SettingBase;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.utilities.OpenWebView;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.userapi.SubscriptionStatus;
import adapter.SectionedAdapter;

public class SettingMenu extends SettingBase {

    /**
     * Receives numeric route codes through navigateTo, section titles through openSection and help
     * page names through openHelpPage; each of these calls here runs inside a runnable posted on
     * the handler.
     */
    private MenuNavigator navigator;
    private Activity activity;
    /**
     * Used for most string lookups and for inflating the popup; activity supplies resources inside
     * the adapters, starts the web view and is cast to FragmentTabs.
     */
    private Context context;
    /**
     * Asked for login in onMenuItemSelected when a guarded row is tapped without a registered
     * session, and passed to UserProfileDialog.
     */
    private MainTabController tabController;
    private FragmentActivity fragmentHost;
    /**
     * The list inside drawerLayout; buildMenu gives it the sectioned adapter, and it is the view
     * passed to every closeDrawer call.
     */
    private ListView drawerList;
    /**
     * The header view fields from here through statusView are reassigned each time the profile
     * panel at index 0 is inflated, so they point at the panel built most recently.
     * updateUserInfo, updatePackageStatus and showBalance write to them and need that panel to
     * have been rendered once.
     */
    private TextView nameView;
    private TextView emailView;
    private TextView guestLabelView;
    private ImageView avatarView;
    private TextView statusView;
    private DrawerLayout drawerLayout;
    /**
     * Badge texts for the two counters in the profile panel. The exact string "0" hides a badge;
     * any other string, an empty one included, is shown as is. They are read only when the panel
     * is rendered.
     */
    private String firstCount = "0";
    private String secondCount = "0";
    /**
     * One visibility flag per menu item id, written by setItemEnabled and read by bindItemState
     * when a row is drawn. Flags without an initializer start false, so rows read from them stay
     * hidden until a flag method turns them on.
     */
    private boolean accountEnabled = true;
    private boolean notificationEnabled = true;
    private boolean unusedFlagA = true;
    private boolean promoCodeEnabled = true;
    private boolean feedbackEnabled = true;
    private boolean shareEnabled = true;
    private boolean aboutEnabled = true;
    private boolean termsEnabled = true;
    private boolean privacyEnabled = true;
    private boolean helpEnabled = true;
    private boolean reportEnabled = true;
    private boolean supportEnabled = true;
    private boolean separatorEnabled = true;
    private boolean contactUsEnabled = true;
    private boolean fastTrackEnabled = true;
    private boolean newsEnabled;
    private boolean downloadEnabled = true;
    private boolean reviewEnabled = true;
    private boolean updateEnabled = true;
    private boolean faqWebEnabled = true;
    private boolean termsOfUseEnabled = true;
    private boolean privacyPolicyEnabled = true;
    private boolean settingsEnabled = true;
    private boolean rewardEnabled = true;
    private boolean bookmarkEnabled = true;
    private boolean feedbackFormEnabled = true;
    private boolean versionEnabled = true;
    private boolean reserved1Enabled = true;
    private boolean reserved2Enabled = true;
    private boolean inviteFriendEnabled = true;
    private boolean debugEnabled = true;
    private boolean testEnabled = true;
    private boolean reserved3Enabled = true;
    private boolean profileItemEnabled = true;
    private boolean languageChangeEnabled = true;
    private boolean languageIconEnabled = true;
    /**
     * setItemEnabled has no id for this flag, so it stays true and bindItemState sets the counter
     * text on item 99065 each time that row is bound.
     */
    private boolean counterEnabled = true;
    private boolean logoutEnabled = true;
    private boolean guestEnabled = true;
    private boolean spareItemEnabled;
    private boolean giftEnabled;
    private boolean coursesEnabled;
    private boolean onlineCoursesEnabled;
    private boolean inviteEnabled;
    /**
     * Id of the highlighted row. bindItemState compares it with each setting row id and the grid's
     * bind compares it with each MenuEntry id, so both share one selection. The default 0 matches
     * no setting row id.
     */
    private int selectedItemId;
    /**
     * Holds only the adapter made most recently by createSettingAdapter; buildMenu makes the about
     * section's adapter last, so that is the one notifySettingChanged refreshes.
     */
    private ArrayAdapter<ListItem> settingAdapter;
    private UserSession2 sessionService;
    /**
     * Created once and then returned by createMenuAdapter, so the filter grid and menuEntries
     * survive rebuildMenu.
     */
    private ArrayAdapter<ListItem> menuAdapter;
    private TextView infoView;
    private ProgressBar progressBar;
    /**
     * Replaced by a new SectionedAdapter on every buildMenu call, through createProfileAdapter.
     */
    private SectionedAdapter listAdapter;
    public static String IMAGE_SIZE_QUERY = "?width=300&height=300";
    private View balanceContainer;
    private RelativeLayout loginLayout;
    /**
     * Cells of the filter grid, filled once when menuAdapter is first created. The span lookup,
     * the RecyclerView item count, the holder's onClick and both select methods read this list.
     */
    private ArrayList<MenuEntry> menuEntries = new ArrayList<>();
    /**
     * The delay of every postDelayed call in this class.
     */
    private static final int POST_DELAY_MS = 350;
    /**
     * Created lazily by getHandler; every delayed runnable in this class goes through it.
     */
    private Handler handler;

    /**
     * Attached in bindItemState to rows 99021 and 99044 once setShowInformation has given them a
     * text. A null or empty message shows nothing; otherwise the message goes into a freshly
     * inflated i0 layout with the Roboto asset font and is shown in a BasePopup anchored to the
     * tapped view.
     */
    private SettingItemView.SettingItemClickListener childClickListener = new SettingItemView.SettingItemClickListener() {
        @Override
        public void onItemClick(View anchorView, String message) {
            if (message != null && !message.isEmpty()) {
                View popupView = LayoutInflater.from(context).inflate(melnevex.lib.R.layout.i0, null);
                TextView messageView = (TextView) popupView.findViewById(melnevex.lib.R.id.G3);
                messageView.setText(message);
                messageView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
                BasePopup popup = new BasePopup(anchorView);
                popup.setContentView(popupView);
                popup.show();
            }
        }
    };

    /**
     * Shared by the two shortcut layouts of the profile panel: Id posts route 914 and Jd posts
     * route 915, both after POST_DELAY_MS. The drawer is asked to close for any clicked view; a
     * view with another id triggers no route.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            if (clickedView.getId() == R.id.Id) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigator.navigateTo(914);
                    }
                }, POST_DELAY_MS);
            } else if (clickedView.getId() == R.id.Jd) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigator.navigateTo(915);
                    }
                }, POST_DELAY_MS);
            }
            drawerLayout.closeDrawer(drawerList);
        }
    };

    /**
     * Only stores the collaborators and installs drawer settings and the row listener. No adapter
     * exists yet, so rebuildMenu has to run before notifyMenuChanged, notifySettingChanged,
     * selectPrimaryFilter or selectSecondaryFilter.
     */
    public SettingMenu(Activity activity, Context context, DrawerLayout drawerLayout, ListView drawerList, MenuNavigator navigator, MainTabController tabController, FragmentActivity fragmentHost) {
        this.activity = activity;
        this.drawerList = drawerList;
        this.drawerLayout = drawerLayout;
        this.context = context;
        this.navigator = navigator;
        this.tabController = tabController;
        this.fragmentHost = fragmentHost;
        setupDrawer();
    }

    /**
     * Creates the row list of each section, wraps five of them in setting adapters and the filter
     * list in the grid adapter, then registers sections on a new SectionedAdapter in display
     * order: account, filter, an untitled main section, shop, info when R.bool.h0 is true, then
     * about. Which rows show is decided later, row by row, by bindItemState from the flags.
     */
    private ListView buildMenu(Activity menuActivity, ListView listView, Context menuContext) {
        //区域A
        List<ListItem> accountItems = new ArrayList<>();
        // Each ListItem id below is what onMenuItemSelected dispatches on and what bindItemState
        // looks up a flag for.
        accountItems.add(new ListItem(99044, R.drawable.h3, R.drawable.i3, menuContext.getResources().getString(R.string.Z), false));
        accountItems.add(new ListItem(99021, R.drawable.n3, R.drawable.o3, menuContext.getResources().getString(R.string.p0), false));
        //区域B
        List extraItems = new ArrayList();
        extraItems.add(new ListItem(99053, R.drawable.q4, R.drawable.r4, menuContext.getResources().getString(R.string.E1), false));
        extraItems.add(new ListItem(99059, R.drawable.a6, R.drawable.b6, this.context.getString(R.string.U6), false));
        //区域C
        List<ListItem> filterItems = new ArrayList<>();
        // A single placeholder with id 0 and an empty title. It gives the filter adapter a count
        // of one, so its getView, which returns the whole grid, runs for one row;
        // onMenuItemSelected has no branch for id 0.
        filterItems.add(new ListItem(0, R.drawable.B8, R.drawable.C8, "", false));
        //区域D
        List<ListItem> mainItems = new ArrayList<>();
        mainItems.add(new ListItem(99022, R.drawable.G4, R.drawable.H4, menuContext.getResources().getString(R.string.N2), false));
        mainItems.add(new ListItem(99060, R.drawable.G4, R.drawable.H4, menuContext.getResources().getString(R.string.u), false));
        mainItems.add(new ListItem(99065, R.drawable.G4, R.drawable.H4, menuContext.getResources().getString(R.string.Q0), false));
        mainItems.add(new ListItem(99023, R.drawable.L4, R.drawable.L9, menuContext.getResources().getString(R.string.v4), false));
        mainItems.add(new ListItem(99028, R.drawable.Q3, R.drawable.R3, menuContext.getResources().getString(R.string.P0), false));
        mainItems.add(new ListItem(99029, R.drawable.s6, R.drawable.t6, menuContext.getResources().getString(R.string.T4), false));
        mainItems.add(new ListItem(99039, R.drawable.B4, R.drawable.B9, menuContext.getResources().getString(R.string.T), false));
        mainItems.add(new ListItem(99038, R.drawable.S2, R.drawable.T2, menuContext.getResources().getString(R.string.H), false));
        mainItems.add(new ListItem(99003, R.drawable.G8, -1, menuContext.getResources().getString(R.string.G4), false));
        //区域E
        List<ListItem> shopItems = new ArrayList<>();
        shopItems.add(new ListItem(99030, R.drawable.G2, R.drawable.H2, menuContext.getResources().getString(R.string.O2), false));
        //区域F
        List<ListItem> infoItems = new ArrayList<>();
        // Info and about rows use the ListItem constructor with one drawable; 99061 passes a
        // second string as well.
        infoItems.add(new ListItem(99066, R.drawable.I2, menuContext.getResources().getString(R.string.c2), false));
        infoItems.add(new ListItem(99034, R.drawable.S4, menuContext.getResources().getString(R.string.i2), false));
        infoItems.add(new ListItem(99040, R.drawable.Q4, menuContext.getResources().getString(R.string.T1), false));
        infoItems.add(new ListItem(99046, R.drawable.m6, menuContext.getResources().getString(R.string.n2), false));
        infoItems.add(new ListItem(99045, R.drawable.R4, menuContext.getResources().getString(R.string.W1), false));
        infoItems.add(new ListItem(99063, R.drawable.X1, menuContext.getResources().getString(R.string.L0), false));
        infoItems.add(new ListItem(99032, R.drawable.S3, menuContext.getResources().getString(R.string.U0), false));
        infoItems.add(new ListItem(99061, R.drawable.K5, menuContext.getResources().getString(R.string.M3), menuContext.getResources().getString(R.string.L3), false));
        //区域G
        List<ListItem> aboutItems = new ArrayList<>();
        aboutItems.add(new ListItem(99042, R.drawable.V3, menuContext.getResources().getString(R.string.H4), false));
        aboutItems.add(new ListItem(99035, R.drawable.D8, menuContext.getResources().getString(melnevex.lib.R.string.i1), false));
        aboutItems.add(new ListItem(99036, R.drawable.O3, menuContext.getResources().getString(R.string.a4), false));
        aboutItems.add(new ListItem(99037, R.drawable.D5, menuContext.getResources().getString(melnevex.lib.R.string.s4), false));
        aboutItems.add(new ListItem(99051, R.drawable.b4, menuContext.getResources().getString(melnevex.lib.R.string.P1), false));
        //添加测试模块
        //内测模式
        aboutItems.add(new ListItem(99043, R.drawable.D5, "Internal Test", false));
        aboutItems.add(new ListItem(99019, R.drawable.D5, "Debug", false));
        ArrayAdapter<ListItem> accountAdapter = createSettingAdapter(menuActivity, accountItems);
        ArrayAdapter<ListItem> mainAdapter = createSettingAdapter(menuActivity, mainItems);
        ArrayAdapter<ListItem> shopAdapter = createSettingAdapter(menuActivity, shopItems);
        ArrayAdapter<ListItem> infoAdapter = createSettingAdapter(menuActivity, infoItems);
        ArrayAdapter<ListItem> aboutAdapter = createSettingAdapter(menuActivity, aboutItems);
        ArrayAdapter<ListItem> filterAdapter = createMenuAdapter(menuActivity, filterItems);
        // Must run before the addSection calls because it replaces listAdapter with a new
        // SectionedAdapter; the sections below are added to that new one.
        createProfileAdapter();
        this.listAdapter.addSection(menuContext.getResources().getString(R.string.x1), accountAdapter);
        this.listAdapter.addSection(menuContext.getResources().getString(R.string.j3), filterAdapter);
        this.listAdapter.addSection("", mainAdapter);
        this.listAdapter.addSection(menuContext.getResources().getString(R.string.t2), shopAdapter);
        // The info section depends on a bool read from the AppConfig context rather than from
        // menuContext.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.h0))
            this.listAdapter.addSection(menuContext.getResources().getString(R.string.e), infoAdapter);
        this.listAdapter.addSection(menuContext.getResources().getString(R.string.c1), aboutAdapter);
        listView.setAdapter(this.listAdapter);
        return listView;
    }

    /**
     * Returns the cached adapter when one exists, so the resource checks and MenuEntry creation
     * below run once per instance. Entry 99057 uses title ad and needs R.bool.v; entry 99058 uses
     * title bd and needs R.bool.w. With both false the grid has no cells but the filter section is
     * still added.
     */
    private ArrayAdapter<ListItem> createMenuAdapter(Context adapterContext, final List<ListItem> list) {
        if (this.menuAdapter != null)
            return this.menuAdapter;
        Resources resources = this.activity.getResources();
        String secondaryTitle = resources.getString(R.string.bd);
        final String primaryTitle = resources.getString(R.string.ad);
        if (resources.getBoolean(R.bool.v)) {
            MenuEntry menuEntry = new MenuEntry(primaryTitle, Integer.valueOf(R.drawable.q6), Integer.valueOf(99057), false);
            this.menuEntries.add(menuEntry);
        }
        if (resources.getBoolean(R.bool.w)) {
            MenuEntry menuEntry = new MenuEntry(secondaryTitle, Integer.valueOf(R.drawable.r6), Integer.valueOf(99058), false);
            this.menuEntries.add(menuEntry);
        }
        // The layout and text id given to the superclass are not used for rows because getView is
        // overridden; list is the one-item filter placeholder list.
        this.menuAdapter = new ArrayAdapter<ListItem>(adapterContext, R.layout.C3, R.id.Bp, list) {

            // 视图缓存
            private View cachedView;

            // 高亮状态
            private void styleSelected(View view, TextView title, ImageView icon, int currentIcon) {
                // A null row view skips all styling, title and icon included.
                if (view == null) {
                    return;
                }
                // A selected cell gets the qa background, color h for its title and the selected
                // icon chosen by bind.
                setViewBackground(view, ContextCompat.getDrawable(this.getContext(), R.drawable.qa));
                title.setTextColor(ContextCompat.getColor(this.getContext(), R.color.h));
                setImageRes(icon, currentIcon);
            }

            // 未高亮状态
            private void styleUnselected(View view, TextView title, ImageView icon, int currentIcon) {
                // An unselected cell gets the va background, library color Q0 and the entry's own
                // icon. bind calls one of the two styles for every cell, so a recycled cell never
                // keeps the other look.
                setViewBackground(view, ContextCompat.getDrawable(this.getContext(), R.drawable.va));
                title.setTextColor(ContextCompat.getColor(this.getContext(), melnevex.lib.R.color.Q0));
                setImageRes(icon, currentIcon);
            }

            // 条目数为奇数时最后一项占满整行
            private void applySpanLookup(GridLayoutManager layoutManager) {
                // Reads menuEntries.size() on every call, so it follows the current list. With an
                // odd count the last cell spans both columns: three entries give spans 1, 1, 2;
                // one entry fills the whole row; two entries sit side by side.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if ((menuEntries.size() % 2 != 0) && (position == menuEntries.size() - 1)) {
                            return 2;
                        }
                        return 1;
                    }
                });
            }

            // Holder for one grid cell, with the whole cell as click target. bind stores the entry
            // and derives tagText (the title) and labelText (string M5 for the entry titled ad, I6
            // for any other), which onClick uses.
            class ItemViewHolder
                    extends RecyclerView.ViewHolder
                    implements View.OnClickListener {
                private String labelText = null;
                private String tagText = null;
                public View rootView;
                public TextView titleView;
                public ImageView iconView;
                public int iconRes = -1;
                private MenuEntry entry;
                public LinearLayout contentLayout;

                public ItemViewHolder(View itemView) {
                    super(itemView);
                    this.rootView = itemView;
                    this.titleView = (TextView) itemView.findViewById(R.id.Ap);
                    this.iconView = (ImageView) itemView.findViewById(R.id.j7);
                    this.contentLayout = (LinearLayout) itemView.findViewById(R.id.rq);
                    this.rootView.setOnClickListener(this);
                }

                /**
                 * The description is the k7 or l7 string when the title matches it ignoring case,
                 * and empty otherwise; the empty string is still set, so a recycled cell drops its
                 * old description.
                 */
                private void bindContentDescription() {
                    String description;
                    if (this.entry.getTitle().equalsIgnoreCase(SettingMenu.this.context.getString(melnevex.lib.R.string.k7))) {
                        description = SettingMenu.this.context.getString(melnevex.lib.R.string.k7);
                    } else if (this.entry.getTitle().equalsIgnoreCase(SettingMenu.this.context.getString(melnevex.lib.R.string.l7))) {
                        description = SettingMenu.this.context.getString(melnevex.lib.R.string.l7);
                    } else {
                        description = "";
                    }
                    this.rootView.setContentDescription(description);
                }

                /**
                 * Updates only the selected flags, matching by id; selectedItemId stays as it was,
                 * and bind highlights an entry only when both agree.
                 */
                public void onClick(View clickedView) {
                    for (SettingMenu.MenuEntry menuEntry : menuEntries) {
                        boolean selected;
                        if (this.entry.getId() == menuEntry.getId()) {
                            selected = true;
                        } else {
                            selected = false;
                        }
                        menuEntry.setSelected(selected);
                    }
                    // When either text is empty the method returns before posting and before
                    // closing the drawer, so the drawer stays open.
                    if (TextUtils.isEmpty(this.labelText) || TextUtils.isEmpty(this.tagText))
                        return;
                    // The tab switch runs POST_DELAY_MS later on the handler while the drawer
                    // starts closing right away; activity must be a FragmentTabs for the casts
                    // inside.
                    getHandler().postDelayed(new Runnable() {
                        public void run() {
                            // If the store tab is already on screen, only the subscribe switch
                            // changes and the tab reloads. Otherwise the switch is set and
                            // navigation bar tab 1, the store's, is selected.
                            if (SettingHolder.getInstance().getTabHost().getCurrentTabTag().equals(context.getString(R.string.tab_store))) {
                                // A label equal to "alacarte" picks subscribe switch tab 0; any
                                // other label picks tab 1.
                                if (labelText.equals("alacarte")) {
                                    ((FragmentTabs) activity).getSubscribeSwitch().setCurrentTab(0);
                                } else {
                                    ((FragmentTabs) activity).getSubscribeSwitch().setCurrentTab(1);
                                }
                                SettingHolder.getInstance().getTabHost().refreshAll();
                            } else {
                                if (labelText.equals("alacarte")) {
                                    ((FragmentTabs) activity).getSubscribeSwitch().setCurrentTab(0);
                                } else {
                                    ((FragmentTabs) activity).getSubscribeSwitch().setCurrentTab(1);
                                }
                                ((FragmentTabs) activity).getNavigationBar().selectTab(1, true);
                            }

                        }
                    }, POST_DELAY_MS);
                    drawerLayout.closeDrawer(drawerList);

                }

                /**
                 * Runs for a cell on every bind. The highlighted look needs both the entry's
                 * selected flag and selectedItemId equal to its id, as the select methods set. The
                 * selected icon is O2 for the entry titled ad and P2 otherwise; unselected cells
                 * show the entry's own icon (q6 or r6 from createMenuAdapter). iconRes records the
                 * icon used.
                 */
                public void bind(SettingMenu.MenuEntry menuEntry) {
                    this.entry = menuEntry;
                    this.tagText = menuEntry.getTitle();
                    Context context;
                    int labelRes;

                    // The primary entry is recognised by comparing titles with the ad string,
                    // ignoring case.
                    if (menuEntry.getTitle().equalsIgnoreCase(primaryTitle)) {
                        context = getContext();
                        labelRes = R.string.M5;
                    } else {
                        context = getContext();
                        labelRes = R.string.I6;
                    }
                    this.labelText = context.getString(labelRes);
                    setTitle(menuEntry.getTitle());

                    if (menuEntry.isSelected() && selectedItemId == menuEntry.getId()) {
                        selectedItemId = menuEntry.getId();
                        int icon;
                        if (menuEntry.getTitle().equalsIgnoreCase(primaryTitle)) {
                            icon = R.drawable.O2;
                        } else {
                            icon = R.drawable.P2;
                        }
                        this.iconRes = icon;
                        styleSelected(this.rootView, this.titleView, this.iconView, icon);

                    } else {
                        int icon = menuEntry.getIconRes();
                        this.iconRes = icon;
                        styleUnselected(this.rootView, this.titleView, this.iconView, icon);
                    }

                    bindContentDescription();
                }

                public void setIconRes(int iconRes) {
                    this.iconView.setImageResource(iconRes);
                }

                public void setTitle(String title) {
                    this.titleView.setText(title);
                }
            }

            // Count and items come from the captured list, not from the ArrayAdapter's own
            // storage, so add or remove on this adapter does not change its rows.
            public ListItem getItem(int position) {
                return list.get(position);
            }

            public int getCount() {
                return list.size();
            }

            // One view is created on the first call and then returned for every position, whatever
            // convertView is passed, so this adapter only suits a list that has a single row, as
            // the filter section built in buildMenu does. That view is the grid of menuEntries,
            // two columns, each entry a C3 cell.
            public View getView(int position, View convertView, ViewGroup parent) {
                if (cachedView == null) {
                    RecyclerView grid = new RecyclerView(getContext());
                    // Two columns, matching the span of 2 that applySpanLookup gives an odd last
                    // cell.
                    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                    applySpanLookup(layoutManager);
                    grid.setLayoutManager(layoutManager);
                    // Reads menuEntries directly: one C3 cell per entry, each bound through
                    // ItemViewHolder.bind by position.
                    grid.setAdapter(new RecyclerView.Adapter<ItemViewHolder>() {
                        public ItemViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
                            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.C3, group, false));
                        }

                        public void onBindViewHolder(ItemViewHolder holder, int entryPosition) {
                            holder.bind(menuEntries.get(entryPosition));
                        }

                        public int getItemCount() {
                            return menuEntries.size();
                        }
                    });
                    cachedView = grid;
                }
                return cachedView;
            }

            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
            }
        };
        return this.menuAdapter;
    }

    /**
     * Builds the header adapter for a new SectionedAdapter and stores that in listAdapter. The
     * base adapter starts with no items; its getView builds the profile panel L3 for index 0 and
     * the plain header M3 for any other index, then fills the header text from getItem at that
     * index.
     */
    private void createProfileAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, R.layout.M3) {
            public View getView(int sectionIndex, View convertView, ViewGroup parent) {
                // 定义一个 View 名称 view
                View view;
                // Index 0 is inflated afresh on each call, convertView is never reused, and the
                // view fields below are rebound to the new panel every time.
                if (sectionIndex == 0) {
                    // 动态加载布局文件并赋值给 view
                    view = View.inflate(getContext(), R.layout.L3, null);

                    //根据布局文件中的 ID 获取布局中的组件
                    TextView firstCountText = (TextView) view.findViewById(R.id.kn);
                    TextView secondCountText = (TextView) view.findViewById(R.id.gn);
                    guestLabelView = (TextView) view.findViewById(R.id.Im);
                    avatarView = (ImageView) view.findViewById(R.id.o6);
                    nameView = (TextView) view.findViewById(R.id.Em);
                    emailView = (TextView) view.findViewById(R.id.Xm);
                    balanceContainer = view.findViewById(R.id.gc);
                    // The balance box starts hidden; showBalance, reached from updateUserInfo for
                    // non-guest users, decides whether it appears.
                    balanceContainer.setVisibility(View.GONE);
                    statusView = (TextView) view.findViewById(R.id.Vf);
                    // Tapping the status text requests login POST_DELAY_MS later, while the drawer
                    // starts closing at once.
                    statusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SettingHolder.getInstance().getTabHost().onLoginRequired();
                                }
                            }, POST_DELAY_MS);
                            drawerLayout.closeDrawer(drawerList);
                        }
                    });
                    // Unlike the status text, this click requests login at once and leaves the
                    // drawer open.
                    balanceContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            SettingHolder.getInstance().getTabHost().onLoginRequired();
                        }

                    });
                    progressBar = (ProgressBar) view.findViewById(R.id.Lc);
                    loginLayout = (RelativeLayout) view.findViewById(R.id.r9);
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.W9);
                    // Tapping the account area: after the delay, a session that is not registered
                    // goes to route 901 and a registered one opens UserProfileDialog under the
                    // given fragment tag; the drawer starts closing at once in both cases.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // true login
                                    // false guest
                                    //检测当前用户信息
                                    boolean loginStatus = UserSession2.getInstance().getSession().isRegistered();
                                    if (!loginStatus) {
                                        //未登陆直接跳转
                                        navigator.navigateTo(901);
                                    } else {
                                        new UserProfileDialog(activity, tabController, false)
                                                .show(fragmentHost.getSupportFragmentManager(), "USER_PROFILE_DIALOG_FRAGMENT_TAG");
                                    }
                                }
                            }, POST_DELAY_MS);
                            drawerLayout.closeDrawer(drawerList);
                        }
                    });

                    RelativeLayout readHistoryLayout = (RelativeLayout) view.findViewById(R.id.Jd);
                    RelativeLayout downloadLayout = (RelativeLayout) view.findViewById(R.id.Id);
                    // Each shortcut is visible only while its bool resource from the AppConfig
                    // context is true; both get tabClickListener either way.
                    if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.a0)) {
                        readHistoryLayout.setVisibility(View.VISIBLE);
                    } else {
                        readHistoryLayout.setVisibility(View.GONE);
                    }
                    if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.U)) {
                        downloadLayout.setVisibility(View.VISIBLE);
                    } else {
                        downloadLayout.setVisibility(View.GONE);
                    }
                    readHistoryLayout.setOnClickListener(tabClickListener);
                    downloadLayout.setOnClickListener(tabClickListener);

                    // The text is set even when the badge is hidden; only the string "0" hides it.
                    // For example, setFirstCount("3") followed by a panel render shows 3.
                    if (firstCount.equals("0")) {
                        firstCountText.setVisibility(View.GONE);
                        firstCountText.setText(firstCount);
                    } else {
                        firstCountText.setVisibility(View.VISIBLE);
                        firstCountText.setText(firstCount);
                    }

                    if (secondCount.equals("0")) {
                        secondCountText.setVisibility(View.GONE);
                        secondCountText.setText(secondCount);
                    } else {
                        secondCountText.setVisibility(View.VISIBLE);
                        secondCountText.setText(secondCount);
                    }

                    //动态加载用户信息
                    updateUserInfo();

                } else {
                    view = View.inflate(getContext(), R.layout.M3, null);
                }
                // getItem must hold a header string at this index; an empty string hides both the
                // title text Hn and its container H8.
                String item = this.getItem(sectionIndex);
                TextView sectionTextView = (TextView) view.findViewById(R.id.Hn);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.H8);
                if (!item.isEmpty()) {
                    sectionTextView.setText(item);
                } else {
                    linearLayout.setVisibility(View.GONE);
                    sectionTextView.setVisibility(View.GONE);
                }
                return view;
            }
        };
        // Earlier sections are not carried over; buildMenu adds them again to this new adapter.
        this.listAdapter = new SectionedAdapter(this.activity, arrayAdapter);
    }

    /**
     * Makes an adapter over list and stores it in settingAdapter, overwriting the previous one.
     * Resource 0 is never inflated because getView builds SettingItemView rows itself.
     */
    private ArrayAdapter<ListItem> createSettingAdapter(Context adapterContext, final List<ListItem> list) {
        this.settingAdapter = new ArrayAdapter<ListItem>(adapterContext, 0) {
            @Override
            public ListItem getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is. Each call then sets the title to white and hides
                // the information mark; bindItemState turns the mark back on only for 99021 and
                // 99044.
                if (convertView == null) {
                    convertView = new SettingItemView(getContext());
                }

                SettingItemView settingItemView = (SettingItemView) convertView;
                settingItemView.setInfo(getItem(position));
                TextView textView = (TextView) convertView.findViewById(melnevex.libv3.AppResources.ViewIds.setting_title);
                textView.setTextColor(Color.parseColor("#ffffff"));
                settingItemView.setShowInformation(false, "");
                // bindItemState runs last, so its visibility and click state are what the row
                // shows.
                bindItemState(settingItemView, list.get(position).getId());
                return settingItemView;
            }
        };
        return this.settingAdapter;
    }

    /**
     * Handler() binds to the looper of the thread that first calls this method; each caller here
     * is a click listener, so the runnables run on the UI thread.
     */
    private Handler getHandler() {
        if (this.handler == null)
            this.handler = new Handler();
        return this.handler;
    }

    /**
     * Maps a permission level to the balance label: 1 and 2 both give string E, 3 breaks out of
     * the switch to E2, and any other value returns null, which showBalance treats as empty.
     */
    private String getLanguageLabel(int type) {
        switch (type) {
        default:
            return null;
        case 2:
            return this.context.getString(R.string.E);
        case 1:
            return this.context.getString(R.string.E);
        case 3:

            break;
        }
        return this.context.getString(R.string.E2);
    }

    /**
     * Checks the tapped row's id branch by branch; the first match runs and returns, and an id
     * with no branch, such as the placeholder 0, does nothing. Most rows that open a tab-host page
     * also set selectedItemId and the screen title (99061 does neither); rows handled by
     * navigator, openSection, openSettings or the web view leave the selection unchanged.
     */
    private void onMenuItemSelected(final AdapterView<?> parent, final int position) {
        ListItem item = (ListItem) parent.getItemAtPosition(position);
        // Items 99020, 99044 and 99021 need a registered session: without one a short toast shows,
        // login is requested through tabController and the selection stays unchanged.
        if (item.getId() == 99020) {
            Boolean loggedIn = UserSession2.getInstance().getSession().isRegistered();
            if (!loggedIn) {
                Toast.makeText(this.activity, "Please Login first.", Toast.LENGTH_SHORT).show();
                this.tabController.onLoginRequired();
                return;
            }
            this.selectedItemId = 99020;
            FragmentTabs.setTitle(this.context.getString(R.string.y1));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_all_library), this.activity.getResources().getString(R.string.Z));
            return;
        }
        if (item.getId() == 99044) {
            Boolean loggedIn = UserSession2.getInstance().getSession().isRegistered();
            if (!loggedIn) {
                Toast.makeText(this.activity, "Please Login first.", Toast.LENGTH_SHORT).show();
                this.tabController.onLoginRequired();
                return;
            }
            this.selectedItemId = 99044;
            FragmentTabs.setTitle(this.context.getString(R.string.y1));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_all_library), this.activity.getResources().getString(R.string.tab_all_library));
            return;
        }
        if (item.getId() == 99021) {
            Boolean loggedIn = UserSession2.getInstance().getSession().isRegistered();
            if (!loggedIn) {
                Toast.makeText(this.activity, "Please Login first.", Toast.LENGTH_SHORT).show();
                this.tabController.onLoginRequired();
                return;
            }
            this.selectedItemId = 99021;
            FragmentTabs.setTitle(this.context.getString(R.string.y1));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_my_library), this.activity.getResources().getString(R.string.p0));
            return;
        }
        if (item.getId() == 99022) {
            // Items 99022, 99060 and 99065 each send the same "promotional-code" screen hit before
            // opening their page.
            trackScreen(getPromoPath());
            this.selectedItemId = 99022;
            FragmentTabs.setTitle(this.context.getString(R.string.t2));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_promotion), this.activity.getResources().getString(R.string.G));
            return;
        }
        if (item.getId() == 99060) {
            trackScreen(getPromoPath());
            this.selectedItemId = 99060;
            FragmentTabs.setTitle(this.context.getString(R.string.u));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_freemium), this.activity.getResources().getString(R.string.u));
            return;
        }
        if (item.getId() == 99065) {
            trackScreen(getPromoPath());
            this.selectedItemId = 99065;
            FragmentTabs.setTitle(this.context.getString(R.string.Q0));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_free), this.activity.getResources().getString(R.string.Q0));
            // After the free page opens, the free tab is hidden when the activity is not finishing
            // and SharedPreferenceUtils.isShowFree returns true; this needs activity to be a
            // FragmentTabs.
            if (this.activity != null && !this.activity.isFinishing() && SharedPreferenceUtils.isShowFree(this.activity))
                ((FragmentTabs) this.activity).hideFreeTab();
            return;
        }
        if (item.getId() == 99023) {
            this.selectedItemId = 99023;
            FragmentTabs.setTitle(this.context.getString(R.string.c4));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_category), "");
            return;
        }
        if (item.getId() == 99024) {
            this.selectedItemId = 99024;
            FragmentTabs.setTitle(this.context.getString(R.string.z));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_book), this.activity.getResources().getString(R.string.G));
            return;
        }
        if (item.getId() == 99025) {
            this.selectedItemId = 99025;
            FragmentTabs.setTitle(this.context.getString(R.string.w1));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_magazine), this.activity.getResources().getString(R.string.G));
            return;
        }
        if (item.getId() == 99026) {
            this.selectedItemId = 99026;
            FragmentTabs.setTitle(this.context.getString(R.string.G1));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_newspaper), this.activity.getResources().getString(R.string.G));
            return;
        }
        if (item.getId() == 99027) {
            this.selectedItemId = 99027;
            FragmentTabs.setTitle(this.context.getString(R.string.n6));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_audio), this.activity.getResources().getString(R.string.G));
            return;
        }
        if (item.getId() == 99028) {
            this.selectedItemId = 99028;
            FragmentTabs.setTitle(this.context.getString(R.string.F0));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_browse), "");
            return;
        }
        if (item.getId() == 99029) {
            this.selectedItemId = 99029;
            FragmentTabs.setTitle(this.context.getString(R.string.Q4));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_top_chart), "");
            return;
        }
        if (item.getId() == 99038) {
            this.selectedItemId = 99038;
            FragmentTabs.setTitle(this.context.getString(R.string.A));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_article), "");
            return;
        }
        if (item.getId() == 99039) {
            this.selectedItemId = 99039;
            FragmentTabs.setTitle(this.context.getString(R.string.N));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_news_feed), "");
            return;
        }
        // From here on, most branches hand off to navigator or openSection and leave
        // selectedItemId unchanged.
        if (item.getId() == 99030) {
            this.navigator.navigateTo(909);
            return;
        }
        if (item.getId() == 99050) {
            this.navigator.navigateTo(920);
            return;
        }
        if (item.getId() == 99031) {
            this.selectedItemId = 99031;
            return;
        }
        if (item.getId() == 99032) {
            this.navigator.openSection(this.context.getResources().getString(R.string.setting_help));
            return;
        }
        if (item.getId() == 99040) {
            this.navigator.openSection(this.context.getResources().getString(R.string.T1));
            return;
        }
        if (item.getId() == 99033) {
            this.navigator.openSection(this.context.getResources().getString(R.string.S3));
            return;
        }

        if (item.getId() == 99063) {
            this.navigator.openSection(this.context.getResources().getString(R.string.L0));
            return;
        }

        if (item.getId() == 99045) {
            this.navigator.openSection(this.context.getResources().getString(R.string.setting_download_queue));
            return;
        }
        if (item.getId() == 99046) {
            this.navigator.openSection(this.context.getResources().getString(R.string.n2));
            return;
        }
        if (item.getId() == 99066) {
            this.navigator.openSection(this.context.getResources().getString(R.string.c2));
            return;
        }
        if (item.getId() == 99062) {

            this.navigator.openSection(this.context.getResources().getString(R.string.o4));
            return;
        }
        if (item.getId() == 99061) {
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_skilllane), "");
            return;
        }
        // Starts OpenWebView with string h2 as the url extra and string i2 as the title extra.
        if (item.getId() == 99034) {
            String url = this.activity.getResources().getString(R.string.h2);
            Intent intent = new Intent(this.activity, OpenWebView.class);
            intent.putExtra("url", url);
            intent.putExtra("title", this.activity.getApplicationContext().getResources().getString(R.string.i2));
            this.activity.startActivity(intent);
            return;
        }
        if (item.getId() == 99042) {
            this.navigator.navigateTo(918);
            return;
        }
        if (item.getId() == 99035) {
            // The faq hit is sent first; when StorageUtil.upgradeRequired is set, route 916
            // replaces the help page. Item 99036 follows the same pattern with the support hit and
            // route 917.
            trackScreen(getFaqPath());
            if (StorageUtil.upgradeRequired) {
                this.navigator.navigateTo(916);
                return;
            }
            this.navigator.openHelpPage(this.activity.getResources().getString(R.string.E0));
            return;
        }
        if (item.getId() == 99036) {
            trackScreen(getSupportPath());
            if (StorageUtil.upgradeRequired) {
                this.navigator.navigateTo(917);
                return;
            }
            this.navigator.openHelpPage(this.activity.getResources().getString(R.string.m3));
            return;
        }
        if (item.getId() == 99037) {
            trackScreen(getSettingsPath());
            SettingHolder.getInstance().getTabHost().openSettings("");
            return;
        }
        if (item.getId() == 99051) {
            this.navigator.navigateTo(921);
            return;
        }
        if (item.getId() == 99019) {
            this.navigator.navigateTo(911);
            return;
        }
        if (item.getId() == 99043) {
            this.selectedItemId = 99043;
            FragmentTabs.setTitle(this.context.getString(R.string.h1));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_internal), this.activity.getResources().getString(R.string.h1));
            return;
        }
        if (item.getId() == 99003) {
            this.navigator.navigateTo(907);
            return;
        }
        if (item.getId() == 99052) {
            this.selectedItemId = 99052;
            FragmentTabs.setTitle(this.context.getString(R.string.r0));
            SettingHolder.getInstance().getTabHost().openPage(this.context.getResources().getString(R.string.tab_shop), "");
            return;
        }
        if (item.getId() == 99053) {
            SettingHolder.getInstance().getTabHost().openSettings("");
            return;
        }
        if (item.getId() == 99055) {
            SettingHolder.getInstance().getTabHost().setContentType(ContentType.MAGAZINE);
            return;
        }
        if (item.getId() == 99059) {
            SettingHolder.getInstance().getTabHost().onLoginRequired();
            return;
        }
    }

    /**
     * Scrim color 0 is fully transparent, so content behind the drawer is not dimmed. A row tap
     * starts closing the drawer at once and runs onMenuItemSelected POST_DELAY_MS later with the
     * same parent and position.
     */
    private void setupDrawer() {
        this.drawerLayout.setDrawerShadow(R.drawable.N1, Gravity.START);
        this.drawerLayout.setScrimColor(0);
        this.drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View clickedView, final int position, long id) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onMenuItemSelected(parent, position);
                    }
                }, POST_DELAY_MS);
                drawerLayout.closeDrawer(drawerList);
            }
        });
    }

    /**
     * The application object must be an AnalyticsApplication. The name is set on the app tracker
     * and a screen view hit is sent, so later hits from that tracker also carry this name.
     */
    private void trackScreen(String screenName) {
        AnalyticsApplication analyticsApplication = (AnalyticsApplication) this.activity.getApplication();
        Tracker tracker = analyticsApplication.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(screenName);
        tracker.send((new HitBuilders.ScreenViewBuilder()).build());
    }

    /**
     * Sets most flags from bool resources of the AppConfig context and forces 99020, 99044, 99031,
     * 99037 and 99003 on. 99062, 99052, 99053 and 99059 keep their current flags. Nothing is
     * redrawn here; rows pick up the flags on their next render.
     */
    public void applyDefaultFlags() {
        setItemEnabled(99027, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.y));
        setItemEnabled(99024, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.z));
        setItemEnabled(99038, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.C));
        setItemEnabled(99039, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.F));
        setItemEnabled(99025, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.S));
        setItemEnabled(99026, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.Z));
        setItemEnabled(99023, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.r0));
        setItemEnabled(99060, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.x));
        setItemEnabled(99028, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.N));
        setItemEnabled(99022, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.i0));
        setItemEnabled(99029, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.s0));
        setItemEnabled(99020, true);
        setItemEnabled(99021, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.J));
        setItemEnabled(99044, true);
        setItemEnabled(99030, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.j0));
        setItemEnabled(99050, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.u));
        setItemEnabled(99031, true);
        setItemEnabled(99040, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.j));
        setItemEnabled(99032, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.i));
        setItemEnabled(99033, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.m0));
        setItemEnabled(99063, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.M));
        setItemEnabled(99045, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.c0));
        setItemEnabled(99046, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.g0));
        setItemEnabled(99066, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.d0));
        setItemEnabled(99061, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.l0));
        setItemEnabled(99034, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.e0));
        setItemEnabled(99042, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.R));
        setItemEnabled(99035, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.K));
        setItemEnabled(99036, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.n0));
        setItemEnabled(99037, true);
        setItemEnabled(99051, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.h));
        setItemEnabled(99003, true);

        // The debug row 99019 is on for build variants 0 and 1 and off for any other; this method
        // turns the internal test row 99043 off.
        boolean switchFreebie = (DebugMode.BuildVariant.getVariant(AppConfig.getInstance().getContext()) == 0);
        if (switchFreebie || DebugMode.BuildVariant.getVariant(AppConfig.getInstance().getContext()) == 1) {
            setItemEnabled(99019, true);

        } else {
            setItemEnabled(99019, false);
        }

        setItemEnabled(99043, false);
    }

    /**
     * Four cases: a label with the extra gives "label+K0"; a label alone gives the label; no label
     * with the extra gives K0 alone; neither hides the box and returns. For example, level 3 with
     * a paid config shows E2, then "+", then K0.
     */
    private void showBalance(String label, boolean withExtra) {
        boolean empty = TextUtils.isEmpty(label);
        StringBuilder stringBuilder = new StringBuilder("");
        TextView textView = (TextView) this.balanceContainer.findViewById(R.id.Zh);
        if (!empty && withExtra) {
            stringBuilder.append(label).append("+").append(this.context.getString(melnevex.lib.R.string.K0));
        } else if (!empty) {
            stringBuilder.append(label);
        } else {
            if (!withExtra) {
                this.balanceContainer.setVisibility(View.GONE);
                return;
            }
            stringBuilder.append(this.context.getString(melnevex.lib.R.string.K0));
        }
        textView.setText(stringBuilder.toString());
        this.balanceContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A null subscription status, or one of no package (type 0), shows the status view and then
     * hides it again through hideStatus, so the view ends up hidden. An unlimited status hides it. Otherwise a text is shown.
     */
    private void updatePackageStatus() {
        SubscriptionStatus subscriptionStatus = UserSession2.getInstance().getSession().getSession().getPackageInfo();
        if (subscriptionStatus != null && subscriptionStatus.getPackageType() > 0) {
            if (subscriptionStatus.isUnlimited()) {
                this.statusView.setVisibility(View.GONE);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                // For a limited package, 1.0 or fewer days left (say 0.5) shows string s6, a line
                // break and the expiry date; more (say 12) shows Xb, the days-left text and m7 in
                // lower case, separated by spaces.
                if (subscriptionStatus.getDaysLeft() <= 1.0F) {
                    stringBuilder.append(this.context.getString(R.string.s6)).append("\n").append(subscriptionStatus.getExpireDate());
                } else {
                    stringBuilder.append(this.activity.getString(R.string.Xb)).append(" ").append(subscriptionStatus.getDaysLeftText()).append(" ").append(this.context.getString(R.string.m7).toLowerCase());
                }
                showStatusText(stringBuilder.toString());
                this.statusView.setVisibility(View.VISIBLE);
                onStatusHidden();
            }
        } else {
            this.statusView.setVisibility(View.VISIBLE);
            onAccountCleared();
            hideStatus();
        }
    }

    private void showStatusText(String text) {
        this.statusView.setVisibility(View.VISIBLE);
        this.statusView.setText(text);
    }

    /**
     * Reads the permission level and the paid flag from the session and passes them through
     * getLanguageLabel to showBalance. The balance views come from the profile panel, so the panel
     * must have been rendered first.
     */
    public void refreshBalance() {
        int membershipType = UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
        boolean active = UserSession2.getInstance().getSession().getSession().getConfig().isPaid();
        showBalance(getLanguageLabel(membershipType), active);
    }

    public String getSecondCount() {
        return this.secondCount;
    }

    public String getFirstCount() {
        return this.firstCount;
    }

    /**
     * Needs buildMenu to have run. When the header row is redrawn after this, it re-reads the
     * counts and calls updateUserInfo.
     */
    public void notifyMenuChanged() {
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes only the adapter stored last by createSettingAdapter, which after buildMenu is the
     * about section's.
     */
    public void notifySettingChanged() {
        this.settingAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing while menuAdapter is null.
     */
    public void refreshMenu() {
        if (this.menuAdapter != null)
            this.menuAdapter.notifyDataSetChanged();
    }

    /**
     * For the first group of ids, a false resource leaves the flag as it was, so this group can
     * only turn rows on; the remaining ids are set to their resource value or forced true. Unlike
     * applyDefaultFlags, this also sets 99062 from R.bool.q0 and takes 99019 and 99043 from the
     * current session rather than the build variant.
     */
    public void reloadFlagsFromResources() {
        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.y)) {
            setItemEnabled(99027, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.y));
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.z)) {
            setItemEnabled(99024, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.z));
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.C)) {
            setItemEnabled(99038, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.C));
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.F)) {
            setItemEnabled(99039, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.F));
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.S)) {
            setItemEnabled(99025, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.S));
        }

        AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.W);

        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.Z)) {
            setItemEnabled(99026, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.Z));
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.r0)) {
            setItemEnabled(99023, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.r0));
        }

        setItemEnabled(99060, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.x));

        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.N)) {
            setItemEnabled(99028, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.N));
        }
        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.i0)) {
            setItemEnabled(99022, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.i0));
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.s0)) {
            setItemEnabled(99029, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.s0));
        }

        // From here on every id is set on each call, whatever its previous flag.
        setItemEnabled(99020, true);
        setItemEnabled(99021, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.J));
        setItemEnabled(99044, true);
        setItemEnabled(99030, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.j0));
        setItemEnabled(99050, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.u));
        setItemEnabled(99031, true);
        setItemEnabled(99040, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.j));
        setItemEnabled(99032, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.i));
        setItemEnabled(99033, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.m0));
        setItemEnabled(99063, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.M));
        setItemEnabled(99045, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.c0));
        setItemEnabled(99046, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.g0));
        setItemEnabled(99066, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.d0));

        setItemEnabled(99062, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.q0));
        setItemEnabled(99061, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.l0));
        setItemEnabled(99034, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.e0));
        setItemEnabled(99042, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.R));
        setItemEnabled(99035, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.K));
        setItemEnabled(99036, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.n0));
        setItemEnabled(99037, true);
        setItemEnabled(99051, AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.h));

        setItemEnabled(99003, true); // this item is always enabled

        // The internal test row follows the token's global test flag; the debug row follows the
        // package info's debug flag.
        boolean isSubscribed = UserSession2.getInstance().getSession().getSession().getToken().isGlobalTest();

        setItemEnabled(99019, UserSession2.getInstance().getSession().getSession().getPackageInfo().isDebugEnabled());

        setItemEnabled(99043, isSubscribed);
    }

    /**
     * Stores the code as the second counter text; "-1" becomes "0", which the panel treats as
     * hidden. For example, "-1" hides the badge and "5" shows 5 the next time the panel is
     * rendered.
     */
    public void setLanguageCode(String code) {
        String value;
        if (code.equals("-1")) {
            value = "0";
        } else {
            value = code;
        }
        this.secondCount = value;
    }

    /**
     * Only stores the id; the highlight changes when rows are next bound.
     */
    public void setSelectedItem(int itemId) {
        this.selectedItemId = itemId;
    }

    public void setImageRes(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Maps an item id to its flag; an id with no branch, 99065 included, is ignored. Flags are
     * read only when rows render, so a change shows after the next refresh.
     */
    public void setItemEnabled(int itemId, boolean enabled) {
        if (itemId == 99020) {
            this.accountEnabled = enabled;
            return;
        }
        if (itemId == 99021) {
            this.notificationEnabled = enabled;
            return;
        }
        if (itemId == 99044) {
            this.profileItemEnabled = enabled;
            return;
        }
        if (itemId == 99022) {
            this.promoCodeEnabled = enabled;
            return;
        }
        if (itemId == 99023) {
            this.feedbackEnabled = enabled;
            return;
        }
        if (itemId == 99024) {
            this.shareEnabled = enabled;
            return;
        }
        if (itemId == 99025) {
            this.aboutEnabled = enabled;
            return;
        }
        if (itemId == 99026) {
            this.termsEnabled = enabled;
            return;
        }
        if (itemId == 99027) {
            this.privacyEnabled = enabled;
            return;
        }
        if (itemId == 99028) {
            this.helpEnabled = enabled;
            return;
        }
        if (itemId == 99029) {
            this.reportEnabled = enabled;
            return;
        }
        if (itemId == 99038) {
            this.rewardEnabled = enabled;
            return;
        }
        if (itemId == 99039) {
            this.bookmarkEnabled = enabled;
            return;
        }
        if (itemId == 99030) {
            this.supportEnabled = enabled;
            return;
        }
        if (itemId == 99050) {
            this.languageChangeEnabled = enabled;
            return;
        }
        if (itemId == 99031) {
            this.separatorEnabled = enabled;
            return;
        }
        if (itemId == 99032) {
            this.contactUsEnabled = enabled;
            return;
        }
        if (itemId == 99040) {
            this.feedbackFormEnabled = enabled;
            return;
        }
        if (itemId == 99033) {
            this.fastTrackEnabled = enabled;
            return;
        }
        if (itemId == 99063) {
            this.newsEnabled = enabled;
            return;
        }
        if (itemId == 99045) {
            this.downloadEnabled = enabled;
            return;
        }
        if (itemId == 99046) {
            this.reviewEnabled = enabled;
            return;
        }
        if (itemId == 99066) {
            this.updateEnabled = enabled;
            return;
        }
        if (itemId == 99062) {
            this.inviteEnabled = enabled;
            return;
        }
        if (itemId == 99034) {
            this.faqWebEnabled = enabled;
            return;
        }
        if (itemId == 99042) {
            this.inviteFriendEnabled = enabled;
            return;
        }
        if (itemId == 99035) {
            this.termsOfUseEnabled = enabled;
            return;
        }
        if (itemId == 99036) {
            this.privacyPolicyEnabled = enabled;
            return;
        }
        if (itemId == 99037) {
            this.settingsEnabled = enabled;
            return;
        }
        if (itemId == 99051) {
            this.languageIconEnabled = enabled;
            return;
        }
        if (itemId == 99003) {
            this.versionEnabled = enabled;
            return;
        }
        if (itemId == 99019) {
            this.debugEnabled = enabled;
            return;
        }
        if (itemId == 99043) {
            this.testEnabled = enabled;
            return;
        }
        if (itemId == 99052) {
            this.logoutEnabled = enabled;
            return;
        }
        if (itemId == 99053) {
            this.guestEnabled = enabled;
            return;
        }
        if (itemId == 99059) {
            this.giftEnabled = enabled;
            return;
        }
        if (itemId == 99061) {
            this.onlineCoursesEnabled = enabled;
            return;
        }
        if (itemId == 99060) {
            this.coursesEnabled = enabled;
            return;
        }
    }

    /**
     * Unlike setLanguageCode there is no "-1" mapping; only the exact string "0" hides this badge.
     */
    public void setFirstCount(String count) {
        this.firstCount = count;
    }

    /**
     * Runs buildMenu again on the drawer list: a new sectioned adapter and new setting adapters
     * replace the old ones, while the filter grid adapter and its entries are reused.
     */
    public void rebuildMenu() {
        buildMenu(this.activity, this.drawerList, this.context);
    }

    /**
     * A user name exactly equal to "Guest" counts as a guest: guest label shown, email hidden,
     * name invisible and login layout hidden. Anyone else gets the profile full name and email, or
     * "n/a" with the name hidden when there is no profile detail, followed by package status and
     * balance updates. Needs the panel views, so it runs after index 0 has been inflated.
     */
    public void updateUserInfo() {
        String name = UserSession2.getInstance().getSession().getSession().getUserName();
        boolean guestUser = name.equals("Guest");
        String email = "";
        if (guestUser) {
            this.guestLabelView.setVisibility(View.VISIBLE);
            this.emailView.setVisibility(View.GONE);
            this.nameView.setVisibility(View.INVISIBLE);
            hideLoginLayout();
        } else {
            onPlanCleared();
            if (UserSession2.getInstance().getSession().getSession().getProfileDetail() != null) {
                name = UserSession2.getInstance().getSession().getSession().getProfileDetail().getFullName();
                this.nameView.setVisibility(View.VISIBLE);
            } else {
                this.nameView.setVisibility(View.INVISIBLE);
                name = "n/a";
            }
            if (UserSession2.getInstance().getSession().getSession().getProfileDetail() != null) {
                email = UserSession2.getInstance().getSession().getSession().getProfileDetail().getEmailAddress();
            }
            this.emailView.setVisibility(View.VISIBLE);
            this.guestLabelView.setVisibility(View.GONE);
            updatePackageStatus();
            refreshBalance();
        }
        // Both texts are set in either branch; a guest gets an empty email and the raw session
        // name.
        this.emailView.setText(email);
        this.nameView.setText(name);
        ProfileDetailInfo profileDetailInfo = UserSession2.getInstance().getSession().getSession().getProfileDetail();
        // A registered session with a non-empty profile image URL loads that URL through Glide
        // with CircleTransform; every other case loads drawable i9.
        if (UserSession2.getInstance().getSession().isRegistered() && profileDetailInfo != null && profileDetailInfo.getProfileImageUrl() != null && !profileDetailInfo.getProfileImageUrl().isEmpty()) {
            com.bumptech.glide.Glide.with(this.avatarView.getContext()).load(profileDetailInfo.getProfileImageUrl()).transform(new CircleTransform(this.avatarView.getContext())).into(this.avatarView);
        } else {
            com.bumptech.glide.Glide.with(this.avatarView.getContext()).load(R.drawable.i9).into(this.avatarView);
        }
    }

    private void onPlanCleared() {
    }

    private void hideLoginLayout() {
        this.loginLayout.setVisibility(View.INVISIBLE);
    }

    private void onStatusHidden() {
    }

    private void hideStatus() {
        this.statusView.setVisibility(View.GONE);
    }

    private void onAccountCleared() {
    }

    private void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Screen names for trackScreen: this one for 99022, 99060 and 99065; faq for 99035; settings
     * for 99037; support for 99036.
     */
    private String getPromoPath() {
        return "promotional-code";
    }

    private String getFaqPath() {
        return "faq";
    }

    private String getSettingsPath() {
        return "settings";
    }

    private String getSupportPath() {
        return "support";
    }


    /**
     * Sets one row's visibility from the flag of its id and, for some ids, an accessibility
     * description. 99021 and 99044 also show an information mark with its text and get
     * childClickListener, and 99051 gets the language icon. Ids with no branch, such as 99053 and
     * 99059, are always shown. The click state appears only on the row whose id equals
     * selectedItemId.
     */
    private void bindItemState(SettingItemView settingItemView, int i) {
        if (i == 99020) {
            if (this.accountEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99021) {
            if (this.notificationEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setShowInformation(true, this.context.getString(melnevex.lib.R.string.I0));
                settingItemView.setOnChildSettingItemClickListener(this.childClickListener);
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.s7));
            } else {

                settingItemView.setGoneItem();
            }
        } else if (i == 99044) {
            if (this.profileItemEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setShowInformation(true, this.context.getString(melnevex.lib.R.string.j0));
                settingItemView.setOnChildSettingItemClickListener(this.childClickListener);
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.q7));
            } else {

                settingItemView.setGoneItem();
            }
        } else if (i == 99022) {
            if (this.promoCodeEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.H7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99023) {
            if (this.feedbackEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.O7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99024) {
            if (this.shareEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99025) {
            if (this.aboutEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99026) {
            if (this.termsEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99027) {
            if (this.privacyEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99028) {
            if (this.helpEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.w7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99029) {
            if (this.reportEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.S7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99038) {
            if (this.rewardEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.o7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99039) {
            if (this.bookmarkEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.p7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99030) {
            if (this.supportEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.I7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99050) {
            if (this.languageChangeEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.T5));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99031) {
            if (this.separatorEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99040) {
            if (this.feedbackFormEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99032) {
            if (this.contactUsEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.x7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99033) {
            if (this.fastTrackEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.L7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99063) {
            if (this.newsEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.v7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99045) {
            if (this.downloadEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.F7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99046) {
            if (this.reviewEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.P7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99066) {
            if (this.updateEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.y7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99062) {
            if (this.inviteEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.N7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99034) {
            if (this.faqWebEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99042) {
            if (this.inviteFriendEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.R7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99035) {
            if (this.termsOfUseEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.u7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99036) {
            if (this.privacyPolicyEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.M7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99037) {
            if (this.settingsEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.J7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99051) {
            if (this.languageIconEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setLanguageIcon();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.z7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99003) {
            if (this.versionEnabled) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(this.context.getString(melnevex.lib.R.string.Q7));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99019) {
            if (this.debugEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99043) {
            if (this.testEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99061) {
            if (this.onlineCoursesEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99060) {
            if (this.coursesEnabled)
                settingItemView.setVisibleItem();
            else {
                settingItemView.setGoneItem();
            }
        } else if (i == 99065) {
            // Item 99065 only receives the counter text N; its visibility is not set here.
            if (this.counterEnabled)
                settingItemView.setCounter("N");
        } else {

            settingItemView.setVisibleItem();
        }
        if (this.selectedItemId == i) {
            settingItemView.setVisibleCickState();
        } else {

            settingItemView.setGoneCickState();
        }
    }

    /**
     * Marks 99057 as the only selected entry and stores it as selectedItemId, since bind needs
     * both for the highlight, then invalidates menuAdapter. menuAdapter must already exist, so
     * buildMenu must have run.
     */
    public void selectPrimaryFilter() {
        for (MenuEntry menuEntry : this.menuEntries) {
            if (menuEntry.getId() == 99057) {
                menuEntry.setSelected(true);
                continue;
            }
            menuEntry.setSelected(false);
        }
        this.selectedItemId = 99057;
        this.menuAdapter.setNotifyOnChange(true);
        this.menuAdapter.notifyDataSetInvalidated();
    }

    /**
     * Same as selectPrimaryFilter, but for entry 99058.
     */
    public void selectSecondaryFilter() {
        for (MenuEntry menuEntry : this.menuEntries) {
            if (menuEntry.getId() == 99058) {
                menuEntry.setSelected(true);
                continue;
            }
            menuEntry.setSelected(false);
        }
        this.selectedItemId = 99058;
        this.menuAdapter.setNotifyOnChange(true);
        this.menuAdapter.notifyDataSetInvalidated();
    }

    /**
     * One filter grid cell: title, icon drawable, id and selected flag. The id is boxed and getId
     * unboxes it, so an entry needs a non-null id; createMenuAdapter gives each entry one.
     */
    class MenuEntry {
        private String title = null;
        private Integer icon = null;
        private Integer id = null;
        private boolean selected = false;

        public MenuEntry(String title, Integer icon, Integer id, boolean selected) {
            this.title = title;
            this.icon = icon;
            this.id = id;
            this.selected = selected;
        }

        public Integer getIconRes() {
            return this.icon;
        }

        public int getId() {
            return this.id;
        }

        public String getTitle() {
            return this.title;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setIconRes(Integer icon) {
            this.icon = icon;
        }
    }
}
