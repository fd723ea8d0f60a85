/*
 * Shows the shop's featured audio widgets in a HorizontalAudioMainView, loads their prices and
 * plays short audio samples on request. requestFeature fetches the widget list and keeps only the
 * widgets that hold items in audioList. It clears the code maps and passes the list to
 * fetchPaysbuyPrices, whose fetcher callback writes prices back onto the items before the view is
 * reloaded. Item taps arrive through itemListener: onDetails drives sample playback through
 * requestSample and preparePlayer on the MediaPlayer from AudioPlayerManager, while other actions
 * open details, share, add to the library or show a price dialog. loadingDialog is created in
 * onCreate and must exist before any load or sample request, and stopPlayback runs before
 * navigation so a sample does not keep playing.
 */
package melnevex.libv3.ui.audio.feature;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.arasthel.asyncjob.AsyncJob;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.ookbeeme.service.ActionResult;
import app.feed.model.AudioBookInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.AppResources;
import melnevex.libv3.analytics.ItemActionAnalytics;
import melnevex.libv3.service.paysb.PriceService2;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.ItemView.HorizontalAudioMainView;
import melnevex.libv3.ui.audio.ItemView.ItemActionListener;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.search.model.AudioSearchItem;
import melnevex.libv3.ui.search.model.SearchItem;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogInfo;
import melnevex.libv3.utilities.ShareHelper;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.NavigationHelper;

/**
 * Receives events through update and item actions through itemListener; mainTab is set only by the
 * one-argument constructor.
 */
public class FeatureAudioFragment extends BaseFragment {
    /**
     * Holds the needPrice flag of the last requestFeature call, so refreshFeature repeats the same
     * price mode as the last load.
     */
    private boolean forceReload = false;
    /**
     * Set true only after a valid feature result; the two IfNeeded methods skip the request once
     * it is set.
     */
    private boolean loaded;
    /**
     * Marks a request started by refreshFeature; onComplete and onError read it to end the
     * pull-refresh state and then clear it.
     */
    private boolean refreshing;
    /**
     * Last sample response; onDetails reuses it when its audio id matches the tapped item instead
     * of requesting again.
     */
    private AudioBookInfo2 sample;
    private AudioHelper audioPlayerConfig = UserSession2.getInstance().getApiService().getAudioPlayerApi();
    private TimedMessageDialog loadingDialog;
    /**
     * Item whose sample was last started; its active-sample flag tells onDetails whether a tap
     * should stop the sample or switch to another one.
     */
    private AudioBookInfo selectedAudio;
    private HorizontalAudioMainView audioMainView;
    private MainTabController mainTab;
    /**
     * Code of the last menu action, read by each ContentActionHandler at construction; it stays -1
     * until the first action sets it.
     */
    private int menuAction = -1;
    private String logTag = "FeatureAudioFragment :";
    /**
     * Groups items by payment code so one price result can be written onto every item that shares
     * the code; filled by the price methods and cleared on each successful load.
     */
    private Map<String, List<AudioBookInfo>> audiosByCode = new HashMap<>();
    private Map<String, List<SearchItem>> searchItemsByCode = new HashMap<>();
    private List<AudioBookInfo> audioList = new ArrayList<>();
    /**
     * Cancelling the loading dialog while a sample request runs stops playback and clears the
     * item's active-sample flag.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            stopPlayback();
        }
    };
    private Runnable pendingRunnable = null;
    /**
     * Last non-empty currency seen while scanning items in fetchPaysbuyPrices; this single value
     * is used for every PriceInfo built in that pass.
     */
    private String currencyCode;
    private DeepLinkHandler purchaser;
    /**
     * Records whether MusicService was playing when the sample became ready, so the completion
     * listener knows whether to resume it.
     */
    private boolean autoPlay = false;
    /**
     * Handed to the view both as the action listener and as the item-select listener in
     * onCreateView; each handler that uses ContentActionHandler sets menuAction first because the
     * handler reads it when it is built.
     */
    private ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onShare(String url, PopupMenu popup) {
            menuAction = 2;
            ContentActionHandler actionHandler = new ContentActionHandler(getActivity(),
                    ContentType.BOOK.getIntValue(),
                    menuAction);
            actionHandler.fetchPopupMenuItems(url, popup);
            actionHandler.prefetchAudio(url);
            actionHandler.loadAudioWidget(url);
        }

