/*
 * Shows a full-screen dialog that lists the reviews of one item and can show a rating summary. The
 * constructor binds the summary views and wires the close button. It then branches on whether the
 * item is a book or a magazine and asks the shop API for the item's reviews. Both the cached and
 * the final API result go to showReviews, which keeps the result in a field and builds an adapter
 * that reads from that field. showRatings fills the star counts, computed average and rating bar
 * from a rating result passed in by a caller.
 */
package melnevex.libv3.ui.ItemReview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import callback.ApiCallback;

import melnevex.lib.ookbeeme.service.ApiError;

import org.jetbrains.annotations.NotNull;

import java.text.DecimalFormat;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.ItemRatingRequestResult;
import melnevex.libv3.service.shop.ItemReviewRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;

public class ItemReviewDialog extends Dialog {
    private TextView averageRatingText;
    private TextView rate5Text;
    private TextView rate4Text;
    private TextView rate3Text;
    private TextView rate2Text;
    private TextView rate1Text;
    private RatingBar overallRatingBar;
    private TextView totalRatingsText;
    int contentType;
    String itemId;
    ItemReviewRequestResult reviewResult;
    ListView reviewList;
    private ListView listView;
    // Adapter of the review list
    private ArrayAdapter<WidgetInfo> reviewAdapter;
    private ItemRatingRequestResult ratingResult;
    LinearLayout ratingSummaryLayout;
    private float overallRating;
    private int unusedCount;
    /**
     * contentType is compared with ContentType.BOOK's int value; any other value is handled as a
     * magazine.
     */
    public ItemReviewDialog(Context context,String itemId,int contentType) {
        super(context);
        this.contentType = contentType;
        this.itemId = itemId;
        // Android requires window features to be requested before setContentView, or it throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(AppResources.LayoutIds.dialog_item_review);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the dialog window fills the screen in both
        // directions.
        this.getWindow().setLayout(-1, -1);

        averageRatingText = (TextView) findViewById(AppResources.ViewIds.average_rating);
        rate5Text = (TextView) findViewById(AppResources.ViewIds.rate5_count);
        rate4Text = (TextView) findViewById(AppResources.ViewIds.rate4_count);
        rate3Text = (TextView) findViewById(AppResources.ViewIds.rate3_count);
        rate2Text = (TextView) findViewById(AppResources.ViewIds.rate2_count);
        rate1Text = (TextView) findViewById(AppResources.ViewIds.rate1_count);
        overallRatingBar = (RatingBar) findViewById(AppResources.ViewIds.overall_rating_bar);
        totalRatingsText = (TextView) findViewById(AppResources.ViewIds.total_ratings);
        // reviewList has to be assigned here, before loadReviews, because the review callbacks
        // call showReviews, which sets the adapter on it.
        initReviewList();
        if(this.contentType == ContentType.BOOK.getIntValue())
        {
            loadBook(this.itemId);
        } else {
            loadMagazine(this.itemId);
        }
        loadReviews();

    }

    private void loadMagazine(String itemId) {
    }

    private void loadBook(String itemId) {
    }

    /**
     * Besides finding the list, this hooks the close button to dismiss(), which is the only exit
     * wired in this dialog.
     */
    private void initReviewList() {
        reviewList=(ListView) findViewById(AppResources.ViewIds.review_list);
        Button btn=(Button) findViewById(AppResources.ViewIds.close_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void loadReviews() {
        // Any content type other than book is sent as the magazine type. For example, the book
        // value passes through unchanged, and every other value becomes MAGAZINE's int value.
        int type=contentType == ContentType.BOOK.getIntValue() ? ContentType.BOOK.getIntValue() : ContentType.MAGAZINE.getIntValue();
        // onCachingBody and onComplete both call showReviews, so a cached list can show first and
        // then be replaced by a new adapter once the full response arrives.
        NewObService.Companion.getInstance().getObShopAPI().requestItemReview(itemId, 0, 100, type, new ApiCallback<ItemReviewRequestResult>() {
            @Override
            public void onCachingBody(ItemReviewRequestResult itemReviewRequestResult) {
                showReviews(itemReviewRequestResult);
            }

            @Override
            public void onComplete(ItemReviewRequestResult itemReviewRequestResult) {
                showReviews(itemReviewRequestResult);

            }

            @Override
            public void onError(@NotNull ApiError apiError) {

            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * getView and getCount read the reviewResult field on each call instead of items added to the
     * adapter. The layout resource 0 is never used, because getView builds its own views. Each
     * call makes a new adapter, which drops the earlier one.
     */
    public void showReviews(ItemReviewRequestResult itemReviewRequestResult) {
        this.reviewResult = itemReviewRequestResult;
        reviewAdapter = new ArrayAdapter<WidgetInfo>(getContext(), 0) {
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                ShowReviewItem view;
                // Recycled rows are cast back to ShowReviewItem. This depends on the list holding
                // only rows made by this adapter.
                if (convertView == null) {
                    // Create a new review item view
                    view = new ShowReviewItem(getContext());
                } else {
                    view = (ShowReviewItem) convertView;
                }

                view.setInfo(reviewResult.getResult().getSublistReviewsInfo().get(position));

                return view;
            }

            @Override public int getCount() {
                return reviewResult.getResult().getSublistReviewsInfo().size();
            }
        };

        // Assign adapter to list view
        reviewList.setAdapter(reviewAdapter);
    }

    /**
     * A null result leaves the views as they were. The bar shows the server's overall rating,
     * while the text shows an average weighted from the five counts. For example, rate1=1 and
     * rate5=3 gives (1*1 + 5*3) / 4 = 4.0, which is shown as "4.00".
     */
    public void showRatings(ItemRatingRequestResult itemRatingRequestResult) {
        this.ratingResult = itemRatingRequestResult;
        if (ratingResult != null) {


            int totalRating = ratingResult.getResult().getRate1() + ratingResult.getResult().getRate2() + ratingResult.getResult().getRate3() + ratingResult.getResult().getRate4() + ratingResult.getResult().getRate5();
            overallRating = ratingResult.getResult().getOverallRating();
            // Each count gets a suffix, for example 3 becomes "3 Ratings". The String.valueOf
            // around the string that is already built only passes it through.
            String rate1Text = String.valueOf(ratingResult.getResult().getRate1()+" Ratings");
            String rate2Text = String.valueOf(ratingResult.getResult().getRate2()+" Ratings");
            String rate3Text = String.valueOf(ratingResult.getResult().getRate3()+" Ratings");
            String rate4Text = String.valueOf(ratingResult.getResult().getRate4()+" Ratings");
            String rate5Text = String.valueOf(ratingResult.getResult().getRate5()+" Ratings");
            float average = (float) (ratingResult.getResult().getRate1()*1+ratingResult.getResult().getRate2()*2+ratingResult.getResult().getRate3()*3+ratingResult.getResult().getRate4()*4+ratingResult.getResult().getRate5()*5) /(float)totalRating;
            // The "0.00" pattern always prints two decimals, so 4.5 prints as "4.50".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String averageText = decimalFormat.format(average);
            averageRatingText.setText(String.valueOf(averageText));
            overallRatingBar.setRating(overallRating);
            this.totalRatingsText.setText(String.valueOf(totalRating +" Ratings"));
            this.rate1Text.setText(rate1Text);
            this.rate2Text.setText(rate2Text);
            this.rate3Text.setText(rate3Text);
            this.rate4Text.setText(rate4Text);
            this.rate5Text.setText(rate5Text);
        }


    }
    public void updateSummary(float averageRating, String totalRatings, String rate5, String rate4, String rate3, String rate2, String rate1) {

    }
}
