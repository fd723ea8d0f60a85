/*
 * Shows one freemium widget by inflating the freemium item layout and handing its root to a
 * WidgetItemHolder, which adds the image and title and opens the widget on tap. Bind and the view
 * type listener are both passed on to that inner holder.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * Widget cell of a freemium widget list, laid out like the freemium widget items.
 */
public class FreemiumWidgetHolder extends WidgetBaseHolder {

    private final WidgetItemHolder content;

    public FreemiumWidgetHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(AppResources.layout.freemium_widget_item, parent, false));
        content = new WidgetItemHolder(itemView);
    }

    @Override
    public void bind(WidgetInfoServiceV4 info) {
        if (info != null) {
            content.bind(info, android.graphics.Color.TRANSPARENT);
        }
    }

    @Override
    public void setViewTypeListener(BaseViewType.ViewTypeListener viewTypeListener) {
        super.setViewTypeListener(viewTypeListener);
        // Without this the inner holder has no listener, and taps on the cell do nothing.
        content.setViewTypeListener(viewTypeListener);
    }
}
