/*
 * Couples the scrolling of list views, grid views, recycler views and sticky-header lists to a
 * bottom navigation bar, so the bar can slide away and come back, using the quick-return library's
 * footer listeners. One shared object comes from getInstance(), and init() must be called on it
 * before any attach method, because the listeners read the context and the bar when they are
 * built. Each attach method builds a snappable footer listener whose minimum footer translation is
 * the 56 dp footer height in pixels, and it chains the caller's own scroll listener when one is
 * given. Apart from this, initItems() rebuilds a list of footer tab entries from boolean
 * resources, and getItems() returns that list.
 */
package melnevex.libv3.ui.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.ArrayList;
import java.util.List;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

import melnevex.lib.ScreenUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class QuickReturnHelper {

  /**
   * Instance
   */
  private static QuickReturnHelper instance;

  /**
   * Context
   */
  private Context context;

  /**
   * Bottom bar
   */
  private ViewGroup bottomBar;

  /**
   * Footer height in dp, passed through ScreenUtils.dpToPx with the context before the listener
   * builders use it.
   */
  private final int footerHeight = 56;

  /**
   * Filled by initItems() and returned as is by getItems(); a rebuild clears and refills this same
   * list, so a reference a caller holds sees the new entries.
   */
  private List<FooterEntry> items = new ArrayList<>();

  /**
   * The offset from the previous updateBottomBar() call; comparing it with the current offset
   * gives the scroll direction.
   */
  private int lastScrollY;

  /**
   * Constructor
   */
  public QuickReturnHelper() {
  }

  /**
   * The context is stored both on this object and on the shared instance, but the bar only on the
   * shared instance, so the call reads the static instance and getInstance() has to run first.
   * Called on getInstance()'s result, this object and the shared instance are the same.
   */
  public void init(Context context, BottomNavigationBar bottomBar) {
    this.context = context;
    instance.context = context;
    instance.bottomBar = bottomBar;
  }

  /**
   * Offsets above zero that grow run hide() when isHidden() is false; offsets that shrink or reach
   * zero run show() when isHidden() is true. Every call stores the offset, even when neither branch
   * acts.
   */
  private void updateBottomBar(int currentScrollY) {
    // The cast for isHidden() runs before the instanceof check below, so a bottom bar that is not a
    // BottomNavigationBar throws ClassCastException here.
    if ((currentScrollY > 0 && (currentScrollY > lastScrollY)) && !((BottomNavigationBar) bottomBar).isHidden()) {
      if (bottomBar instanceof BottomNavigationBar) {
        ((BottomNavigationBar) bottomBar).hide();
      }
    } else {
      // An empty branch, so show() runs only when the offset fell or is zero and isHidden() is true.
      if (!((currentScrollY < lastScrollY) || (currentScrollY ==0)) || !((BottomNavigationBar) bottomBar).isHidden()) {
      } else {
        if (bottomBar instanceof BottomNavigationBar) {
          ((BottomNavigationBar) bottomBar).show();
        }
      }
    }
    // Worked case: with lastScrollY at 30, an offset of 50 hides a bar that is showing, 10 shows a
    // bar that is hidden, and 30 does neither; each case leaves lastScrollY at the new offset.
    lastScrollY = currentScrollY;
  }

  /**
   * A BottomNavigationBar is shown with its own show(). Any other ViewGroup is animated over 100
   * ms from its current translationY back to 0. Exceptions are caught and ignored, so a bar that
   * is still null before init() gives no visible result.
   */
  public void showBar() {
    try {
      if (bottomBar instanceof BottomNavigationBar) {
        ((BottomNavigationBar) bottomBar).show();
      } else {
        ObjectAnimator animation =
            ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getTranslationY(), 0);
        animation.setDuration(100);
        animation.start();
      }
    } catch (Exception ex) {

    }
  }

  /**
   * Creates the shared object the first time it is asked for; synchronized, so calls that race on
   * first use still create only one.
   */
  public static synchronized QuickReturnHelper getInstance() {
    if (instance == null) {
      instance = new QuickReturnHelper();
    }
    return instance;
  }

  /**
   * Create quick return
   */
  private com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener createQuickReturnListener(
      final AbsListView.OnScrollListener listener) {

    // Reads context, so init() must already have set it.
    final int scrollThreshold = ScreenUtils.dpToPx(footerHeight, context);

    com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener quickReturnListener =
        new com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.FOOTER)
            .footer(bottomBar)
            .isSnappable(true)
            .minFooterTranslation(scrollThreshold)
            .build();

    // Chaining the caller's listener keeps it receiving scroll events; a null listener is skipped.
    if (listener != null) {
      quickReturnListener.registerExtraOnScrollListener(listener);
    }
    return quickReturnListener;
  }

  /**
   * Create quick return
   */
  private com.etiennelawlor.quickreturn.library.listeners.QuickReturnRecyclerViewOnScrollListener createRecyclerQuickReturnListener(
      final RecyclerView recyclerView, final RecyclerView.OnScrollListener listener) {

    final int scrollThreshold = ScreenUtils.dpToPx(footerHeight, context);

    // A StaggeredGridLayoutManager is given a column count of 2. Every other layout manager, and a
    // recycler that has no layout manager yet, gets 1.
    com.etiennelawlor.quickreturn.library.listeners.QuickReturnRecyclerViewOnScrollListener quickReturnListener =
        new com.etiennelawlor.quickreturn.library.listeners.QuickReturnRecyclerViewOnScrollListener.Builder(QuickReturnViewType.FOOTER)
            .footer(bottomBar)
            .isSnappable(true)
            .minFooterTranslation(scrollThreshold)
            .columnCount(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager ? 2 : 1)
            .build();
    if (listener != null) {
      quickReturnListener.registerExtraOnScrollListener(listener);
    }
    return quickReturnListener;
  }

  /**
   * Rebuild the footer entries that are enabled in the resources
   */
  private void initItems() {
    // Clearing in place keeps any list returned earlier by getItems() in step with this rebuild.
    if (items != null) {
      items.clear();
    } else {
      items = new ArrayList<>();
    }
    // Tabs 1 to 7 are checked in order, and each is added only when its boolean resource is true,
    // so indexes shift when earlier tabs are off: with only tabs 2 and 5 on, tab 5's entry sits at
    // index 1. The resources come from config.AppConfig's context, not from the context passed to
    // init().
    if (config.AppConfig.getInstance().getContext().getResources()
        .getBoolean(melnevex.libv3.AppResources.BoolIds.show_footer_tab_1)) {
      FooterEntry entry = new FooterEntry();
      // The icon field takes a string id taken from melnevex.lib, not melnevex.libv3.
      entry.setIconRes(melnevex.lib.AppResources.StringIds.footer_tab_1_name);
      entry.setTitleRes(melnevex.libv3.AppResources.StringIds.footer_tab_1_title);
      // Both colour fields hold drawable resource ids.
      entry.setColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_1);
      entry.setSelectedColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_1_selected);
      items.add(entry);
    }
    if (config.AppConfig.getInstance().getContext().getResources()
        .getBoolean(melnevex.libv3.AppResources.BoolIds.show_footer_tab_2)) {
      FooterEntry entry = new FooterEntry();
      entry.setIconRes(melnevex.lib.AppResources.StringIds.footer_tab_2_name);
      entry.setTitleRes(melnevex.libv3.AppResources.StringIds.footer_tab_2_title);
      entry.setColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_2);
      entry.setSelectedColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_2_selected);
      items.add(entry);
    }
    if (config.AppConfig.getInstance().getContext().getResources()
        .getBoolean(melnevex.libv3.AppResources.BoolIds.show_footer_tab_3)) {
      FooterEntry entry = new FooterEntry();
      entry.setIconRes(melnevex.lib.AppResources.StringIds.footer_tab_3_name);
      entry.setTitleRes(melnevex.libv3.AppResources.StringIds.footer_tab_3_title);
      entry.setColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_3);
      entry.setSelectedColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_3_selected);
      items.add(entry);
    }
    if (config.AppConfig.getInstance().getContext().getResources()
        .getBoolean(melnevex.libv3.AppResources.BoolIds.show_footer_tab_4)) {
      FooterEntry entry = new FooterEntry();
      entry.setIconRes(melnevex.lib.AppResources.StringIds.footer_tab_4_name);
      entry.setTitleRes(melnevex.libv3.AppResources.StringIds.footer_tab_4_title);
      entry.setColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_4);
      entry.setSelectedColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_4_selected);
      items.add(entry);
    }
    if (config.AppConfig.getInstance().getContext().getResources()
        .getBoolean(melnevex.libv3.AppResources.BoolIds.show_footer_tab_5)) {
      FooterEntry entry = new FooterEntry();
      entry.setIconRes(melnevex.lib.AppResources.StringIds.footer_tab_5_name);
      entry.setTitleRes(melnevex.libv3.AppResources.StringIds.footer_tab_5_title);
      entry.setColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_5);
      entry.setSelectedColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_5_selected);
      items.add(entry);
    }
    if (config.AppConfig.getInstance().getContext().getResources()
        .getBoolean(melnevex.libv3.AppResources.BoolIds.show_footer_tab_6)) {
      FooterEntry entry = new FooterEntry();
      entry.setIconRes(melnevex.lib.AppResources.StringIds.footer_tab_6_name);
      entry.setTitleRes(melnevex.libv3.AppResources.StringIds.footer_tab_6_title);
      entry.setColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_6);
      entry.setSelectedColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_6_selected);
      items.add(entry);
    }
    if (config.AppConfig.getInstance().getContext().getResources()
        .getBoolean(melnevex.libv3.AppResources.BoolIds.show_footer_tab_7)) {
      FooterEntry entry = new FooterEntry();
      entry.setIconRes(melnevex.lib.AppResources.StringIds.footer_tab_7_name);
      entry.setTitleRes(melnevex.libv3.AppResources.StringIds.footer_tab_7_title);
      entry.setColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_7);
      entry.setSelectedColorRes(melnevex.libv3.AppResources.DrawableIds.footer_tab_7_selected);
      items.add(entry);
    }
  }

  /**
   * setOnScrollListener replaces any listener the list view already had, so a caller who wants to
   * keep an existing one must pass it as onScrollListener to have it chained.
   */
  public void attachListView(final ListView listView,
      AbsListView.OnScrollListener onScrollListener) {
    listView.setOnScrollListener(createQuickReturnListener(onScrollListener));
  }

  public void attachGridView(final GridView gridView,
      AbsListView.OnScrollListener onScrollListener) {
    gridView.setOnScrollListener(createQuickReturnListener(onScrollListener));
  }

  public void attachRecyclerView(final RecyclerView recyclerView,
      RecyclerView.OnScrollListener onQuickReturnScrollListener) {
    // addOnScrollListener adds rather than replaces, so each call on the same recycler attaches
    // another quick-return listener.
    recyclerView.addOnScrollListener(createRecyclerQuickReturnListener(recyclerView, onQuickReturnScrollListener));
  }

  public void attachStickyListView(StickyListHeadersListView stickyListHeadersListView,
      AbsListView.OnScrollListener onScrollListener) {
    // The sticky-header list takes the same AbsListView listener that the plain list and grid use.
    stickyListHeadersListView.setOnScrollListener(createQuickReturnListener(onScrollListener));
  }

  /**
   * Returns the live list, not a copy. It stays empty until the private initItems() runs.
   */
  public List<FooterEntry> getItems() {
    return items;
  }

  /**
   * Footer entry
   */
  public class FooterEntry {
    /**
     * Resource ids for one footer tab; each stays 0 until its setter is called.
     */
    private int titleRes;
    private int iconRes;
    private int colorRes;
    private int selectedColorRes;

    public int getIconRes() {
      return iconRes;
    }

    public int getTitleRes() {
      return titleRes;
    }

    public int getColorRes() {
      return colorRes;
    }

    public int getSelectedColorRes() {
      return selectedColorRes;
    }

    public void setIconRes(int iconRes) {
      this.iconRes = iconRes;
    }

    public void setTitleRes(int titleRes) {
      this.titleRes = titleRes;
    }

    public void setColorRes(int colorRes) {
      this.colorRes = colorRes;
    }

    public void setSelectedColorRes(int selectedColorRes) {
      this.selectedColorRes = selectedColorRes;
    }
  }
}
