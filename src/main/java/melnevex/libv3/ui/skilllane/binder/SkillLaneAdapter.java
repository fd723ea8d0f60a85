/*
 * Binds a single header row for one skill lane: title, expandable HTML description and an action
 * button whose label reflects purchase state. The purchased flag is recomputed when the skill lane
 * is set or a purchase completes, and the button text is derived from it. The click listener and
 * dialog helpers in this package read and refresh that state through static accessors. Free items
 * are claimed through BuyFreeIssueHandler behind a timed loading dialog, after which the button is
 * clicked again so the now-owned item opens.
 */
package melnevex.libv3.ui.skilllane.binder;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.libv3.R;
import melnevex.libv3.buffet.services.purchase.BuyFreeIssueHandler;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.custom.ExpandableTextView;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.SkillLaneDetailPriceDialogInfo;
import melnevex.libv3.utilities.LibraryUtils;
import pelvonor.adapter.MultiTypeAdapter;
import pelvonor.adapter.ItemBinder;

public class SkillLaneAdapter extends ItemBinder<SkillLaneAdapter.ViewHolder> {
    private SkillLaneInfoServiceV4 skillLane;
    private FragmentActivity activity;
    private TimedMessageDialog progressDialog;

    /**
     * Package-visible so PurchaseClickListener can branch on it; stays false until checkPurchased
     * sees a non-null skill lane.
     */
    boolean purchased;

    public SkillLaneAdapter(MultiTypeAdapter dataHolder, FragmentActivity activity) {
        super(dataHolder);
        this.activity = activity;
        // skillLane has not been set yet, so this call leaves purchased unchanged; setSkillLane
        // performs the real check.
        checkPurchased(skillLane);
    }

    /**
     * Claims a free item; both callback paths hide the loading dialog first.
     */
    private void startPurchase(final ViewHolder holder) {
        showProgress();
        final BuyFreeIssueHandler buyIssue = new BuyFreeIssueHandler(activity, new BuyFreeIssueHandler.PurchaseCallback() {
            @Override
            public void onPurchaseReady() {
                dismissProgress();
                checkPurchased(skillLane);
                updateButtonText(holder);
                // Clicking again now takes the owned branch of PurchaseClickListener and opens the
                // content.
                holder.getActionButton().callOnClick();
            }

            @Override
            public void onPurchaseError(BuyFreeIssueHandler.PurchaseError errorType) {
                dismissProgress();
                switch (errorType) {
                    case NO_PRICE:
                        DialogUtils.showToast(activity, "There's no price for this book", 1);
                        break;
                    case UNAUTHORIZED:
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                        break;
                    // Already owned is handled like success: refresh the state and open, as in
                    // onPurchaseReady.
                    case ALREADY_PURCHASE:
                        checkPurchased(skillLane);
                        updateButtonText(holder);
                        holder.getActionButton().callOnClick();
                        break;
                }
            }
        });
        buyIssue.buyFreeIssue(new SkillLaneDetailPriceDialogInfo(skillLane), ContentType.SKILLLANE);
    }

    /**
     * Any session permission counts as owning every skill lane; otherwise the à-la-carte purchase
     * record for this id decides. A null book leaves the flag as it was, and an exception is
     * swallowed, also leaving it unchanged.
     */
    private void checkPurchased(SkillLaneInfoServiceV4 book) {
        try {
            if (book != null) {
                if (UserSession2.getInstance().getSession().getSession().getPermission() != null) {
                    purchased = true;
                } else {
                    purchased = LibraryUtils.getInstance2().isPurchasedALaCarte(activity, ContentType.SKILLLANE.getIntValue(), book.getId());
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void dismissProgress() {
        // Only hides a dialog that exists and is showing, so calling this when none was shown does
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Purchased wins over free; otherwise the label is the price prefix string, then the price,
     * then the suffix string from resources.
     */
    private void updateButtonText(ViewHolder holder) {
        if (purchased) {
            holder.getActionButton().setText(activity.getString(melnevex.lib.R.string.button_purchased));
        } else if (skillLane.isFree()) {
            holder.getActionButton().setText(activity.getString(melnevex.lib.R.string.button_free));
        } else {
            String text = activity.getString(melnevex.lib.R.string.price_prefix) + skillLane.getPrice() + activity.getString(melnevex.lib.R.string.price_suffix);
            holder.getActionButton().setText(text);
        }
    }

    private void showProgress() {
        // Hides any earlier dialog before the reference is replaced, so the old one is not left
        // showing.
        dismissProgress();
        progressDialog = new TimedMessageDialog(activity);
        progressDialog.show(false, activity.getString(R.string.if_ShopLoading2));
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int arrayPosition) {
        // Nothing is bound until setSkillLane has supplied data.
        if (skillLane == null) {
            return;
        }
        String title = skillLane.getName();
        // TextUtils.isEmpty is true for null as well, so a missing name becomes an empty title.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        holder.getTitle().setText(title);
        holder.getDescription().setEllipsisColor(Color.parseColor("#3498db"));
        // The see-more marker reads "+ " followed by the localized label, drawn in the blue set
        // above.
        holder.getDescription().setEllipsis("+ " + holder.getDescription().getContext().getResources().getString(R.string.if_AuthorListingTopContentSeeMore));

        holder.getDescription().setText(Html.fromHtml(skillLane.getDescription()));
        updateButtonText(holder);
        // A new listener on each bind, so it holds the holder currently shown.
        holder.getActionButton().setOnClickListener(new PurchaseClickListener(this, holder));
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.if_skill_lane_header_item_view, parent, false);
        return new ViewHolder(v);
    }


    /**
     * Entry point for data; recomputes purchased for the new item but does not rebind the row
     * itself.
     */
    public void setSkillLane(SkillLaneInfoServiceV4 skillLane) {
        this.skillLane = skillLane;
        checkPurchased(skillLane);
    }

    // Accessors for the listener classes of this package
    static SkillLaneInfoServiceV4 getSkillLane(SkillLaneAdapter adapter) {
        return adapter.skillLane;
    }

    static FragmentActivity getActivity(SkillLaneAdapter adapter) {
        return adapter.activity;
    }

    static void startFreePurchase(SkillLaneAdapter adapter, ViewHolder holder) {
        adapter.startPurchase(holder);
    }

    /**
     * Callers pass the adapter's own skill lane, as PriceDialogOpener does.
     */
    static void refreshPurchased(SkillLaneAdapter adapter, SkillLaneInfoServiceV4 skillLane) {
        adapter.checkPurchased(skillLane);
    }

    static void refreshButtonText(SkillLaneAdapter adapter, ViewHolder holder) {
        adapter.updateButtonText(holder);
    }

    /**
     * Caches the three views looked up from the header layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ExpandableTextView description;
        private TextView title;
        private Button actionButton;

        public ViewHolder(View itemView) {
            super(itemView);
            description = (ExpandableTextView) itemView.findViewById(R.id.description);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            actionButton = (Button) itemView.findViewById(R.id.button);
        }

        ExpandableTextView getDescription() {
            return description;
        }

        Button getActionButton() {
            return actionButton;
        }

        TextView getTitle() {
            return title;
        }
    }

    @Override
    public int getItemCount() {
        // Always one row: the header for the current skill lane.
        return 1;
    }
}
