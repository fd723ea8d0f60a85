/*
 * Lays binders end to end in list order, so each binder owns a contiguous block of adapter
 * positions sized by its item count. A binder's view type is its index in the list. Position
 * conversion walks the list summing counts. That lets MultiTypeAdapter's bind calls and
 * ItemBinder's notifications move between adapter positions and binder positions.
 */
package pelvonor.adapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper Adapter to manage list of {@link ItemBinder} using {@link MultiTypeAdapter}
 */
public class BinderListAdapter extends MultiTypeAdapter {

  private List<ItemBinder> binders = new ArrayList<>();

  @Override
  public int toBinderPosition(int absPos) {
    // Subtracts each binder's count until the remainder falls inside one. With counts 3,2,4 and
    // absPos 6: 6-3=3, then 3-2=1, then 1-4<0 stops, giving 1.
    int pos = absPos;

    for (int i = 0; i < binders.size(); ++i) {
      int diff = pos - binders.get(i).getItemCount();
      if (diff < 0) {
        break;
      } else {
        pos = diff;
      }
    }

    return pos;
  }

  @Override
  public int toAdapterPosition(ItemBinder binder, int relPos) {
    int index = binders.indexOf(binder);

    if (index < 0) {
      throw new IllegalStateException("binder does not exist in adapter");
    }

    // Adds the counts of earlier binders; relPos 1 in the third binder above gives 3+2+1=6.
    for (int i = 0; i < index; ++i) {
      relPos += binders.get(i).getItemCount();
    }

    return relPos;
  }

  @Override
  public int getItemCount() {
    int count = 0;
    for (ItemBinder binder : binders) {
      count += binder.getItemCount();
    }
    return count;
  }

  @Override
  public int getItemViewType(int position) {
    int skip = 0;
    // Position 4 with counts 3,2,4: cumulative totals 3 then 5, and 4<5, so view type 1.
    for (int i = 0; i < binders.size(); ++i) {
      skip += binders.get(i).getItemCount();
      if (position < skip) {
        return i;
      }
    }

    throw new IllegalArgumentException("arg position is invalid");
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends ItemBinder> T getBinder(int viewType) {
    return (T) binders.get(viewType);
  }

  @Override
  public void notifyBinderRangeChanged(ItemBinder binder, int pos, int cnt) {
    // A binder's items are contiguous, so one shifted range notification covers the whole range.
    notifyItemRangeChanged(toAdapterPosition(binder, pos), cnt);
  }

  @Override
  public void notifyBinderRangeInserted(ItemBinder binder, int pos, int cnt) {
    notifyItemRangeInserted(toAdapterPosition(binder, pos), cnt);
  }

  @Override
  public void notifyBinderRangeRemoved(ItemBinder binder, int pos, int cnt) {
    notifyItemRangeRemoved(toAdapterPosition(binder, pos), cnt);
  }

  /**
   * Adding only appends and sends no notification; positions of later binders are offset by every
   * earlier binder's count.
   */
  public void addBinderList(List<ItemBinder> binders) {
    this.binders.addAll(binders);
  }

  public void addBinders(ItemBinder... b) {
    this.binders.addAll(Arrays.asList(b));
  }

  public void addBinder(ItemBinder b) {
    this.binders.add(b);
  }

  /**
   * @return binders
   */
  public List<ItemBinder> getBinders() {
    // Returns the live list, so edits through it change view types and positions.
    return binders;
  }
}
