package melnevex.libv3.ui.v4.feature.collectionview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * Cell of a widget list with a trailing "see more" cell. The list itself reports taps on the
 * cells; the holder keeps the view type listener for the actions its cell offers.
 */
public abstract class WidgetBaseHolder extends RecyclerView.ViewHolder {

    protected BaseViewType.ViewTypeListener viewTypeListener;

    public WidgetBaseHolder(View itemView) {
        super(itemView);
    }

    /** Shows the widget; the trailing cell gets null. */
    public abstract void bind(WidgetInfoServiceV4 info);

    public void setViewTypeListener(BaseViewType.ViewTypeListener viewTypeListener) {
        this.viewTypeListener = viewTypeListener;
    }
}
