/*
 * Shows a list of reviews together with a rating summary. newInstance copies the given reviews
 * into the fragment. onViewCreated binds the views and then attaches a ReviewAdapter holding its
 * own copy of those reviews, and the adapter fills each row through ReviewViewHolder. Callers
 * outside the fragment use updateRating to set the rating bar and total count, which works only
 * after onViewCreated has bound those views.
 */
package melnevex.libv3.ui.v4.detail.ui.common.review.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import logging.Logger;
import review.ReviewItem;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson;

public class  ReviewChatFragment extends AnalyticsFragment {

  /**
   * Replaced with a new copy by setReviews. setupList hands the adapter this list, and the adapter
   * copies it again, so changes made here afterwards do not show in the list.
   */
  private List<ReviewItem> reviews = new ArrayList<>();
  private RecyclerView recyclerView;
  private RecyclerView.Adapter adapter;
  private RatingBar ratingBar;
  private TextView totalText;

  /**
   * Depends on bindViews having run first, because recyclerView is assigned there.
   */
  private void setupList() {
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    recyclerView.setAdapter(createAdapter(reviews));
  }

  private void bindViews(View v) {
    recyclerView = (RecyclerView) v.findViewById(R.id.rc_review);
    ratingBar = (RatingBar) v.findViewById(R.id.rc_rating);
    totalText = (TextView) v.findViewById(R.id.tv_total_review);
  }

  public static ReviewChatFragment newInstance(List<ReviewItem> items) {
    Bundle args = new Bundle();
    ReviewChatFragment fragment = new ReviewChatFragment();
    fragment.setReviews(items);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    bindViews(v);
    setupList();
  }

  /**
   * The overall rating goes to the bar, and the five per-star counts are added up for the total.
   * For example, counts of 3, 0, 1, 0 and 6 display "10".
   */
  public void updateRating(DetailRatingJson.DetailRatingDataEntity rating){
    Logger.e("pzd25","rating update");
    ratingBar.setRating(rating.getOverallRating());
      String sum = String.valueOf(rating.getRate1()+rating.getRate2()+rating.getRate3()+rating.getRate4()+rating.getRate5());
      totalText.setText(sum);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_review_chat, container, false);
  }

  @Override
  protected String getScreenName() {
    return null;
  }

  @Override
  protected void rebuildContent() {

  }

  /**
   * setupList gets its adapter through this public method, so a subclass that overrides it changes
   * the adapter the list uses.
   */
  public RecyclerView.Adapter createAdapter(List<ReviewItem> items) {
    return new ReviewAdapter(items);
  }

  private void setReviews(List<ReviewItem> reviews) {
    this.reviews = new ArrayList<>(reviews);
  }

  @Override
  public void update(Observable observable, Object o) {

  }

  /**
   * An inner class so that onCreateViewHolder can inflate rows with the fragment's getContext.
   */
  public class ReviewAdapter extends RecyclerView.Adapter<ReviewViewHolder> {

    private List<ReviewItem> reviews = new ArrayList<>();

    /**
     * Copies the list given to it, so the rows it shows are fixed when the adapter is created.
     */
    public ReviewAdapter(List<ReviewItem> reviews) {
      this.reviews = new ArrayList<>(reviews);
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewViewHolder holder, int position) {
      Logger.e("pzd25","setinfo "+position);
      holder.bind(reviews.get(position));
    }

    @NonNull @Override
    public ReviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new ReviewViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_review,parent,false));
    }

    @Override
    public int getItemCount() {
      return reviews.size();
    }
  }

}
