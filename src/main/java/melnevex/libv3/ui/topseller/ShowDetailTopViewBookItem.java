/*
 * Draws one book cover in the detail strip and can show or hide a selection container. The
 * constructor inflates the book layout and puts the cover image and selection container into a
 * BookItemViewHolder, which setInfo, showSelected and hideSelected then use.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import config.AppConfig;
import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;

public class ShowDetailTopViewBookItem extends ObBaseItemView<WidgetInfo> {
    private DisplayImageOptions imageOptions = ImageOptions.defaultOptions();
    private ImageView coverImage;
    private BookItemViewHolder viewHolder;

    public ShowDetailTopViewBookItem(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(AppResources.LayoutIds.show_detail_top_book_item, this, true);
        initViews();
        if (viewHolder == null) {
            viewHolder = new BookItemViewHolder();
            viewHolder.cover = (V3BookImageViewCustom) findViewById(AppResources.ViewIds.cover_image);
            viewHolder.container = (LinearLayout) findViewById(AppResources.ViewIds.book_selected_layout);
        } else {
            viewHolder = (BookItemViewHolder) getTag();
        }
    }

    @Override
    protected void initViews() {
        coverImage = (ImageView) findViewById(AppResources.ViewIds.cover_image);
    }

    @Override
    public void setInfo(WidgetInfo info) {
        // Glide loads the image URL into the cover, first showing a thumbnail at half the target
        // size; it uses the context from AppConfig rather than this view's own.
        Glide.with(AppConfig.getInstance().getContext()).load(info.getImageUrl()).thumbnail(0.5f).into(viewHolder.cover);
    }

    static class BookItemViewHolder {
        private TextView title;
        private V3BookImageViewCustom cover;
        private LinearLayout container;
    }

    public void showSelected(){
        viewHolder.container.setVisibility(VISIBLE);
    }

    /**
     * GONE takes the selection container out of layout, so it keeps no space, unlike INVISIBLE.
     */
    public void hideSelected(){viewHolder.container.setVisibility(GONE);}
}
