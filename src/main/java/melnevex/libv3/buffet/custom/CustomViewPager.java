/*
 * Is a ViewPager whose swiping stays off until setPagingEnabled(true). While paging is disabled,
 * both touch entry points return false without calling the parent, so drags neither get
 * intercepted from children nor change pages. Code can still change pages with setCurrentItem.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

  private boolean pagingEnabled;

  public CustomViewPager(Context context) {
    super(context);
    this.pagingEnabled = false;
  }

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.pagingEnabled = false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return this.pagingEnabled && super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return this.pagingEnabled && super.onTouchEvent(event);
  }

  public void setPagingEnabled(boolean enabled) {
    this.pagingEnabled = enabled;
  }
}
