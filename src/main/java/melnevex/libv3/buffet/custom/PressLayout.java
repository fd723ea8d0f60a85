/*
 * A LinearLayout that carries its own pressed flag, read and set through isPress and setPress. The
 * flag is separate from the view's built-in pressed state and does not change anything on screen
 * by itself.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class PressLayout extends LinearLayout {
  private boolean pressed;

  public PressLayout(Context context) {
    super(context);
  }

  public PressLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public PressLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public boolean isPress() {
    return pressed;
  }

  public void setPress(boolean pressed) {
    this.pressed = pressed;
  }
}
