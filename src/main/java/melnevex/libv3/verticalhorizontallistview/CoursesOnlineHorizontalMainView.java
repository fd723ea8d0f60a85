/*
 * A horizontal collection view for course items. It gives its base class a price-loading list
 * adapter whose item views use the course item layout. The factory method builds a
 * PriceBookAdapter subclass that overrides createView, which in turn returns a service item view
 * subclass that overrides getLayoutId. setFetchPrices(true) is chained on, so the adapter starts a
 * price load on each setItems.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewServiceV4;
import melnevex.libv3.ui.v4.feature.collectionview.HorizontalMainViewServiceV4;

public class CoursesOnlineHorizontalMainView extends HorizontalMainViewServiceV4 {


    protected PriceBookAdapter createListAdapter(final FragmentActivity activity, final FeatureItemActions2.FeatureItemHandler handler) {
        // setFetchPrices returns the adapter itself, so the chained call both turns on price
        // loading and produces the value returned here.
        return new PriceBookAdapter(activity, handler) {
            @Override
            protected View createView(final androidx.fragment.app.FragmentActivity activity, final FeatureItemActions2.FeatureItemHandler handler, final int viewType) {
                return new FeatureBookItemViewServiceV4(activity, handler, viewType) {
                    @Override
                    protected int getLayoutId() {
                        // Overriding only the layout id keeps the base item view's binding and
                        // handler wiring while swapping in the course layout.
                        return LayoutIds.COURSE_ITEM;
                    }
                };
            }
        }.setFetchPrices(true);
    }

    @Override
    protected int getColumnCount() {
        return super.getColumnCount();
    }

    public CoursesOnlineHorizontalMainView(final androidx.fragment.app.FragmentActivity activity, final int viewType, final RefreshListener refreshListener, final FeatureItemActions2.FeatureItemHandler handler) {
        super(activity, viewType, refreshListener, handler);
    }
}
