/*
 * Shows a horizontal, scrollable strip of other issues, each with a cover image and title, and
 * hands taps to the abstract onItemClick that a subclass must supply. Every constructor inflates
 * the same layout into this view, but the strip stays empty until setInfo is called. setInfo finds
 * the RecyclerView, gives it a horizontal LinearLayoutManager and a new OtherIssueAdapter over the
 * given list. The adapter binds each item's image through Glide and its title, and routes clicks
 * on a row back to the enclosing view's onItemClick.
 */
package melnevex.libv3.ui.topseller.book;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;

public abstract class UserAlsoBoughtHorizontalView extends LinearLayout {
  private RecyclerView recyclerView;
  private ContentType  contentType;

  public UserAlsoBoughtHorizontalView(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(AppResources.LayoutIds.d0, this, true);
  }

  public UserAlsoBoughtHorizontalView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(AppResources.LayoutIds.d0, this, true);
  }

  public UserAlsoBoughtHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(AppResources.LayoutIds.d0, this, true);
  }

  @TargetApi(21)
  public UserAlsoBoughtHorizontalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(AppResources.LayoutIds.d0, this, true);
  }

  private void initRecyclerView() {
    // Looked up again on every setInfo call, so the RecyclerView from layout d0 is found after
    // inflation.
    recyclerView = (RecyclerView) findViewById(AppResources.ViewIds.td);
  }

  /**
   * Each call builds a new adapter, replacing whatever list the strip showed before. The int
   * content type is parsed into a ContentType and stored.
   */
  public void setInfo(List<DetailOtherIssueInfo> otherIssueInfoList, int contentType) {
    this.initRecyclerView();
    this.contentType = ContentType.parseType(contentType);
    // The third argument false keeps the normal left-to-right item order.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    OtherIssueAdapter magazineAdapter = new OtherIssueAdapter(getContext(), otherIssueInfoList);
    recyclerView.setAdapter(magazineAdapter);
    magazineAdapter.notifyDataSetChanged();
    recyclerView.requestLayout();
    recyclerView.invalidate();
  }

  public abstract void onItemClick(View view, DetailOtherIssueInfo issueInfo);

  public class OtherIssueAdapter extends RecyclerView.Adapter<OtherIssueAdapter.OtherIssueViewHolder> {

    private Context                    context;
    private List<DetailOtherIssueInfo> issues;

    /**
     * Copies the caller's items into a new ArrayList, so later adds or removes on the caller's
     * list do not change what the adapter shows. A null list makes addAll throw.
     */
    public OtherIssueAdapter(Context context, List<DetailOtherIssueInfo> issueInfoList) {
      this.issues = new ArrayList<>();
      issues.clear();
      issues.addAll(issueInfoList);
      this.context = context;
    }

    @Override
    public OtherIssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(UserAlsoBoughtHorizontalView.this.getContext());
      View itemView = inflater.inflate(AppResources.LayoutIds.j2, parent, false);
      return new OtherIssueViewHolder(itemView);
    }

    /**
     * The click handler captures the position from binding time and looks the item up in the
     * adapter's own copy, which does not change after construction.
     */
    @Override public void onBindViewHolder(OtherIssueViewHolder holder, final int position) {
      DetailOtherIssueInfo otherIssueInfo = issues.get(position);

      // No placeholder or clearing step is used, so a reused row may keep its earlier cover until
      // Glide finishes loading.
      Glide.with(UserAlsoBoughtHorizontalView.this.getContext()).load(otherIssueInfo.getImageUrl()).asBitmap()
          .into(holder.imageView);
      holder.titleView.setText(otherIssueInfo.getTitle());

      holder.rootView.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View view) {
          UserAlsoBoughtHorizontalView.this.onItemClick(view, issues.get(position));
        }
      });
    }

    @Override public int getItemCount() {
      return issues.size();
    }

    public class OtherIssueViewHolder extends RecyclerView.ViewHolder {

      View rootView;
      ImageView imageView;
      TextView  titleView;

      /**
       * Image and title are found by ids a4 and sm inside layout j2; the whole row view is the
       * click target.
       */
      public OtherIssueViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        imageView = (ImageView) itemView.findViewById(AppResources.ViewIds.a4);
        titleView = (TextView) itemView.findViewById(AppResources.ViewIds.sm);
      }
    }
  }
}
