/*
 * Lists magazines in swipeable rows through the daimajia BaseSwipeAdapter, which calls
 * generateView to inflate a row and fillValues to bind it. Binding wires the row's action button
 * and favorite switch to the ItemActionListener. It also records the row's SwipeLayout in a set,
 * so the bulk methods can enable, disable, open or close every layout that has been bound.
 */
package melnevex.libv3.buffet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import app.magazine.Magazine;
import melnevex.libv3.AppResources;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwipeItemAdapter extends BaseSwipeAdapter {
  private Context context;
  private List<Magazine> items;
  private Set<SwipeLayout> swipeLayouts = new HashSet<SwipeLayout>();
  private ItemActionListener listener;

  public SwipeItemAdapter(Context context, List<Magazine> items, ItemActionListener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;
  }

  @Override
  public int getSwipeLayoutResourceId(int i) {
    // Names the SwipeLayout inside each row; fillValues looks it up by this same id.
    return AppResources.ViewIds.swipeContent;
  }

  @Override
  public View generateView(final int position, ViewGroup viewGroup) {
    // Inflates with no parent, so layout params declared on the XML root are not applied.
    return LayoutInflater.from(context).inflate(AppResources.LayoutIds.swipeItem, null);
  }

  @Override
  public void fillValues(final int position, final View view) {
    Button btnAction = (Button) view.findViewById(AppResources.ViewIds.btnAction);
    btnAction.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Looks up the item when the click happens, using the position captured at bind time.
            Magazine item = (Magazine) getItem(position);
            if (listener != null) listener.onItemClicked(item, position);
          }
        });

    SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));

    // Rows open by dragging from the left edge.
    layout.setDragEdge(SwipeLayout.DragEdge.Left);

    final Magazine magazine = (Magazine) getItem(position);

    TextView tvName = (TextView) view.findViewById(AppResources.ViewIds.tvName);
    Switch swFavorite = (Switch) view.findViewById(AppResources.ViewIds.swFavorite);
    // Detaches the old listener before setChecked. Otherwise restoring a recycled row's state
    // would fire onItemToggled for a change the user never made.
    swFavorite.setOnCheckedChangeListener(null);
    swFavorite.setChecked(magazine.isFavorite());

    swFavorite.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The magazine's favorite flag is updated only when a listener is present, and only
            // after that listener is told.
            if (listener != null) {
              listener.onItemToggled((Magazine) getItem(position), b, position);
              magazine.setFavorite(b);
            }
          }
        });

    tvName.setText(magazine.getMagazineName());

    // The set keeps each SwipeLayout once even when its row is bound again, so bulk actions reach
    // each filled row view a single time.
    swipeLayouts.add(layout);
  }

  public void setAllSwipeEnabled(boolean isEnable) {
    if (isEnable) {
      for (SwipeLayout layout : swipeLayouts) {
        layout.setSwipeEnabled(true);
      }
    } else {
      for (SwipeLayout layout : swipeLayouts) {
        layout.setSwipeEnabled(false);
      }
    }
  }

  public void closeAllSwipeLayouts() {
    for (SwipeLayout layout : swipeLayouts) {
      layout.close();
    }
  }

  public void openAllSwipeLayouts() {
    for (SwipeLayout layout : swipeLayouts) {
      layout.open();
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Callbacks from the row widgets, the action button and the favorite switch, each carrying the
   * row position.
   */
  public interface ItemActionListener {
    public void onItemClicked(Magazine item, int position);

    public void onItemToggled(Magazine item, boolean isFavorite, int position);
  }
}
