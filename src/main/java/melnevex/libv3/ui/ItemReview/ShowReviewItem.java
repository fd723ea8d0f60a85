package melnevex.libv3.ui.ItemReview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RatingBar;
import android.widget.TextView;

import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.ReviewsItem;
import melnevex.libv3.ui.base.ObBaseItemView;

public class ShowReviewItem extends ObBaseItemView<ReviewsItem>{
    private TextView subjectView;
    private TextView infoView;
    private TextView reviewTextView;
    private RatingBar ratingBar;

    public ShowReviewItem(Context context) {
        super(context);


        LayoutInflater
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.item_show_review, this, true);
        initViews();
    }

    @Override
    protected void initViews() {
        subjectView= (TextView) findViewById(AppResources.ViewIds.review_subject);
        infoView= (TextView) findViewById(AppResources.ViewIds.review_info);
        reviewTextView= (TextView) findViewById(AppResources.ViewIds.review_text);
        ratingBar= (RatingBar) findViewById(AppResources.ViewIds.review_rating);
    }

    @Override
    public void setInfo(ReviewsItem reviewsItem) {
        // Null date or reviewer values print as "null" through string concatenation.
        infoView.setText(reviewsItem.getReviewDate() +" - "+"By "+reviewsItem.getReviewer());
        ratingBar.setRating(reviewsItem.getRating());
        // A review with no text is treated as having no subject marker.
        String reviewText = reviewsItem.getReviewText();
        // A review text can hold subject and body joined by this marker. For "Great
        // readsepMelnevexSubjectLoved it" the subject is "Great read" and the body is "Loved it".
        int index=reviewText==null?-1:reviewText.indexOf("sepMelnevexSubject");
        if(index!=-1){
            subjectView.setText(reviewText.substring(0,index));
            reviewTextView.setText(reviewText.substring(index+"sepMelnevexSubject".length()));
        }else
        {
            subjectView.setText(reviewsItem.getSubject());
            reviewTextView.setText(reviewsItem.getReviewText());
        }
    }
}
