/*
 * Keeps a single shared copy of the see-all magazines response and reports to one listener.
 * Calling refresh or reload asks the catalog service for the list. The cached and completed bodies
 * both replace cachedCore and notify onLoaded, and errors go to onError. Only one listener is
 * held, so setting a new one replaces the old. getMagazines reads whatever was stored last.
 */
package melnevex.libv3.buffet.services.search;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.libv3.buffet.utils.ServiceObserveManager;

public class SeeAllMagazineCache {
  private static SeeAllMagazineCache instance;
  private static final String CACHE_KEY = "key_cache_seeall_magazine";
  private MetaMagazineCore cachedCore;
  private SeeAllListener listener;


  /**
   * Lazy singleton with no synchronization, so it should be first reached from one thread.
   */
  public static  SeeAllMagazineCache getInstance() {
    if(instance == null) {
      instance = new SeeAllMagazineCache();
    }
    return instance;
  }

  /**
   * Returns the shared instance, not necessarily this object, so chained calls act on the
   * singleton.
   */
  public SeeAllMagazineCache refresh(ServiceObserveManager config) {
    fetchMagazines(config);
    return instance;
  }

  /**
   * Returns null until a response with data has been stored, so callers must handle null as well
   * as an empty list.
   */
  public List<MetaMagazineInfo> getMagazines() {
    return cachedCore != null && cachedCore.getData() != null ? cachedCore.getData().getList() : null;
  }

  /**
   * Fetches whether or not a non-empty list is already cached, so it acts the same as refresh.
   */
  public SeeAllMagazineCache reload(ServiceObserveManager config) {
    if(cachedCore != null && cachedCore.getData() != null && cachedCore.getData().getList().size() > 0) {
      fetchMagazines(config);
    }else {
      fetchMagazines(config);
    }
    return instance;
  }

  private void fetchMagazines(ServiceObserveManager config) {
    ApiClient.Instance.getInstance().getCatalogService().getSeeAllMagazines(new ApiCallback<MetaMagazineCore>() {
      @Override
      public void onCachingBody(MetaMagazineCore body) {
        // The cached body is stored and reported before the network result, so the listener may
        // get onLoaded more than once for one fetch.
        cachedCore = body;
        notifyCached(cachedCore);
      }

      @Override
      public void onComplete(MetaMagazineCore data) {
        cachedCore = data;
        notifyCached(data);
      }

      @Override
      public void onError(@NotNull ApiError errorCore) {
        notifyError(errorCore);
      }

      @Override
      public void onTokenExpired(@NotNull String message) {

      }


    });
  }

  private void notifyError(ApiError errorCore) {
    if(listener != null) listener.onError(errorCore);
  }

  private void notifyCached(MetaMagazineCore cachedCore) {
    if(listener != null) listener.onLoaded(cachedCore);
  }

  public String getCacheKey() {
    return CACHE_KEY;
  }

  public void setListener(SeeAllListener listener) {
    this.listener = listener;
  }

  public interface SeeAllListener {
    void onError(ApiError errorCore);
    void onLoaded(MetaMagazineCore cachedCore);
  }

}
