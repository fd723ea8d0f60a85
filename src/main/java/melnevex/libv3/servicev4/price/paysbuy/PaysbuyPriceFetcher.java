/*
 * Fills prices into search items by asking the price API about all of them in one request and
 * binding the answers. It then looks up bundle parent codes for items that came back without a
 * price. Callers chain with(), init() and start(), and init must come first because start reads
 * the item list and listener that init stored. The listener runs after each price pass and again
 * for each item found in a bundle. On a price error or an expired token, it runs with no prices
 * bound. Items with content type NONE are neither requested nor bound.
 */
package melnevex.libv3.servicev4.price.paysbuy;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.arasthel.asyncjob.AsyncJob;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.AlacarteClientService;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.price.PriceService;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseListInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult;
import melnevex.libv3.servicev4.shop.ShopService;
import melnevex.libv3.servicev4.shop.checker.parentcodevalue.json.BundleCheckerJson;
import melnevex.libv3.ui.search.model.SearchItem;
import config.AppConfig;

public class PaysbuyPriceFetcher {


    /**
     * Items to price, set by init and passed to bindRealPrice by start.
     */
    private List<SearchItem> mNoPriceFeatureItemInfo;
    /**
     * Completion listener from init; getPriceInfo calls it directly on an error or an expired
     * token.
     */
    private AsyncJob.AsyncResultAction<Void> mOnfinishBinding;
    private String producttype_subscription = "subscribe";
    /**
     * Product type strings sent in the request; toPaysbuyRequestInfo picks one of these for each
     * content type.
     */
    private String producttype_book = "book";
    private String producttype_audio = "audio";
    private String producttype_skilllane = "skilllane";
    private ShopService shopApi;
    private PriceService priceApi;

    /**
     * Private, so instances come only from with().
     */
    private PaysbuyPriceFetcher() {
        shopApi = AlacarteClientService.INSTANCE.getShopApi();
        priceApi = AlacarteClientService.INSTANCE.getPriceApi();
    }

    /**
     * Sends one price request for the whole list and hands the result action a map from product
     * code to price info.
     */
    private void getPriceInfo(List<SearchItem> searchItemList, final AsyncJob.AsyncResultAction<ArrayMap<String, PaysbuyPriceFetchResponseInfo>> resultAction) {
        String token = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
        // The business id sent with price and bundle requests is the storage folder name.
        String businessID = StorageUtil.folderName;
        NewAlacarteClientService.Companion.getInstance().getPriceAPI().requestItemsPrice(toPaysbuyRequestInfo(searchItemList),businessID,token, new ApiCallback<PaysbuyPriceFetchResponseResult>() {
            @Override
            public void onCachingBody(PaysbuyPriceFetchResponseResult paysbuyPriceFetchResponseResult) {
                // A cached body and a completed body are handled the same way, so when both arrive
                // the result action runs twice and the items are rebound with the later prices.
                PaysbuyPriceFetchResponseListInfo data = paysbuyPriceFetchResponseResult.getData();
                ArrayMap<String, PaysbuyPriceFetchResponseInfo> itemPriceList = new ArrayMap<>();
                for (PaysbuyPriceFetchResponseInfo m : data.getItems()) {
                    // A repeated product code keeps the last entry, because put replaces the
                    // earlier value.
                    itemPriceList.put(m.getProductCode(), m);
                }
                resultAction.onResult(itemPriceList);
            }

            @Override
            public void onComplete(PaysbuyPriceFetchResponseResult paysbuyPriceFetchResponseResult) {
                PaysbuyPriceFetchResponseListInfo data = paysbuyPriceFetchResponseResult.getData();
                ArrayMap<String, PaysbuyPriceFetchResponseInfo> itemPriceList = new ArrayMap<>();
                for (PaysbuyPriceFetchResponseInfo m : data.getItems()) {
                    itemPriceList.put(m.getProductCode(), m);
                }
                resultAction.onResult(itemPriceList);
            }

            // On error or token expiry no prices are delivered; only the completion listener is called.
            @Override
            public void onError(@NotNull ApiError apiError) {
                mOnfinishBinding.onResult(null);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
                mOnfinishBinding.onResult(null);
            }
        });
    }


