package melnevex.lib.ui.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import logging.Logger;
import melnevex.lib.ImageCacheManager;
import melnevex.lib.R;
import melnevex.lib.data.ui.ThumbnailInfo;

public class ThumbnailItemViewScroll extends LinearLayout {

    static class ViewHolder {
        private ImageView leftImage, rightImage;

        private RelativeLayout leftContainer, rightContainer;
        private TextView leftTitle, rightTitle;
    }

    private Handler handler = new Handler();

    private ThumbnailInfo leftInfo, rightInfo;
    private ViewHolder holder;

    public ThumbnailItemViewScroll(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_visit_chapter_in_comic, this, true);
        if (holder == null) {
            holder = new ViewHolder();
            // The inverted preference is read only for the log line; it does not change the layout
            // here.
            SharedPreferences preferenes = getContext().getSharedPreferences("reader_pdf_preference",
                    Context.MODE_PRIVATE);
            boolean inverted = preferenes.getBoolean("isInver", false);
            Logger.log("checkInvert_Thumbnail", "isInverting" + (inverted ? "Yes" : "No"));
            holder.leftContainer = (RelativeLayout) findViewById(R.id.left_container);
            holder.rightContainer = (RelativeLayout) findViewById(R.id.right_container);
            holder.leftImage = (ImageView) holder.leftContainer.findViewById(R.id.left_page);
            holder.leftTitle = (TextView) holder.leftContainer.findViewById(R.id.label_episode);
            holder.rightImage = (ImageView) holder.rightContainer.findViewById(R.id.right_page);
            holder.rightTitle = (TextView) holder.rightContainer.findViewById(R.id.label_episode_2);

            setTag(holder);
        } else {
            holder = (ViewHolder) getTag();
        }

    }

    public void clearImages() {
        holder.leftImage.setImageBitmap(null);
        holder.rightImage.setImageBitmap(null);
    }

    /**
     * Uses each image's global visible rect. The left image is checked first and wins where both
     * contain the point; the row itself is returned when neither does.
     */
    public View viewAt(int x, int y) {
        Rect rect = new Rect();
        holder.leftImage.getGlobalVisibleRect(rect);
        if (rect.contains(x, y)) {
            return holder.leftImage;
        }
        holder.rightImage.getGlobalVisibleRect(rect);
        if (rect.contains(x, y)) {
            return holder.rightImage;
        }
        return this;
    }

    public void setInfo(ThumbnailInfo left, ThumbnailInfo right) {
        this.leftInfo = left;
        if (left == null) {
            // INVISIBLE keeps the half's space, so a lone thumbnail stays on its own side, as with
            // item 0 showing only its right half; visibility is set only when it differs.
            if (holder.leftContainer.getVisibility() != View.INVISIBLE)
                holder.leftContainer.setVisibility(View.INVISIBLE);
        } else {
            if (holder.leftContainer.getVisibility() != View.VISIBLE)
                holder.leftContainer.setVisibility(View.VISIBLE);

            // Clearing the bitmap first keeps a recycled row from showing the previous thumbnail
            // while the new one loads.
            holder.leftImage.setImageBitmap(null);
            String url = "enfile://" + this.leftInfo.getPath();

            ImageLoader.getInstance().displayImage(url, holder.leftImage, ImageCacheManager.getInstance().getPlainOptions());
            holder.leftTitle.setText(left.getPageName());
        }

        this.rightInfo = right;
        if (right == null) {
            if (holder.rightContainer.getVisibility() != View.INVISIBLE)
                holder.rightContainer.setVisibility(View.INVISIBLE);
        } else {
            if (holder.rightContainer.getVisibility() != View.VISIBLE)
                holder.rightContainer.setVisibility(View.VISIBLE);
            holder.rightImage.setImageBitmap(null);
            String url = "enfile://" + this.rightInfo.getPath();
            ImageLoader.getInstance().displayImage(url, holder.rightImage, ImageCacheManager.getInstance().getPlainOptions());
            holder.rightTitle.setText(right.getPageName());
        }

    }

    /**
     * Null when that half was last set empty.
     */
    public ThumbnailInfo getLeftInfo() {
        return leftInfo;
    }

    public ThumbnailInfo getRightInfo() {
        return rightInfo;
    }

}
