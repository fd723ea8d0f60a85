package melnevex.libv3.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import melnevex.libv3.AppResources;

/**
 * Two-segment switch of the store tab between the a-la-carte shop (tab 0) and the buffet (tab 1).
 * The tab numbers are the store pager's pages (FeatureMode values), so once a pager is set the
 * switch and the pager follow each other.
 */
public class SubscribeSwitch extends LinearLayout {

    private final TextView[] tabs = new TextView[2];
    private int currentTab;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showSelected(position);
        }
    };

    public SubscribeSwitch(Context context) {
        this(context, null);
    }

    public SubscribeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addTab(0, context.getString(AppResources.StringIds.alacarte_title));
        addTab(1, context.getString(AppResources.StringIds.buffet_title));
        showSelected(0);
    }

    private void addTab(final int index, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tab.setPadding(2 * padding, padding, 2 * padding, padding);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentTab(index);
            }
        });
        tabs[index] = tab;
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Selects a segment and, when a pager is bound, turns the pager to the same page. An index
     * outside the two segments is ignored.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= tabs.length) {
            return;
        }
        showSelected(index);
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, true);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Binds the switch to the store pager: the switch shows the pager's page now and after every
     * page change. A previously bound pager is released.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            showSelected(pager.getCurrentItem());
        }
    }

    private void showSelected(int index) {
        if (index < 0 || index >= tabs.length) {
            return;
        }
        currentTab = index;
        int selectedColor = ContextCompat.getColor(getContext(), AppResources.ColorRes.tab_indicator);
        int normalText = ContextCompat.getColor(getContext(), AppResources.ColorRes.tab_text_normal);
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == index;
            tabs[i].setSelected(selected);
            tabs[i].setBackgroundColor(selected ? selectedColor : Color.WHITE);
            tabs[i].setTextColor(selected ? Color.WHITE : normalText);
            tabs[i].setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