        @Override
        public void onDownload(String url, PopupMenu popup) {
            menuAction = 3;
            // openAudio builds its handler from menuAction, so the value 3 must be set on the line
            // above.
            openAudio(url);
        }

        @Override
        public void onPlay(String url, String code) {
            // Stops the sample before leaving for the audio widget.
            stopPlayback();
            purchaser.openAudioWidgetWithTitle(url, code);
        }

        @Override
        public void onAddToPlaylist(String url, PopupMenu popup, int position) {
            menuAction = 4;
            ContentActionHandler actionHandler = new ContentActionHandler(getActivity(),
                    ContentType.AUDIO.getIntValue(),
                    menuAction);

            actionHandler.removeFromWishListByUrl(url);
        }

        @Override
        public void onInfo(AudioBookInfo item) {
            menuAction = 14;
            stopPlayback();
            // The detail screen is opened with the item's last path segment.
            NavigationHelper.openDetail(getActivity(), item.getLastPathSegment());
        }

        @Override
        public void onReplace(AudioBookInfo info, String url, AudioBookInfo audioModel, int type) {
            stopPlayback();
            purchaser.openAudioFromModel(info, url);
        }

        @Override
        public void onRate(AudioBookInfo item, String url) {
            menuAction = 7;
            // The numeric audio id is turned into a string by concatenation with an empty string
            // and passed twice.
            ShareHelper helper = new ShareHelper(getActivity(), "" + item.getAudioId(), "" +
                    item.getAudioId(), ContentType.AUDIO.getIntValue());
            helper.shareFacebook();
        }

        @Override
        public void onSave(AudioBookInfo item) {
            menuAction = 15;
            ShareHelper helper = new ShareHelper(getActivity(), "" + item.getAudioId(), "" +
                    item.getAudioId(), ContentType.AUDIO.getIntValue());
            helper.shareLine();
        }

        @Override
        public void onUnsave(AudioBookInfo item) {
            menuAction = 8;
            ShareHelper helper = new ShareHelper(getActivity(), "" + item.getAudioId(), "" +
                    item.getAudioId(), ContentType.AUDIO.getIntValue());
            helper.shareTwitter();
        }

        @Override
        public void onPreview(AudioBookInfo info) {
            menuAction = 5;
            stopPlayback();
            showPriceDialog(info);
        }

        @Override
        public void onTagged(AudioBookInfo info, String url) {
            stopPlayback();
            purchaser.openAudioFromModel(info, url);
        }

        @Override
        public void onDetails(AudioBookInfo item) {
            // Tapping the item whose sample is playing stops it; tapping another one switches the sample
            if (selectedAudio != null && selectedAudio.isActiveSample()) {
                new ItemActionAnalytics(ItemActionAnalytics.ClickSource.SHOP).withTitle(selectedAudio.getTitle()).pauseSample(getActivity());
                stopPlayback();
                // After stopping, a null item or the same item ends here, so a second tap acts as
                // a toggle. Example: id 7 is playing; tapping id 7 stops it and returns, while
                // tapping id 9 stops 7 and goes on to play 9.
                if (item == null || selectedAudio.getAudioId() == item.getAudioId())
                    return;
            }
            long time = new Date().getTime();
            // With no active sample, a null item does nothing.
            if (item == null) return;
            new ItemActionAnalytics(ItemActionAnalytics.ClickSource.SHOP).withTitle(item.getTitle()).playSample(getActivity());
            selectedAudio = item;
            // The flag is set before loading starts, so a tap on the same item while its sample
            // loads is handled as a stop.
            selectedAudio.setActiveSample(true);
            // A cached sample with the same id only needs the player prepared; otherwise
            // requestSample fetches it and calls preparePlayer from its callback. Only the request
            // path shows the dialog with cancelListener.
            if (sample == null || sample.getAudioId() != selectedAudio.getAudioId()) {
                requestSample();
            } else {
                loadingDialog.show(false, "Loading");
                preparePlayer();
            }
        }

