package pelvonor.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract class for multiple view type adapter for RecyclerView.
 * <p/>
 * <ol>
 * <li>Extends this class.</li>
 * <li>Extends {@link ItemBinder} to bind one view type</li>
 * </ol>
 */
public abstract class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * The view type returned here is the key later passed to getBinder, so both methods must use the
   * same numbering.
   */
  @Override
  public abstract int getItemViewType(int position);

  @Override
  public abstract int getItemCount();

  /**
   * Return the ItemBinder for given view type.
   *
   * @param viewType View type
   * @param <T>      Type of ItemBinder
   * @return ItemBinder for given view type.
   */
  public abstract <T extends ItemBinder> T getBinder(int viewType);

  /**
   * Returns binder specific position from absolute position.
   *
   * @param absPos Absolute position in adapter
   * @return Relative position in binder
   */
  public abstract int toBinderPosition(int absPos);

  /**
   * Returns absolute position from binder specific position.
   *
   * @param binder Item binder of the notification source
   * @param relPos Relative position of data binder
   * @return Absolute position in adapter
   */
  public abstract int toAdapterPosition(ItemBinder binder, int relPos);

  /**
   * Notifies changes in a range of data in a binder specific way.
   *
   * @param binder Item binder of the notification source
   * @param pos    position of changes
   * @param cnt    number of changes
   */
  public abstract void notifyBinderRangeChanged(ItemBinder binder, int pos, int cnt);

  /**
   * Notifies changes in a data of specified item position in a binder specific way.
   *
   * @param binder Item binder of the notification source
   * @param pos    position of changes
   */
  public void notifyBinderItemChanged(ItemBinder binder, int pos) {
    // Binders speak in their own positions, but RecyclerView only knows absolute ones, so every
    // notify must translate first.
    notifyItemChanged(toAdapterPosition(binder, pos));
  }

  /**
   * Notifies insertions to a range of items in a binder specific way.
   *
   * @param binder Item binder of the notification source
   * @param pos    position of insertions
   * @param cnt    number of insertions
   */
  public abstract void notifyBinderRangeInserted(ItemBinder binder, int pos, int cnt);

  /**
   * Notifies insertions to a specified position in a binder specific way.
   *
   * @param binder Item binder of the notification source
   * @param pos    position of insertions
   */
  public void notifyBinderItemInserted(ItemBinder binder, int pos) {
    notifyItemInserted(toAdapterPosition(binder, pos));
  }

  /**
   * Notifies removals from a range of items.
   *
   * @param binder Item binder of the notification source
   * @param pos    position of removals
   * @param cnt    number of removals
   */
  public abstract void notifyBinderRangeRemoved(ItemBinder binder, int pos, int cnt);

  /**
   * Notifies removals from a specified position.
   *
   * @param binder Item binder of the notification source
   * @param pos    position of removals
   */
  public void notifyBinderItemRemoved(ItemBinder binder, int pos) {
    notifyItemRemoved(toAdapterPosition(binder, pos));
  }

  /**
   * Notifies items move.
   *
   * @param binder  Item binder of the notification source
   * @param fromPos position of itemRemoved
   * @param toPos   position of insertions
   */
  public void notifyBinderItemMoved(ItemBinder binder, int fromPos, int toPos) {
    // Both ends are translated with the same binder, so a move can only be reported within one
    // binder's items.
    notifyItemMoved(toAdapterPosition(binder, fromPos), toAdapterPosition(binder, toPos));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The holder is created by the binder that owns this view type. The unchecked bind below
    // relies on that.
    return getBinder(viewType).createViewHolder(parent);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Binders index their own data from 0, so the absolute position is converted before binding.
    int _position = toBinderPosition(position);
    // The binder is looked up by the holder's own view type rather than recomputed from the
    // position, so the same binder that created the holder binds it.
    getBinder(holder.getItemViewType())
            .bindViewHolder(holder, _position);
  }
}
