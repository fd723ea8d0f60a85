package melnevex.libv3.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

/**
 * The main screen's bottom navigation bar. Its tabs are CustomBottomTab items, which
 * BottomBarManager builds and finds again by their NavTab.
 */
public class CustomButtonNavigationBar extends BottomNavigationBar {

    public CustomButtonNavigationBar(Context context) {
        super(context);
    }

    public CustomButtonNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButtonNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