        @Override
        public void onRemove(AudioBookInfo info) {
            menuAction = 10;
            ShareHelper helper = new ShareHelper(getActivity(), "" + info.getAudioId(), "" +
                    info.getAudioId(), ContentType.AUDIO.getIntValue());
            helper.shareSms();
        }

        @Override
        public void onHide(final AudioBookInfo audio) {
            // The dialog is local to this call and is hidden in both the completion and error
            // callbacks.
            final TimedMessageDialog dialog = new TimedMessageDialog(getActivity());
            dialog.show(false, getString(AppResources.StringIds.addingToLibrary));
            // The library request sends the session token and the item's last path segment; the
            // value 2 is passed as it is.
            ApiClient.Instance.getInstance().getLibraryService().addToLibrary(UserSession2.getInstance().getSession().getSession().getToken(),
                    audio.getLastPathSegment(),
                    2,
                    new ApiCallback<ActionResult>() {
                        @Override
                        public void onComplete(ActionResult response) {
                            dialog.hide();
                            // The success flag in the response data decides the toast; on success
                            // showConfirmDialog offers to open the item.
                            if (response.getData().isSuccess()) {
                                Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                                showConfirmDialog(audio);
                            } else {
                                Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(@NotNull ApiError apiError) {
                            dialog.hide();
                            Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onTokenExpired(@NotNull String message) {

                        }

                        @Override
                        public void onCachingBody(ActionResult response) {

                        }
                    });
        }

        @Override
        public void onLike(AudioBookInfo info) {
            menuAction = 9;
            ShareHelper helper = new ShareHelper(getActivity(), "" + info.getAudioId(), "" +
                    info.getAudioId(), ContentType.AUDIO.getIntValue());
            helper.shareEmail();
        }

        @Override
        public void onFavorite(AudioBookInfo info) {

        }

        @Override
        public void onMenu(AudioBookInfo item, View button) {
            // The menu button behaves like tapping the item, toggling its sample.
            onDetails(item);
        }
    };

    /**
     * Refreshes every tab first when the updateTabsOnLibraryAdd resource flag is true, then shows
     * the library alert; its positive listener does nothing, and its negative listener stops the
     * sample and opens the item's detail.
     */
    private void showConfirmDialog(AudioBookInfo audio) {
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.updateTabsOnLibraryAdd)) {
            SettingHolder.getInstance().getTabHost().refreshAll();
        }

        Resources res = getActivity().getResources();
        // Example: for the title Rain the message is the prefix, a line break, "Rain" in quotes, a
        // space and the suffix.
        String messagText = res.getString(AppResources.StringIds.addedToLibraryPrefix) + "\n\"" + audio.getTitle() + "\" " + res.getString(AppResources.StringIds.addedToLibrarySuffix);
        DialogHelper.showAlertDialog(getActivity(),
                true,
                res.getString(AppResources.StringIds.libraryDialogTitle),
                messagText,
                res.getString(AppResources.StringIds.libraryDialogPositive),
                res.getString(AppResources.StringIds.libraryDialogNegative),
                false,
                true,
                new DialogHelper.OnPositiveListener() {
                    @Override
                    public void onClick() {
                    }
                },
                new DialogHelper.OnNegativeListener() {
                    @Override
                    public void onClick() {
                        stopPlayback();
                        NavigationHelper.openDetail(getActivity(), audio.getLastPathSegment());
                    }
                });
    }

