/*
 * Lets items of different binders interleave freely. A subclass names the enum key at each
 * position, binders are registered per key in a map, and the view type is the key's ordinal.
 * Positions inside a binder are found by counting earlier positions with the same key. So
 * conversions scan the positions, and range notifications go out one item at a time.
 */
package pelvonor.adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum based implementation of {@link MultiTypeAdapter}
 */
public abstract class EnumMapAdapter<E extends Enum<E>> extends MultiTypeAdapter {

  private Map<E, ItemBinder> binders = new HashMap<>();

  @Override
  public int getItemViewType(int position) {
    return getTypeAtPosition(position).ordinal();
  }

  @Override
  public int getItemCount() {
    // Sums every registered binder, so the total must match the positions getTypeAtPosition
    // describes.
    int count = 0;
    for (ItemBinder binder : binders.values()) {
      count += binder.getItemCount();
    }
    return count;
  }

  /**
   * Must invert getItemViewType by returning the constant whose ordinal is index, or getBinder
   * looks up the wrong key.
   */
  public abstract E getKeyForBinderIndex(int index);

  /**
   * Return the ItemBinder for given view type.
   *
   * @param viewType View type
   * @param <T> Type of ItemBinder
   * @return ItemBinder for given view type.
   */
  @Override public <T extends ItemBinder> T getBinder(int viewType) {
    return getBinderForKey(getKeyForBinderIndex(viewType));
  }

  @Override
  public int toBinderPosition(int absPos) {
    int binderPos = -1;
    E key = getTypeAtPosition(absPos);

    // Counts matching keys from 0 through absPos; with keys A,B,A,A and absPos 3, matches at 0, 2
    // and 3 give 2.
    for (int i = 0; i <= absPos; i++) {
      if (key == getTypeAtPosition(i)) {
        binderPos++;
      }
    }

    if (binderPos == -1) {
      throw new IllegalArgumentException("Invalid Argument");
    }

    return binderPos;
  }

  @Override
  public void notifyBinderRangeChanged(ItemBinder binder, int pos, int cnt) {
    int lastPos = pos + cnt - 1;

    // Each item is mapped on its own because a binder's items need not be adjacent in the adapter.
    for (int i = pos; i <= lastPos; ++i) {
      notifyItemChanged(toAdapterPosition(binder, i));
    }
  }

  @Override
  public void notifyBinderRangeInserted(ItemBinder binder, int pos, int cnt) {
    int lastPos = pos + cnt - 1;

    for (int i = pos; i <= lastPos; ++i) {
      notifyItemInserted(toAdapterPosition(binder, i));
    }
  }

  @Override
  public void notifyBinderRangeRemoved(ItemBinder binder, int pos, int cnt) {
    int lastPos = pos + cnt - 1;

    for (int i = pos; i <= lastPos; ++i) {
      notifyItemRemoved(toAdapterPosition(binder, i));
    }
  }

  public Map<E, ItemBinder> getBinders() {
    return binders;
  }

  /**
   * @return Related binder of given key
   */
  @SuppressWarnings("unchecked")
  public <T extends ItemBinder> T getBinderForKey(E key) {
    return (T) binders.get(key);
  }

  public abstract E getTypeAtPosition(int position);

  public void registerBinder(E type, ItemBinder binder) {
    // put replaces any binder already registered for this key.
    binders.put(type, binder);
  }

  @Override
  public int toAdapterPosition(ItemBinder binder, int relPos) {
    E targetKey = getKeyForBinder(binder);

    // Finds the (relPos+1)th position holding the binder's key; keys A,B,A,A with relPos 1 stop at
    // 2. If fewer exist, getItemCount() is returned, so a position just past the last item maps to
    // the end.
    for (int i = 0; i < getItemCount(); ++i) {
      if (targetKey == getTypeAtPosition(i)) {
        if (--relPos < 0) return i;
      }
    }

    return getItemCount();
  }

  public E getKeyForBinder(ItemBinder targetBinder) {
    // Compared with equals in HashMap iteration order, so a binder registered under several keys
    // matches whichever key comes first.
    for (Map.Entry<E, ItemBinder> entry : binders.entrySet()) {
      if (entry.getValue().equals(targetBinder)) {
        return entry.getKey();
      }
    }

    throw new IllegalArgumentException("Invalid Data Binder");
  }
}
