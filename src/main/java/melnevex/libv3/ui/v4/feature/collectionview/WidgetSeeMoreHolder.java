package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * The trailing cell of a widget list: a "see all" label. The list reports a tap on it like a
 * tap on any other cell.
 */
public class WidgetSeeMoreHolder extends WidgetBaseHolder {

    public WidgetSeeMoreHolder(Context context, ViewGroup parent) {
        super(new TextView(context));
        TextView label = (TextView) itemView;
        label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        label.setGravity(Gravity.CENTER);
    }

    @Override
    public void bind(WidgetInfoServiceV4 info) {
        ((TextView) itemView).setText(itemView.getContext().getString(AppResources.StringIds.seeAllLabel));
    }
}