    /**
     * Passed to the view so a pull-to-refresh reloads the feature list.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            refreshFeature();
        }
    };

    /**
     * Registered with MusicService alongside the sample player in onPrepared, so a stop requested
     * there ends the sample here.
     */
    private MusicService.MusicServiceCallback playerListener = new MusicService.MusicServiceCallback() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };

    /**
     * Also hides the loading dialog, so a failed load does not leave it on screen.
     */
    private void showFetchError() {
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
        loadingDialog.hide();
    }


    /**
     * Shows a cancellable loading dialog, fetches the selected item's sample, then stores it and
     * prepares the player; on error it hides the dialog and stops playback.
     */
    private void requestSample() {

        loadingDialog.show(false, "Loading", cancelListener);
        // The audio id is the last segment of the item's url
        int splitLength = selectedAudio.getLinkUrl().split("/").length;
        // Example: a url ending a/b/xyz splits into three parts and index 2 gives xyz.
        // String.split drops trailing empty parts, so a url ending a/b/ gives b.
        String remoteId = selectedAudio.getLinkUrl().split("/")[splitLength - 1];
        // The sample request takes that segment as it is (a code).
        ApiClient.Instance.getInstance().getAudioService().getAudioSample(StorageUtil.folderName, remoteId, new ApiCallback<AudioResponse>() {
            @Override
            public void onCachingBody(AudioResponse response) {
            }

            @Override
            public void onComplete(AudioResponse result) {
                // Stored before preparing because preparePlayer reads its file url, and later taps
                // on the same item reuse it.
                sample = result.getData();
                preparePlayer();
            }

            @Override
            public void onError(@NotNull ApiError error) {
                Logger.log("Audio.Sample", "REQUEST FAILED");
                loadingDialog.hide();
                stopPlayback();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    /**
     * Walks every item of every widget and skips items without a payment-method id. Each remaining
     * item goes into searchItems and paymentCodes at the same index and into the two code maps;
     * the fetcher then fills the search items' prices and the callback turns them into PriceInfo
     * entries.
     */
    private void fetchPaysbuyPrices(List<AudioBookInfo> featureList) {
        List<SearchItem> searchItems = new ArrayList<>();
        ArrayList<String> paymentCodes = new ArrayList<>();
        List<PriceInfo> priceInfos = new ArrayList<>();
        for (int i = 0; i < featureList.size(); i++) {
            List<AudioBookInfo> otherAudios = featureList.get(i).getWidgets();
            for (int j = 0; j < featureList.get(i).getWidgets().size(); j++) {
                // Each item with a currency overwrites the previous one, so the last wins.
                // Example: items with THB, none, USD leave USD.
                if (!TextUtils.isEmpty(featureList.get(i).getWidgets().get(j).getCurrency())) {
                    currencyCode = featureList.get(i).getWidgets().get(j).getCurrency();
                }
                // Only the first entry in the item's other-payment-method list supplies the code.
                String paymentCode = "";
                if (featureList.get(i).getWidgets().get(j).getOtherPaymentMethodInfoList() != null &&
                        featureList.get(i).getWidgets().get(j).getOtherPaymentMethodInfoList().size() > 0) {
                    paymentCode = featureList.get(i).getWidgets().get(j).getOtherPaymentMethodInfoList().get(0).getPaymentMethodId();
                }
                // Skipped items get no price and are added to neither list, so searchItems and
                // paymentCodes stay aligned index by index.
                if (paymentCode == null || paymentCode.isEmpty()) {
                    continue;
                }
                paymentCodes.add(paymentCode);
                // These maps are fields, cleared on each feature load, and new items are
                // appended to them. Several items that share a code all receive the same price.
                List<AudioBookInfo> codeAudioList = audiosByCode.get(paymentCode);
                List<SearchItem> codeSearchList = searchItemsByCode.get(paymentCode);
                if (codeAudioList == null) {
                    codeAudioList = new ArrayList<>();
                    audiosByCode.put(paymentCode, codeAudioList);
                }
                if (codeSearchList == null) {
                    codeSearchList = new ArrayList<>();
                    searchItemsByCode.put(paymentCode, codeSearchList);
                }
                codeAudioList.add(featureList.get(i).getWidgets().get(j));
                AudioSearchItem searchItem = new AudioSearchItem(featureList.get(i).getWidgets().get(j));
                searchItems.add(searchItem);
                codeSearchList.add(searchItem);
            }
        }
        // The callback builds PriceInfo entries from the search items after the fetcher has filled
        // their prices. Each item's payment-method id becomes the code that applySearchPrices looks up.
        PaysbuyPriceFetcher priceFetcher = PaysbuyPriceFetcher.with().init(searchItems, new AsyncJob.AsyncResultAction<Void>() {
            @Override
            public void onResult(Void result) {
                // Cleared before rebuilding, so the list holds only entries from this result.
                priceInfos.clear();

                for (int i = 0; i < searchItems.size(); i++) {
                    // paymentCodes and searchItems were appended together, so index i refers to
                    // the same item in both. The currency index comes from currencyIndexOf, for
                    // example USD gives 1; the fixed strings, false and 0 are passed as they are.
                    PriceInfo priceInfo = new PriceInfo(paymentCodes.get(i),
                            currencyIndexOf(currencyCode),
                            "id",
                            "inappId",
                            false,
                            searchItems.get(i).getPaymentMethodCode(),
                            Double.valueOf(searchItems.get(i).getPrice()),
                            searchItems.get(i).getPriceText(),
                            searchItems.get(i).getPaymentProductId(),
                            0);
                    priceInfos.add(priceInfo);
                }

                Log.i(logTag, "onRequestPriceSuccess : ");

                // Prices are written onto the items in audiosByCode, and then the view is
                // reloaded.
                applySearchPrices(priceInfos, searchItemsByCode, audiosByCode);
            }
        });
        // The fetch begins only here; onResult runs once the fetcher finishes.
        priceFetcher.start();
    }

    /**
     * Prices items by their PaysBuy product id through PriceService2 and groups them in
     * audiosByCode only. On success applyPaysbuyPrices writes the prices and reloads the view; on
     * failure only a log line is written and the items keep their current prices.
     */
    private void fetchPricesFromService(List<AudioBookInfo> featureList) {
        PriceService2 priceService = new PriceService2(getActivity());
        ArrayList<String> paymentCodes = new ArrayList<>();
        List<PriceInfo> priceInfos = new ArrayList<>();
        for (int i = 0; i < featureList.size(); i++) {
            List<AudioBookInfo> otherAudios = featureList.get(i).getWidgets();
            for (AudioBookInfo audioBookInfo : otherAudios) {
                String paymentCode = audioBookInfo.getPaysBuyProductId();
                if (paymentCode == null || paymentCode.isEmpty()) {
                    continue;
                }
                paymentCodes.add(paymentCode);
                List<AudioBookInfo> codeAudioList = audiosByCode.get(paymentCode);
                if (codeAudioList == null) {
                    codeAudioList = new ArrayList<>();
                    audiosByCode.put(paymentCode, codeAudioList);
                }
                codeAudioList.add(audioBookInfo);
                Log.i(logTag, "Mapping : " + paymentCode + " \n with : " + audioBookInfo.getTitle() + " \n and Free value is " + audioBookInfo.isFree());
            }
        }
        priceService.fetchPrices(paymentCodes, new PriceService2.PriceCallback() {
            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> result) {
                priceInfos.clear();
                priceInfos.addAll(result);
                Log.i(logTag, "onRequestPriceSuccess : ");
                applyPaysbuyPrices(result, audiosByCode);
            }

            @Override
            public void onLoadFailed() {
                Log.i(logTag, "onRequestPriceFail");
            }
        });
    }

    // Maps a currency code to the currency index used by PriceInfo
    private int currencyIndexOf(String currency) {
        // Null returns -1, like any unknown code. Example: THB gives 0 and JPY gives -1; the match
        // is case-sensitive, so usd also gives -1.
        if (currency == null) {
            return -1;
        }
        switch (currency) {
            case "USD":
                return 1;
            case "THB":
                return 0;
            case "EUR":
                return 2;
            case "VND":
                return 3;
            case "PHP":
                return 4;
        }
        return -1;
    }

    /**
     * Creates the dialog once; later calls keep the same instance, so every show and hide targets
     * one dialog.
     */
    private void ensureDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    /**
     * Sets the sample url on the shared player, starts asynchronous preparation and registers the
     * prepared and completion listeners. When prepared, the player is handed to MusicService, the
     * current music state is saved, music is paused, the sample starts and the dialog is hidden.
     */
    private void preparePlayer() {
        try {
            // setDataSource needs an idle player; stopPlayback and the completion listener reset
            // it to that state.
            getMediaPlayer().setDataSource(sample.getSampleFileUrl());
            getMediaPlayer().prepareAsync();
            Logger.log("Audio.Sample", "Preparing");
            getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mediaPlayer, playerListener);
                        // Read before pausing. Example: if music was playing, autoPlay becomes
                        // true and the music resumes when the sample ends; if not, it stays
                        // paused.
                        if (MusicService.getInstance().isPlaying()) {
                            autoPlay = true;
                        } else {
                            autoPlay = false;
                        }
                    }
                    // This static pause runs even when no MusicService instance exists.
                    MusicService.pausePlayback();
                    mediaPlayer.start();
                    loadingDialog.hide();
                }
            });

            getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (MusicService.getInstance() != null) {
                        // Removes the finished sample player from MusicService.
                        MusicService.getInstance().setSamplePlayer(null, playerListener);
                    }
                    // Returns the player to idle so the next preparePlayer can set a new data
                    // source.
                    mp.reset();
                    // Resume the music that was playing before the sample started
                    if (autoPlay) {
                        MusicService.resumePlayback();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and shows the fetch error when the result, its inner result or its widget list
     * is null. Any exception while reading them, such as a null result, is handled the same way.
     */
    private boolean isResultValid(ObAudioWidgetCoreRequestResult result) {
        try {
            if (result.getResult() == null || result.getResult().getWidgets() == null) {
                showFetchError();
                return false;
            }
        } catch (Exception e) {
            showFetchError();
            return false;
        }
        return true;
    }

    /**
     * Writes each price onto every item grouped under its code; codes with no items are passed
     * over. The whole audioList is then set and loaded again so the new prices show.
     */
    private void applyPaysbuyPrices(List<PriceInfo> result, Map<String, List<AudioBookInfo>> map) {
        for (PriceInfo priceInfo : result) {
            List<AudioBookInfo> data = map.get(priceInfo.getCode());
            if (data != null) {
                for (AudioBookInfo info : data) {
                    // Each item gets the value from parseToolderPrice of the matching PriceInfo.
                    info.setPrice(priceInfo.parseToolderPrice());
                    Log.i(logTag, "onRequestPriceSuccess : price " + priceInfo.getPriceText());
                }
            }
        }
        audioMainView.setInfo(audioList);
        audioMainView.loadItems(audioList);
    }

    /**
     * Writes prices by code onto the items in map, then sets and reloads the view with audioList.
     */
    private void applySearchPrices(List<PriceInfo> result, Map<String, List<SearchItem>> searchMap,
                                   Map<String, List<AudioBookInfo>> map) {
        for (PriceInfo priceInfo : result) {
            List<AudioBookInfo> data = map.get(priceInfo.getCode());
            if (data != null) {
                for (AudioBookInfo info : data) {
                    info.setPrice(priceInfo.parseToolderPrice());
                    Log.i(logTag, "onRequestPriceSuccess : price " + priceInfo.getPriceText());
                }
            }
        }
        audioMainView.setInfo(audioList);
        audioMainView.loadItems(audioList);
    }

    /**
     * Builds a handler with the current menuAction and loads the audio widget for the url.
     */
    private void openAudio(String url) {
        ContentActionHandler actionHandler = new ContentActionHandler(getActivity(),
                ContentType.AUDIO.getIntValue(),
                menuAction
        );
        actionHandler.loadAudioWidget(url);
    }

    /**
     * Like openAudio, but the pending code is set before the widget loads so the handler has it
     * when loading starts.
     */
    private void openAudioDetail(String url, String code) {
        ContentActionHandler actionHandler = new ContentActionHandler(getActivity(),
                ContentType.AUDIO.getIntValue(),
                menuAction
        );
        actionHandler.setPendingCode(code);
        actionHandler.loadAudioWidget(url);
    }

    /**
     * Marks the request as a refresh and repeats the price mode of the last load.
     */
    private void refreshFeature() {
        refreshing = true;
        requestFeature(forceReload);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void initContent() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Stops the sample and shows the price dialog for the item in the child fragment manager;
     * onPurchaseFinished does nothing here.
     */
    private void showPriceDialog(AudioBookInfo info) {
        stopPlayback();
        ViewPriceManager purchaseRequest = new ViewPriceManager(new PriceDialogInfo(info), this.getActivity()) {

            @Override
            public void onPurchaseFinished() {
            }
        };
        purchaseRequest.showPriceDialog(getChildFragmentManager());
    }

    /**
     * Saves needPrice into forceReload before requesting the audio feature list.
     */
    private void requestFeature(boolean needPrice) {
        forceReload = needPrice;
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestFeature(ContentType.AUDIO.getIntValue(), needPrice, new ApiCallback<ObAudioWidgetCoreRequestResult>() {

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult result) {

            }

            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult result) {
                // An invalid result has already shown the error; loaded stays false, so a later
                // IfNeeded call tries again.
                if (!isResultValid(result)) {
                    return;
                }
                loaded = true;
                // Cleared before refilling, so the list and maps hold only items from this load.
                audioList.clear();
                audiosByCode.clear();
                searchItemsByCode.clear();

                // Only widgets that contain items are shown
                for (int j = 0; j < result.getResult().getWidgets().size(); j++) {
                    // Example: widgets with 4, 0 and 2 items leave two entries in audioList.
                    if (result.getResult().getWidgets().get(j).getWidgets().size() > 0) {
                        audioList.add(result.getResult().getWidgets().get(j));
                    }
                }

                // A refresh hands the list to setInfoDoRefreshSuccess and skips hiding the loading
                // dialog, then fetches prices the same way.
                if (refreshing) {
                    refreshing = false;
                    audioMainView.setInfoDoRefreshSuccess(audioList);
                    fetchPaysbuyPrices(audioList);
                    return;
                }
                loadingDialog.hide();


                // The view first shows items without prices; fetchPaysbuyPrices reloads them once
                // the prices arrive.
                audioMainView.setInfo(audioList);
                fetchPaysbuyPrices(audioList);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // A failed refresh ends the pull indicator before the error shows; loaded is left
                // as it was.
                if (refreshing) {
                    refreshing = false;
                    audioMainView.setPullRefreshing(false);
                }
                showFetchError();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    public FeatureAudioFragment(MainTabController mainTab) {
        this.mainTab = mainTab;
    }

    /**
     * Loads only until the first success; after that the list changes only through refreshFeature.
     */
    public void requestFeatureIfNeeded() {
        if (!loaded) {
            requestFeature(false);
        }
    }

    /**
     * Like requestFeatureIfNeeded, but with needPrice true, which forceReload keeps for later
     * refreshes.
     */
    public void forceRequestFeatureIfNeeded() {
        if (!loaded) {
            requestFeature(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.log("MyFragment", "attatch");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item handlers call purchaser, so it must be created here before the view exists.
        purchaser = new DeepLinkHandler(getActivity());
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Book Featured");
        // Creates the dialog before any request can show it; onPause and onStop hide it.
        ensureDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and returned again whenever the fragment's view is recreated.
        if (audioMainView == null) {
            audioMainView = new HorizontalAudioMainView(getActivity(), ContentType.BOOK.getIntValue(), refreshListener, itemListener);
            audioMainView.setItemSelectListener(itemListener);
        }
        return audioMainView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Logger.log("MyFragment", "detatch");
    }


    @Override
    public void onPause() {
        Logger.log("Audio.Sample", "onPause");
        loadingDialog.hide();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("Audio.Sample", "onStart");
    }

    @Override
    public void onStop() {
        loadingDialog.hide();
        // Frees the image loader's memory cache while the fragment is stopped.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * REFRESH events show the pull indicator and reload the list; STOP_AUDIO events stop the
     * sample; any other data is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AnalyticEvent) {
            AnalyticEvent event = (AnalyticEvent) data;
            if (event.getType() == AnalyticEvent.REFRESH) {
                audioMainView.setPullRefreshing(true);
                refreshFeature();
            } else if (event.getType() == AnalyticEvent.STOP_AUDIO) {
                stopPlayback();
            }
        }
    }

    /**
     * Clears the active-sample flag first, so the next tap on that item starts a sample instead of
     * stopping one. Stop and reset run only when the player reports that it is playing.
     */
    public void stopPlayback() {
        if (selectedAudio != null) {
            selectedAudio.setActiveSample(false);
        }
        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
            getMediaPlayer().reset();
        }
    }

    /**
     * Leaves mainTab null.
     */
    public FeatureAudioFragment() {
    }

    /**
     * Every player call in this class goes through the player held by AudioPlayerManager's
     * instance.
     */
    private MediaPlayer getMediaPlayer() {
        return AudioPlayerManager.getInstance().getPlayer();
    }
}
