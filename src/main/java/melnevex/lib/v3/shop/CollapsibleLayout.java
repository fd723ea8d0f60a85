/*
 * A LinearLayout base whose prepare, open, close and update methods each forward to an abstract
 * hook that subclasses implement; onAttached does nothing here.
 */
package melnevex.lib.v3.shop;

import android.content.Context;
import android.widget.LinearLayout;

abstract class CollapsibleLayout extends LinearLayout {

  protected abstract void onPrepare();

  protected abstract void onUpdate();

  protected abstract void onOpen();

  protected abstract void onClose();

  protected abstract void onReset();

  public CollapsibleLayout(Context context) {
    super(context);
  }

  public void prepare() {
    onPrepare();
  }

  public void open() {
    onOpen();
  }

  public void close() {
    onClose();
  }

  public void update() {
    onUpdate();
  }

  public void onAttached(){

  }
}
