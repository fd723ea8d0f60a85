/*
 * Item view for one back-issue magazine: shows the issue name and loads the cover URL with Glide,
 * first as a half-size thumbnail, into the cover image view.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import backissue.BackIssueModel;
import config.AppConfig;
import app.config.ImageOptions;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.ObBaseItemView;

public class BackIssueMagazineItem extends ObBaseItemView<BackIssueModel> {

    private DisplayImageOptions options;
    private ImageView cover;
    private TextView title;

    public BackIssueMagazineItem(Context context) {
        super(context);
        this.options = ImageOptions.defaultOptions();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.if_backissue_magazine_item_view, this, true);
        // Both views must be found here before either setter is called.
        initViews();
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.title);
        cover = (ImageView) findViewById(R.id.cover);
    }

    public void setbackissueInfo(BackIssueModel model) {
        title.setText(model.getIssueName());
        // Loads through the application context from AppConfig rather than the view's
        // context; W(0.5f) is passed to the loader.
        Glide.with(AppConfig.getInstance().getContext()).load(model.getCoverUrl()).thumbnail(0.5f).into(cover);
    }

    @Override
    public void setInfo(BackIssueModel model) {
        // Same binding as setbackissueInfo, so either entry point gives the same result.
        title.setText(model.getIssueName());
        // thumbnail(0.5f) asks Glide to show a copy at half the target size while the full image
        // loads.
        Glide.with(AppConfig.getInstance().getContext()).load(model.getCoverUrl()).thumbnail(0.5f).into(cover);
    }
}
