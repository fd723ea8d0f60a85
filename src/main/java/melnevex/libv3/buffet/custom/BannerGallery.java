/*
 * Shows banners in a Gallery that seems endless, with one indicator dot per banner and an
 * automatic slideshow. The adapter reports size × loopSize items and maps each position back with
 * modulo. setInfo stores the banners and waits for a remote-config fetch. onConfigLoaded may put a
 * migration banner first, starts the slideshow, jumps to the middle of the range and builds the
 * dots once. slideRunnable reposts itself every 5 seconds and skips a step when isTouching was set
 * since the last tick.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.BannerInfo;
import melnevex.lib.remoteconfig.RemoteConfigItem;
import melnevex.lib.remoteconfig.RemoteConfigManager;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import logging.Logger;

public class BannerGallery extends LinearLayout {
  private Gallery gallery;
  private ArrayAdapter<BannerInfo> adapter;
  private AdapterView.OnItemClickListener itemClickListener;
  /**
   * Repeat factor for the virtual list. For example, 3 banners give 3000 positions, and position
   * 1234 shows banner 1234 % 3 = 1.
   */
  private int loopSize = 1000;
  private Handler handler = new Handler();
  private LinearLayout indicatorContainer;
  private List<ImageView> indicatorViews = new ArrayList<>();
  private int currentIndicator = 0;
  private List<BannerInfo> bannerInfos = new ArrayList<>();
  private BannerChangeListener bannerChangeListener;
  private SwipeRefreshHelper pullToRefreshListener;
  /**
   * Set by a touch on the gallery or by a slideshow start, and cleared on every tick, so each set
   * delays the next automatic slide by one tick.
   */
  private boolean isTouching;

  public BannerGallery(Context context) {
    super(context);
    LayoutInflater layoutInflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    LinearLayout layout =
        (LinearLayout) layoutInflater.inflate(AppResources.LayoutIds.bannerGallery, this, true);

    gallery = (Gallery) layout.findViewById(AppResources.ViewIds.gallery);
    indicatorContainer =
        (LinearLayout) layout.findViewById(AppResources.ViewIds.indicatorContainer);

    adapter =
        new ArrayAdapter<BannerInfo>(context, 0) {
          @Override
          public BannerInfo getItem(int position) {
            // Returns null when there are no banners; getCount is then 0.
            if (bannerInfos.size() == 0) return null;
            return bannerInfos.get(position % bannerInfos.size());
          }

          @Override
          public int getCount() {
            if (bannerInfos.isEmpty()) return 0;
            return bannerInfos.size() * loopSize;
          }

          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
              LayoutInflater inflater =
                  (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

              convertView =
                  inflater.inflate(AppResources.LayoutIds.bannerItem, null, false);
            }
            ImageView img = (ImageView) convertView.findViewById(AppResources.ViewIds.bannerImage);

            try
            {
              // Any exception from the item lookup or Glide is caught and printed, so one bad
              // banner does not stop the row from being returned.
              Glide.with(getContext()).load(getItem(position).getImageUrl()).into(img);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }

            return convertView;
          }
        };

    gallery.setAdapter(adapter);
    gallery.setSpacing(1);
    // This starting position is replaced by onConfigLoaded once banners arrive.
    gallery.setSelection(2);

    gallery
        .setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.v("Changed----->", "" + i);
                // Reduces the virtual position to a banner index for the dots. For example,
                // position 1502 with 3 banners selects dot 2.
                selectIndicator(i % bannerInfos.size());
              }

              @Override
              public void onNothingSelected(AdapterView<?> adapterView) {}
            });

    // This listener is replaced whenever setOnItemClickListener is called.
    gallery.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.v("20210514", "BannerGallery onItemClick position: "+position);
            BannerInfo selectedBanner = adapter.getItem(position);
          }
        });

    gallery.setOnTouchListener(
        new OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            // Any touch on the gallery disables the surrounding pull-to-refresh, so horizontal
            // drags are not read as a refresh. It is re-enabled when the gesture ends or is
            // cancelled.
            if (pullToRefreshListener != null) {
              pullToRefreshListener.getRefreshLayout().setEnabled(false);
            }
            switch (action) {
              case MotionEvent.ACTION_CANCEL:
              case MotionEvent.ACTION_UP:
                if (pullToRefreshListener != null) {
                  pullToRefreshListener.getRefreshLayout().setEnabled(true);
                }
                break;
            }
            // Marks the touch so the next slideshow tick skips its step.
            if (view.getId() == AppResources.ViewIds.gallery) isTouching = true;

            // Returns false so the Gallery still handles the touch itself for scrolling and
            // clicks.
            return false;
          }
        });
  }

  private void initCircleIndicator() {
    Log.d("20210514","BannerGallery initCircleIndicator _list.size(): "+bannerInfos.size());
    // Clears the old dots before adding one per banner, keeping dot indexes equal to banner
    // indexes.
    indicatorContainer.removeAllViews();
    indicatorViews.clear();
    RelativeLayout.LayoutParams params;
    int count = bannerInfos.size();

    for (int i = 0; i < count; i++) {
      ImageView imgView = new ImageView(getContext());
      params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      imgView.setLayoutParams(params);
      int padding = (int) getResources().getDimension(AppResources.DimenRes.indicatorPadding);
      imgView.setPadding(padding, padding, padding, padding);

      imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

      imgView.setImageResource(melnevex.lib.AppResources.DrawableRes.indicatorDot);
      imgView.setClickable(false);
      indicatorContainer.addView(imgView);
      indicatorViews.add(imgView);
    }
    // Raises the dot row above its siblings in drawing order.
    indicatorContainer.bringToFront();
  }

  /** Prepends the remote-config banner, if enabled, and starts the slideshow. */
  private void onConfigLoaded(Task task) {
    // After a failed fetch only the given banners show. The remote banner is added only when its
    // config is enabled and has a non-empty image URL. It goes to index 0, becoming banner 0 and
    // dot 0 in the caller's own list.
    if (task.isSuccessful()) {
      RemoteConfigItem item = RemoteConfigManager.INSTANCE.getMigrationBanner();
      if (item != null && Boolean.TRUE.equals(item.isEnabled())) {
        String imageUrl = item.getImageUrl();
        if(imageUrl != null && !imageUrl.isEmpty()){
          BannerInfo banner = new BannerInfo();
          banner.setImageUrl(imageUrl);
          banner.setLinkUrl(item.getLinkUrl());
          bannerInfos.add(0, banner);
        }
      }
    }
    // startBannerRun selects 0 first; the middle selection below overrides it once the adapter
    // knows the new count.
    startBannerRun();
    adapter.notifyDataSetChanged();
    Log.v("20210514","BannerGallery setInfo (_list.size() * maxSize) / 2): "+bannerInfos.size() * loopSize / 2);
    // Starts halfway through the virtual range so the user can scroll either way. For example, 4
    // banners give 4 * 1000 / 2 = 2000, which shows banner 0.
    gallery.setSelection(bannerInfos.size() * loopSize / 2);
    // Dots are built only while none exist, which is the first load.
    if (indicatorViews != null && indicatorViews.size() <= 0) initCircleIndicator();
  }

  private void startBannerRun() {
    Log.v("20210514", "BannerGallery startBannerRun");
    gallery.setSelection(0);

    // With one banner there is nothing to slide to, so nothing is posted. isTouching is set first,
    // so the immediate first tick only schedules the next one. removeCallbacks keeps repeated
    // starts from running two loops.
    if (handler != null && bannerInfos.size() > 1) {
      isTouching = true;
      handler.removeCallbacks(slideRunnable);
      handler.post(slideRunnable);
    }
  }

  private void selectIndicator(int i) {
    // Ignores indexes with no matching dot, such as before initCircleIndicator has run.
    if (indicatorViews == null || i >= indicatorViews.size()) return;

    if (indicatorViews.isEmpty()) return;

    // Unselects the previous dot by its stored index, so only one dot is selected at a time.
    indicatorViews.get(currentIndicator).setSelected(false);
    indicatorViews.get(i).setSelected(true);
    currentIndicator = i;

  }

  @Override
  protected void onAttachedToWindow() {
    Logger.log("bannerrun", "onAttachedToWindow");
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    Logger.log("bannerrun", "onDetachedFromWindow");
    // Stops the loop; reattaching does not restart it, but setStartOrStopBanner(true) does.
    handler.removeCallbacks(slideRunnable);
    super.onDetachedFromWindow();
  }

  public void setInfo(List<BannerInfo> bannerInfos) {
    // Keeps the caller's list by reference, and display waits until the remote-config fetch
    // completes.
    this.bannerInfos = bannerInfos;
    RemoteConfigManager.INSTANCE.fetchAndActivate(task -> onConfigLoaded((task)));
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    this.itemClickListener = listener;
    // Replaces the constructor's click listener; the positions it receives are virtual positions
    // in the looped range.
    gallery.setOnItemClickListener(itemClickListener);
  }

  public void setStartOrStopBanner(boolean isStart) {
    Log.v("20210514", "BannerGallery setStartOrStopBanner isStart: "+isStart);
    if(isStart)
      startBannerRun();
    else
      handler.removeCallbacks(slideRunnable);
  }

  // Advances the banner every 5 seconds unless the user touched it since the last tick.
  private Runnable slideRunnable =
      new Runnable() {
        @Override
        public void run() {
          if (!isTouching) {
            Logger.log("bannerrun", "slide banner");
            if (bannerChangeListener != null) {
              bannerChangeListener.onBannerSlid();
            }
            // At the last virtual position it jumps back to 0. Otherwise a DPAD-right key event
            // moves the Gallery one item forward.
            if (gallery.getSelectedItemPosition() == gallery.getCount() - 1) {
              gallery.setSelection(0);
            } else {
              gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
          }
          // Cleared after every tick, so a touch blocks only the next slide.
          isTouching = false;
          // Reposts itself, so the loop runs until removeCallbacks removes it.
          handler.postDelayed(this, 5000);
        }
      };

  public void setOnBannerChangeListener(BannerChangeListener listener) {
    this.bannerChangeListener = listener;
  }

  public void setPullToRefresh(SwipeRefreshHelper listener) {
    this.pullToRefreshListener = listener;
  }

  public interface BannerChangeListener {
    public void onBannerSlid();
  }
}
