package melnevex.libv3.ui.v4.feature.collectionview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * Cell of a shop or freemium widget row. A tap on the cell opens its widget through the view
 * type listener.
 */
public abstract class WidgetCellHolder extends RecyclerView.ViewHolder {

    private BaseViewType.ViewTypeListener viewTypeListener;
    private WidgetInfoServiceV4 info;

    public WidgetCellHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewTypeListener != null && info != null) {
                    viewTypeListener.onWidgetOpen(info, info.getType());
                }
            }
        });
    }

    /** Shows the widget on the given background colour. */
    public void bind(WidgetInfoServiceV4 info, int backgroundColor) {
        this.info = info;
        itemView.setBackgroundColor(backgroundColor);
        showWidget(info);
    }

    protected abstract void showWidget(WidgetInfoServiceV4 info);

    public void setViewTypeListener(BaseViewType.ViewTypeListener viewTypeListener) {
        this.viewTypeListener = viewTypeListener;
    }
}
