/*
 * A self-inflating grid of audio categories with pull-to-refresh and a loading spinner. setInfo
 * copies entries into an internal list that the anonymous adapter reads by position. Taps go to a
 * CategorySelectListener: entries with a non-empty widget list are expanded and all others are
 * selected. A pull gesture is forwarded to the RefreshListener given to setSelectListener. Cells
 * are striped differently on tablets and phones.
 */
package melnevex.libv3.ui.audio.categories;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.model.AudioBookInfo;

import com.appconfig.AppConfig;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.audio.ItemView.AudioCategoriesBookItemView;
import melnevex.libv3.ui.base.FragmentTabs;

public class AudioCategoriesBook extends LinearLayout {

  private GridView gridView;
  /**
   * This list, not ArrayAdapter's own storage, backs the grid: getCount and getView read it, so
   * the adapter is never filled directly.
   */
  private List<AudioBookInfo> items = new ArrayList<>();
  private ArrayAdapter<AudioBookInfo> adapter;
  private SwipeRefreshHelper refreshHelper;
  private RefreshListener selectListener;
  private CategorySelectListener itemSelectListener;
  private int type;
  /**
   * Forwards a pull to selectListener, which stays null until setSelectListener is called.
   */
  private RefreshListener loadMoreListener = new RefreshListener() {
    @Override public void onRefresh() {
      selectListener.onRefresh();
    }
  };
  private android.content.Context context;
  private ProgressBar progressBar;

  public AudioCategoriesBook(android.content.Context context) {
    super(context);
    LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    this.context = context;
    // Inflates into this view, so the findViewById calls below search the inflated children.
    mInflater.inflate(AppResources.LayoutIds.audioCategoriesBook, this, true);
    initGrid();
    initRefresh();

    progressBar = (ProgressBar) findViewById(AppResources.ViewIds.audioCategoriesProgress);
  }

  private void initRefresh() {
    SwipeRefreshLayout swipeRefreshLayout =
        (SwipeRefreshLayout) findViewById(AppResources.ViewIds.browseSwipeRefresh);
    refreshHelper = new SwipeRefreshHelper(getContext(), swipeRefreshLayout, loadMoreListener);
  }

  private void initGrid() {
    gridView = (GridView) findViewById(AppResources.ViewIds.audioCategoriesBookGrid);
    // Resource id 0 is never used because getView builds every cell itself.
    adapter = new ArrayAdapter<AudioBookInfo>(getContext(), 0) {
      @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
          // Only AudioCategoriesBookItemView cells are created, so the cast below holds for
          // recycled views too.
          convertView = (new AudioCategoriesBookItemView(getContext()));
        }
        AudioCategoriesBookItemView view = (AudioCategoriesBookItemView) convertView;
        view.setInfo(items.get(position));
        view.setType(type);
        if (AppConfig.isTablet) {
          // Tablet cells are striped in pairs: positions 0 and 1 are light, 2 and 3 dark, 4 and 5
          // light again. Phones alternate per cell, even positions light.
          int pos = position % 4;

          if (pos == 0 || pos == 1) {
            convertView.setBackgroundColor(Color.parseColor("#fff5f5f5"));
          } else {
            convertView.setBackgroundColor(Color.parseColor("#ffe2e2e2"));
          }
        } else {
          if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#fff5f5f5"));
          } else {

            convertView.setBackgroundColor(Color.parseColor("#ffe2e2e2"));
          }
        }
        // The show-more icon marks entries whose widgets are included.
        if (items.get(position).isWidgetsIncluded() == true) {
          view.setVISIBLEImgshowmore();
        } else {
          view.setINVISIBLEImgshowmore();
        }

        return convertView;
      }

      @Override public int getCount() {
        return items.size();
      }
    };

    gridView.setAdapter(adapter);
    FragmentTabs.getAppConfig().attachGridView(gridView, null);

    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int position,
          long id) {
        // Any exception, such as a missing itemSelectListener, is swallowed, so the tap does
        // nothing.
        try {
          // A null or empty widget list counts as a plain item; only a non-empty list expands the
          // category.
          if (items.get(position).getWidgets() != null) {
            if (items.get(position).getWidgets().size() != 0) {
              itemSelectListener.onCategoryExpanded(items.get(position));
            } else {
              itemSelectListener.onItemSelected(items.get(position));
            }
          } else {
            itemSelectListener.onItemSelected(items.get(position));
          }
        } catch (Exception e) {

        }

      }
    });
  }

  public void showLoading() {
    gridView.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.VISIBLE);
  }

  public void hideLoading() {
    gridView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Turns off the refresh indicator so it does not stay on after the view leaves the window.
    setRefreshFinishOff();
  }

  public void setInfo(List<AudioBookInfo> items) {
    // A list that was empty gets notifyDataSetInvalidated, and one that already held items gets
    // notifyDataSetChanged.
    boolean duplicate = (this.items.size() == 0) ? false : true;
    this.items.clear();
    this.items.addAll(items);

    if (duplicate) {
      adapter.notifyDataSetChanged();
    } else {
      adapter.notifyDataSetInvalidated();
    }
  }

  public void setRefreshFinish() {
    // Despite its name, this turns the refresh indicator on.
    if (refreshHelper != null) {
      refreshHelper.setRefreshing(true);
    }
  }

  public void setRefreshFinishOff() {
    if (refreshHelper != null) {
      refreshHelper.setRefreshing(false);
    }
  }

  public void setSelectListener(RefreshListener selectCallback) {
    this.selectListener = selectCallback;
  }

  public void setItemSelectListener(CategorySelectListener itemSelectListener) {
    this.itemSelectListener = itemSelectListener;
  }

  public void setType(int type) {
    // Read by getView, so cells already drawn keep the old type until they are redrawn.
    this.type = type;
  }
}
