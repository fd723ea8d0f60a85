/*
 * Binds catalog items to one tappable card in a skill lane, showing a title, an issue or author
 * line and a cover image, then attaching a ShopItemMenu for quick actions. The constructor
 * inflates the layout and calls initViews, which caches the child views in a SkillLaneViewHolder
 * and sets the click listener. One of the setInfo overloads must run before the first tap, because
 * each overload is what creates the menu that performQuickAction opens. Each overload ends by
 * calling onInfoBound so subclasses can add to the bound card.
 */
package melnevex.libv3.buffet.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import discover.DiscoverCallback;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.R;
import melnevex.libv3.buffet.custom.ShopItemMenu;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;

public class SkillLaneItemView extends ObBaseItemView<MagazineInfo> {
    /**
     * Last item bound by any setInfo overload; the menu is built from this same item.
     */
    protected MagazineInfo magazineInfo;
    protected SkillLaneViewHolder holder;
    private Context context;
    private Activity activity;
    protected int index;
    /**
     * Rebuilt on every setInfo call so its actions always target the item currently shown; it
     * stays null until the first bind.
     */
    ShopItemMenu stripper;
    /**
     * Set only by the MetaMagazineInfo overload and passed to the menu on tap together with
     * bookInfo.
     */
    private MetaMagazineInfo magazineMeta;
    private MetaBookInfo bookInfo;
    protected DiscoverCallback quickActionListener;

    /**
     * index_ is kept and handed to each ShopItemMenu, so it should be this card's position in its
     * list.
     */
    public SkillLaneItemView(Activity activity_, int index_) {
        super(activity_);
        context = activity_;
        activity = activity_;
        index = index_;
        ((LayoutInflater) activity_.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutResId(), this, true);
        // Must come after inflation, or the holder lookups would find no children.
        initViews();
    }

    /**
     * Sets the cover's strip state from the content level, the user's permission level and the
     * Disney flag, then starts the image load. Clearing the bitmap first keeps a recycled card
     * from showing the previous item's cover while the new one loads.
     */
    private void loadCover(String url_, int level, int userState, boolean disney){
        holder.coverView.setStripperBuffet(level, userState, disney);
        holder.coverView.setImageBitmap(null);
        // SOURCE caching keeps the downloaded original on disk, so a later bind of the same URL
        // can skip the network.
        Glide.with(getContext()).load(url_).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(holder.coverView);
    }