    /**
     * Asks the shop API whether the item belongs to a bundle. If the parent code is non-empty, it
     * stores that code, shows the bundle price text and calls the listener again. An empty answer,
     * an error or an expired token leaves the item showing "Coming soon" and makes no listener
     * call.
     */
    private void requestParentCode(final AsyncJob.AsyncResultAction<Void> onfinishBinding, final SearchItem itemInfo) {
        String businessID = StorageUtil.folderName;
        String bookcode = itemInfo.getIssueCode();
        String token = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();

        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBundleParentCode(businessID,bookcode,token, new ApiCallback<BundleCheckerJson>() {
            @Override
            public void onCachingBody(BundleCheckerJson bundleCheckerJson) {
                if (bundleCheckerJson != null && bundleCheckerJson.getData() != null && !TextUtils.isEmpty(bundleCheckerJson.getData().getValue())) {
                    itemInfo.setParentCode(bundleCheckerJson.getData().getValue());
                    itemInfo.setPriceText(AppConfig.getInstance().getContext().getString(AppResources.StringIds.bundle_price_text));
                    onfinishBinding.onResult(null);
                }
            }

            @Override
            public void onComplete(BundleCheckerJson bundleCheckerJson) {
                if (bundleCheckerJson != null && bundleCheckerJson.getData() != null && !TextUtils.isEmpty(bundleCheckerJson.getData().getValue())) {
                    itemInfo.setParentCode(bundleCheckerJson.getData().getValue());
                    itemInfo.setPriceText(AppConfig.getInstance().getContext().getString(AppResources.StringIds.bundle_price_text));
                    onfinishBinding.onResult(null);
                }
            }

            // Errors and expired tokens are ignored here; the listener already ran after the price
            // pass in bindRealPrice.
            @Override
            public void onError(@NotNull ApiError apiError) {

            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });

    }

    /**
     * Maps items to request entries: NONE is skipped, AUDIO sends "audio", SKILLLANE sends
     * "skilllane", and any other type sends "book". For example, AUDIO, NONE, SKILLLANE yields two
     * entries, audio then skilllane, and an empty list yields an empty request.
     */
    private List<PaysbuyPriceFetchRequestInfo> toPaysbuyRequestInfo(List<SearchItem> searchItems) {
        List<PaysbuyPriceFetchRequestInfo> paysbuyPriceFetchRequestInfos = new ArrayList<>();
        for (SearchItem item : searchItems) {
            ContentType contentType = item.getContentType();
            if (contentType == ContentType.NONE)
            {
                continue;
            } else if (contentType == ContentType.AUDIO)
            {
                paysbuyPriceFetchRequestInfos.add(new PaysbuyPriceFetchRequestInfo(item.getPaymentProductId(), producttype_audio, item.getPaymentMethodCode()));
            } else if (contentType == ContentType.SKILLLANE)
            {
                paysbuyPriceFetchRequestInfos.add(new PaysbuyPriceFetchRequestInfo(item.getPaymentProductId(), producttype_skilllane, item.getPaymentMethodCode()));
            } else
            {
                paysbuyPriceFetchRequestInfos.add(new PaysbuyPriceFetchRequestInfo(item.getPaymentProductId(), producttype_book, item.getPaymentMethodCode()));
            }
        }
        return paysbuyPriceFetchRequestInfos;
    }

    /**
     * Stores the items and listener for start(); it sends no request itself.
     */
    public PaysbuyPriceFetcher init(List<SearchItem> notFoundFromJson, AsyncJob.AsyncResultAction<Void> onfinishBinding) {
        this.mNoPriceFeatureItemInfo = notFoundFromJson;
        this.mOnfinishBinding = onfinishBinding;
        return this;
    }

    /**
     * Matches each answer to its item by payment product id, which the request sent as productId
     * and the answer returns as productCode.
     */
    private void bindRealPrice(final List<SearchItem> datas, final AsyncJob.AsyncResultAction<Void> onfinishBinding) {
        getPriceInfo(datas, new AsyncJob.AsyncResultAction<ArrayMap<String, PaysbuyPriceFetchResponseInfo>>() {
            @Override
            public void onResult(ArrayMap<String, PaysbuyPriceFetchResponseInfo> mFoundFromPaysBuy) {
                for (final SearchItem itemInfo : datas) {
                    // NONE items were not requested, so they are left untouched.
                    if (itemInfo.getContentType() == ContentType.NONE) continue;
                    PaysbuyPriceFetchResponseInfo paysbuyPriceFetchResponseInfo = mFoundFromPaysBuy.get(itemInfo.getPaymentProductId());
                    if (paysbuyPriceFetchResponseInfo == null) {
                        // No own price: the item may only be sold inside a bundle
                        itemInfo.setPriceText("Coming soon");
                        // Asynchronous; neither the loop nor the listener call below waits for it.
                        requestParentCode(onfinishBinding, itemInfo);
                    } else {
                        itemInfo.setPriceText(paysbuyPriceFetchResponseInfo.getPriceText());
                        itemInfo.setPrice(paysbuyPriceFetchResponseInfo.getPrice());
                    }
                }
                // Runs once the price pass is bound, before any bundle lookup has answered.
                onfinishBinding.onResult(null);
            }
        });
    }

    public static PaysbuyPriceFetcher with() {
        return new PaysbuyPriceFetcher();
    }

    /**
     * Returns at once; prices arrive later through the listener.
     */
    public PaysbuyPriceFetcher start() {
        bindRealPrice(mNoPriceFeatureItemInfo, mOnfinishBinding);
        return this;
    }
}
