/*
 * Specializes GalleryShopFeature for audio by supplying AudioDiscoverItemView items built with the
 * content type's int value and the stored Activity. A click on an item whose sample is active asks
 * quickActionListener to pause. Otherwise it asks the listener to play that item's sample, passing
 * this feature's adapter.
 */
package melnevex.libv3.buffet.custom;

import android.app.Activity;
import android.view.View;

import discover.DiscoverCallback;
import discover.SeeAllListener;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.buffet.itemview.AudioDiscoverItemView;

public class AudioGalleryShopFeature extends GalleryShopFeature {

  private Activity activity;

  public AudioGalleryShopFeature(
      Activity activity,
      SeeAllListener seeAllListener,
      DiscoverCallback discoverCallback,
      ContentType contentType) {
    super(activity, seeAllListener, discoverCallback, contentType);

    // Kept so each item view created later receives the Activity alongside the view's Context.
    this.activity = activity;
  }

  @Override
  protected View createItemView() {
    return new AudioDiscoverItemView(getContext(), contentType.getIntValue(), activity) {
      @Override
      public void onItemClick(MagazineInfo item) {
        if (item.isActivePlaySample()) {
          quickActionListener.onPauseSample();
        } else {
          quickActionListener.onPlaySample(item, AudioGalleryShopFeature.this.getAdapter());
        }
      }
    };
  }
}