    @Override
    protected void initViews() {
        if (holder == null) {
            holder = new SkillLaneViewHolder();
            holder.titleText = (TextView) findViewById(R.id.txt_title);
            holder.issueText = (TextView) findViewById(R.id.txt_issue);
            holder.subtitleText = (TextView) findViewById(R.id.txt_subtitle);
            holder.backgroundImage = findViewById(R.id.img_background);
            holder.coverView = (V3BookImageViewCustom) (findViewById(R.id.img_cover));
            holder.container = (RelativeLayout) findViewById(R.id.layout_container);

        } else {
            // A holder already exists here, so it is read back from this view's tag instead of
            // being rebuilt.
            holder = (SkillLaneViewHolder) getTag();
        }
        holder.container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The throttle check drops taps that come too soon after the previous one, so a
                // double tap opens the menu only once.
                if (AppHelper.isThrottleElapsed()) {
                    performQuickAction();
                }
            }
        });
    }

    public void setInfo(MagazineInfo magazine_info_, MetaMagazineInfo magazineMeta_, boolean useBackIssue) {
        magazineMeta = magazineMeta_;
        magazineInfo = magazine_info_;
        // The back-issue name is used only when the caller asks for it and the title has a nonzero
        // permission level; with level 0 the latest issue name is shown even if useBackIssue is
        // true.
        if(useBackIssue && magazineMeta_.getPermissionLevel() != 0){
            holder.issueText.setText(magazineMeta_.getLatestBackIssueName());
        }else {
            holder.issueText.setText(magazineMeta_.getLatestIssueName());
        }
        holder.titleText.setText(magazineMeta_.getTitle());
        holder.coverView.setImageBitmap(null);
        Glide.with(getContext()).load(magazineMeta_.getCoverImageUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into((holder.coverView));
        stripper = new ShopItemMenu(context, holder.backgroundImage, index, magazine_info_, activity);
        onInfoBound();
    }

    public void setInfo(MagazineInfo magazine_info_, MetaBookInfo bookInfo_, boolean useBackIssue) {
        bookInfo = bookInfo_;
        magazineInfo = magazine_info_;
        // For books the second line shows the author instead of an issue name.
        holder.issueText.setText(bookInfo_.getAuthor());
        holder.titleText.setText(bookInfo_.getTitle());
        UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
        holder.coverView.setImageBitmap(null);
        Glide.with(getContext()).load(bookInfo_.getCoverImageUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into((holder.coverView));
        stripper = new ShopItemMenu(context, holder.backgroundImage, index, magazine_info_, activity);
        onInfoBound();
    }

    /**
     * A null item returns at once and leaves the card and its menu unchanged.
     */
    public void setInfo(MagazineInfo magazine_info_, boolean useBackIssue) {
        if (magazine_info_ == null) return;
        magazineInfo = magazine_info_;
        String txt = null;
        // Example: useBackIssue true and level 2 shows the latest back-issue name, while level 0
        // shows the latest issue name; an empty or null result then falls back to the subtitle.
        if(useBackIssue && magazine_info_.getPermissionLevel() != 0){
            txt = magazineInfo.getLatestBackIssueName();
        }else{
            txt = magazineInfo.getLatestIssueName();
        }
        if(txt == null || txt.isEmpty()){
            txt = magazineInfo.getSubTitle();
        }
        holder.issueText.setText(txt);
        holder.titleText.setText(magazine_info_.getTitle());
        // The user's permission level is read here and handed to loadCover so the strip can
        // compare it with the item's level.
        int user_state = UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
        // Uses the same condition as the text above, so the cover image and the issue name always
        // come from the same issue.
        if(useBackIssue && magazine_info_.getPermissionLevel() != 0){
            loadCover(magazine_info_.getLatestBackIssueImageUrl(), magazine_info_.getPermissionLevel(), user_state, magazine_info_.isDisney());
        }else {
            loadCover(magazine_info_.getImageUrl(), magazine_info_.getPermissionLevel(), user_state, magazine_info_.isDisney());
        }
        stripper = new ShopItemMenu(context, holder.backgroundImage, index, magazine_info_, activity);
        onInfoBound();
    }

    /**
     * Hook that runs after every bind, once the menu exists; the base version does nothing.
     */
    protected void onInfoBound() {

    }

    @Override
    public void setInfo(MagazineInfo magazine_info_) {
        magazineInfo = magazine_info_;
        holder.issueText.setText(magazine_info_.getSubTitle());
        holder.titleText.setText(magazine_info_.getTitle());
        // Only this overload hides the subtitle view; the others leave its visibility as it was.
        holder.subtitleText.setVisibility(GONE);
        UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
        holder.coverView.setImageBitmap(null);
        // Unlike the other overloads, a placeholder drawable is shown while the cover loads.
        Glide.with(getContext()).load(magazine_info_.getImageUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).placeholder(R.drawable.cover_placeholder).into((holder.coverView));
        stripper = new ShopItemMenu(context, holder.backgroundImage, index, magazine_info_, activity);
        onInfoBound();
    }

    /**
     * Passes the latest book and magazine meta to the menu before showing it; either one can be
     * null, depending on which overload did the last bind.
     */
    private void performQuickAction() {
        stripper.updateLinkUrl(bookInfo, magazineMeta);
        stripper.setPurchaseChecker(quickActionListener);
        stripper.showMenu();
    }

    /**
     * Holds child views looked up once in initViews, so later binds reuse these references.
     */
    static class SkillLaneViewHolder {
        private TextView titleText;
        private TextView issueText;
        protected ImageView backgroundImage;
        private V3BookImageViewCustom coverView;
        private TextView subtitleText;
        protected ImageView iconImage;
        private RelativeLayout container;
    }

    /**
     * Subclasses can override this to inflate a different layout; it is called from the
     * constructor.
     */
    protected int getLayoutResId() {
        return R.layout.v3_item_skill_lane;
    }

    /**
     * The callback reaches the menu only on the next tap, through performQuickAction.
     */
    public void setQuickActionListener(DiscoverCallback callback) {
        this.quickActionListener = callback;
    }
}
