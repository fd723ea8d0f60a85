/*
 * Looks up binders by enum ordinal, so binders must follow declaration order.
 */
package pelvonor.adapter;

public abstract class EnumListAdapter<E extends Enum<E>> extends BinderListAdapter {

  public <T extends ItemBinder> T getBinderForType(E eType) {
    int index = eType.ordinal();
    return getBinder(index);
  }
}
