/*
 * Item view for one back-issue book: inflates its layout, then keeps a title view and a cover
 * image view that setbackissueInfo fills with the issue name and a bitmap loaded by Glide.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import backissue.BackIssueModel;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;

public class BackIssueBookItem extends ObBaseItemView<BackIssueModel> {

    private ImageView cover;
    private TextView title;

    /**
     * Holds the custom cover view; reached only through its static getter and setter.
     */
    static class CoverHolder {
        private V3BookImageViewCustom cover;
        private TextView label;

        static V3BookImageViewCustom getCover(CoverHolder holder) {
            return holder.cover;
        }

        static void setCover(CoverHolder holder, V3BookImageViewCustom cover) {
            holder.cover = cover;
        }
    }

    private CoverHolder holder;

    public BackIssueBookItem(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.if_backissue_book_item_view, this, true);
        initViews();
        // holder is still null during construction, so the first branch runs and the cover is
        // looked up from the inflated layout.
        if (holder == null) {
            holder = new CoverHolder();
            CoverHolder.setCover(holder,(V3BookImageViewCustom) findViewById(R.id.cover));
        } else {
            holder = (CoverHolder) getTag();
        }
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.title);
        cover = (ImageView) findViewById(R.id.cover);
    }


    /**
     * Does nothing; the horizontal list calls setbackissueInfo instead.
     */
    @Override
    public void setInfo(BackIssueModel model) {
    }

    public void setbackissueInfo(BackIssueModel model) {
        title.setText(model.getIssueName());
        // Clears the previous bitmap so a reused view shows no old cover while the new one loads.
        CoverHolder.getCover(holder).setImageBitmap(null);
        Glide.with(getContext()).load(model.getCoverUrl()).asBitmap().into(CoverHolder.getCover(holder));
    }
}
