package pelvonor.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Behavioral building block
 *
 * <p>Implement {@link ItemBinder} to attach responsibility to bind entity to UI. Use notify method
 * to notify change.
 */
public abstract class ItemBinder<T extends RecyclerView.ViewHolder> {

  /**
   * Every notify method goes through this adapter. The binder must be registered in it, or the
   * position lookups in the shown adapters throw.
   */
  private MultiTypeAdapter adapter;

  public ItemBinder(MultiTypeAdapter adapter) {
    this.adapter = adapter;
  }

  public abstract T createViewHolder(ViewGroup parent);

  /**
   * The position is relative to this binder, from 0 to getItemCount() - 1.
   */
  public abstract void bindViewHolder(T holder, int position);

  /** @return Item count in this binder */
  public abstract int getItemCount();

  /** Update all items of this binder */
  public final void notifyAllChanged() {
    // A range from 0 covers every item of this binder. With no items the count is 0.
    notifyRangeChanged(0, getItemCount());
  }

  /**
   * Update this binder item
   *
   * @param position Item position specific to this binder
   */
  public final void notifyChanged(int position) {
    adapter.notifyBinderItemChanged(this, position);
  }

  /**
   * Insert into this binder item
   *
   * @param position Item position specific to this binder
   */
  public final void notifyInserted(int position) {
    adapter.notifyBinderItemInserted(this, position);
  }

  /**
   * Move this binder item
   *
   * @param fromPosition Item position specific to this binder
   * @param toPosition Item position specific to this binder
   */
  public final void notifyMoved(int fromPosition, int toPosition) {
    adapter.notifyBinderItemMoved(this, fromPosition, toPosition);
  }

  /**
   * Update items in range of this binder
   *
   * @param pos Item position specific to this binder
   * @param cnt Number of item specific to this binder
   */
  public final void notifyRangeChanged(int pos, int cnt) {
    adapter.notifyBinderRangeChanged(this, pos, cnt);
  }

  /**
   * Insert into range of this binder
   *
   * @param pos Item position specific to this binder
   * @param cnt Number of item specific to this binder
   */
  public final void notifyRangeInserted(int pos, int cnt) {
    adapter.notifyBinderRangeInserted(this, pos, cnt);
  }

  /**
   * Remove range of this binder
   *
   * @param pos Item position specific to this binder
   * @param cnt Number of item specific to this binder
   */
  public final void notifyRangeRemoved(int pos, int cnt) {
    adapter.notifyBinderRangeRemoved(this, pos, cnt);
  }

  /**
   * Removed this binder item
   *
   * @param position Item position specific to this binder
   */
  public final void notifyRemoved(int position) {
    adapter.notifyBinderItemRemoved(this, position);
  }

  /** Notify adapter changed */
  public final void notifyAdapterChanged() {
    // This refreshes the whole adapter, not just this binder's items.
    adapter.notifyDataSetChanged();
  }
}
