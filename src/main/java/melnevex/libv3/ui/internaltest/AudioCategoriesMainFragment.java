/*
 * Shows a paged list of audio items loaded from one fixed widget key, lets the user re-sort it by
 * date, price or title on the device, and plays short samples without losing the app's main music
 * playback. loadAudio stores the first response in items, starts a price lookup and resets to the
 * default sort, which builds the adapter. Scrolling to the last row calls requestWidgetPage, which
 * appends the next page and prices it through loadPrices and applyPrices. Sample taps go through
 * onDetails, requestSample and prepareAudio on the shared player from AudioPlayerManager, while
 * stopPlayback undoes playback and resumes MusicService when it had been playing. items,
 * pendingLoad, selectedItem, sampleAudio and usingMusicService are shared across these steps.
 */
package melnevex.libv3.ui.internaltest;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AudioCategoryAdapter;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.libv3.ui.listing.ContentAdapter.OnItemClickListener;
import logging.Logger;
import melnevex.lib.ookbeeme.service.ActionResult;
import app.feed.model.AudioBookInfo;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.service.paysb.PriceService2;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.baseclass.BaseContentFragment;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogInfo;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.NavigationHelper;

/**
 * Fields used here but not declared in this class, such as items, recyclerView, loadingDialog,
 * swipeRefresher, selectedSort, pendingLoad, loading and the sort buttons, come from
 * BaseContentFragment.
 */
public class AudioCategoriesMainFragment extends BaseContentFragment<AudioBookInfo> {

    private AudioHelper audioSettings = UserSession2.getInstance().getApiService().getAudioPlayerApi();

    private boolean hasPending = false;
    private AudioCategoryAdapter audioAdapter;
    /**
     * Groups items by navigation hint so that one price per code can be set on every item sharing
     * that code. loadPrices only adds to it and nothing here clears it, so the same item passed
     * again is listed again under its code.
     */
    private Map<String, List<AudioBookInfo>> itemsByCode = new HashMap<>();
    /**
     * Built when the fragment is constructed, so it posts to the looper of that thread;
     * applyPrices uses it to refresh the adapter after the price callback.
     */
    private Handler handler = new Handler();
    private String logTag = "AudioCategoriesMainSortItem ";
    /**
     * The full response from the last successful loadAudio; the item click listener reads its
     * title, so a click before loadAudio has stored a result has no title source.
     */
    private ObAudioWidgetCoreRequestResult widgetResult;
    /**
     * The item whose sample was last requested; its active-sample flag is what onDetails and
     * stopPlayback use to tell whether a sample is in progress.
     */
    private AudioBookInfo selectedItem;
    /**
     * The last sample fetched; onDetails reuses it instead of asking the server again when the
     * tapped item has the same audio id.
     */
    private AudioBookInfo2 sampleAudio;
    /**
     * Set in onPrepared to whether MusicService was playing when the sample started; completion
     * and stopPlayback resume the main playback only when it is true.
     */
    private boolean usingMusicService = false;

    public AudioCategoriesMainFragment(int type, MainTabController mainTabController) {
        super(type, mainTabController);
    }

    /**
     * Given to the loading dialog in requestSample, so cancelling that dialog while the sample
     * loads also stops or resets the player.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            stopPlayback();
        }
    };

    /**
     * Action code handed to ContentActionHandler; each menu handler sets it just before building
     * the handler, and it stays -1 until the first such handler runs.
     */
    private int lastAction = -1;
    /**
     * Receives the per-item actions from the list rows; setupRecycler and replaceItems hand it to
     * the adapter along with the data.
     */
    private melnevex.libv3.ui.audio.ItemView.ItemActionListener itemListener = new melnevex.libv3.ui.audio.ItemView.ItemActionListener() {

        @Override
        public void onShare(String shelfKey, PopupMenu popupMenu) {
            // Unlike the other handlers this one builds ContentActionHandler with the BOOK content
            // type, and runs three actions on the same shelf key in a row.
            lastAction = 2;
            ContentActionHandler actionHandler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), lastAction);
            actionHandler.fetchPopupMenuItems(shelfKey, popupMenu);
            actionHandler.prefetchAudio(shelfKey);
            actionHandler.loadAudioWidget(shelfKey);
        }

        @Override
        public void onDownload(String shelfKey, PopupMenu popupMenu) {
            // Like onRate, onSave, onUnsave, onRemove and onLike, this only records an action code
            // and opens the audio widget menu for a key.
            lastAction = 3;
            openAudioMenu(shelfKey);
        }

        @Override
        public void onPlay(String shelfKey, String mDeeplink) {
            // Any sample is stopped before leaving for the deep link, so it does not keep playing
            // behind the next screen.
            stopPlayback();
            new DeepLinkHandler(getActivity()).openAudioWidgetWithTitle(shelfKey,mDeeplink);
        }

        @Override
        public void onAddToPlaylist(String shelfKey, PopupMenu popupMenu, int playList) {
            // Sets action code 4 but calls removeFromWishListByUrl with the shelf key.
            lastAction = 4;
            ContentActionHandler actionHandler = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), lastAction);
            actionHandler.removeFromWishListByUrl(shelfKey);
        }

        @Override
        public void onInfo(AudioBookInfo audio) {
            // Code 14 is recorded even though this path opens the detail screen directly rather
            // than through openAudioMenu.
            lastAction = 14;
            stopPlayback();
            NavigationHelper.openDetail(getActivity(), audio.getLastPathSegment());
        }

        @Override
        public void onReplace(AudioBookInfo audio, String shelfKey,AudioBookInfo oldItem,int index) {
            stopPlayback();
            new DeepLinkHandler(getActivity()).openAudioFromModel(audio, shelfKey);
        }

        @Override
        public void onRate(AudioBookInfo audio, String shelfKey) {
            lastAction = 7;
            // The item's link URL serves as the tag for the menu here and in the other audio-model
            // handlers.
            openAudioMenu(audio.getLinkUrl());
        }

        @Override
        public void onSave(AudioBookInfo audio) {
            lastAction = 15;
            openAudioMenu(audio.getLinkUrl());
        }

        @Override
        public void onUnsave(AudioBookInfo audio) {
            lastAction = 8;
            openAudioMenu(audio.getLinkUrl());
        }

        @Override
        public void onPreview(AudioBookInfo audio) {
            lastAction = 5;
            // Access is checked for the audio format against the user id in the session token; an
            // owned item opens its detail page, anything else shows the price dialog, which stops
            // playback itself.
            LibraryUtils shopUtils = LibraryUtils.getInstance2();
            String meKey = UserSession2.getInstance().getMeKey();
            boolean bought = shopUtils.canAccessWithFormat(getActivity(), ContentType.AUDIO.getIntValue(), audio.getLastPathSegment(), UserSession2.getInstance().getSession().getSession().getToken().getUserId());
            if (bought) {
                stopPlayback();
                NavigationHelper.openDetail(getActivity(), audio.getLastPathSegment());
            } else {
                showPriceDialog(audio);
            }
        }

        @Override
        public void onTagged(AudioBookInfo audio, String shelfKey) {
            stopPlayback();
            new DeepLinkHandler(getActivity()).openAudioFromModel(audio, shelfKey);
        }

        @Override
        public void onDetails(AudioBookInfo audio) {
            // Acts as a toggle: with a sample active, it is stopped first, and if the tap was on
            // that same item nothing more happens. Example: tap A plays A; tap A again stops it;
            // tap B while A plays stops A and starts B.
            if (selectedItem != null && selectedItem.isActiveSample()) {
                stopPlayback();
                if (selectedItem.getAudioId() == audio.getAudioId()) {
                    return;
                }
            }
            selectedItem = audio;
            selectedItem.setActiveSample(true);
            // A fresh request is made when nothing is cached or the cached sample belongs to
            // another id; otherwise the cached URL is prepared again.
            if (sampleAudio == null || sampleAudio.getAudioId() != selectedItem.getAudioId()) {
                requestSample();
            } else {
                // This path shows the loading dialog without cancelListener, unlike requestSample.
                loadingDialog.show(false, "Loading");
                prepareAudio();
            }
        }

        @Override
        public void onRemove(AudioBookInfo audio) {
            lastAction = 10;
            openAudioMenu(audio.getLinkUrl());
        }

        @Override
        public void onHide(AudioBookInfo audio) {
            TimedMessageDialog dialog = new TimedMessageDialog(getActivity());
            // Registration decides whether the request is made at all; the progress dialog is
            // shown before the call and hidden in the success and error callbacks.
            boolean isLogin = UserSession2.getInstance().getSession().isRegistered();
            if (isLogin) {
                dialog.show(false, getString(AppResources.StringIds.progress_message));
                // The literal 2 is passed through to addToLibrary unchanged. When the user is not
                // logged in, no progress dialog is shown.
                ApiClient.Instance.getInstance().getLibraryService().addToLibrary(UserSession2.getInstance().getSession().getSession().getToken(), audio.getLastPathSegment(), 2, new ApiCallback<ActionResult>() {
                    @Override
                    public void onCachingBody(ActionResult response) {
                        dialog.hide();
                        if (response.getData().isSuccess()) {
                            Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete(ActionResult response) {
                        dialog.hide();
                        if (response.getData().isSuccess()) {
                            Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        dialog.hide();
                        Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });
            }
        }

        @Override
        public void onFavorite(AudioBookInfo audio) {

        }

        @Override
        public void onLike(AudioBookInfo audio) {
            lastAction = 9;
            openAudioMenu(audio.getLinkUrl());
        }

        @Override
        public void onMenu(AudioBookInfo audio, View view) {

            // A menu tap is handled exactly like a details tap, so it toggles the sample; the view
            // argument is not used.
            onDetails(audio);
        }

    };

    /**
     * Takes the last path segment of the item's link URL as a numeric id and sets it on the item
     * before asking for the sample. The request itself sends selectedItem.getAudioId() as a string
     * and uses StorageUtil.folderName as its first argument.
     */
    private void requestSample() {
        loadingDialog.show(false, "Loading", cancelListener);
        int size = selectedItem.getLinkUrl().split("/").length;
        String splitedData[] = selectedItem.getLinkUrl().split("/");
        // Example: a link ending in "/audio/1234" splits into segments whose last is "1234", so
        // setId receives 1234. String.split drops trailing empty strings, so a trailing slash
        // makes the segment before it the last; a non-numeric last segment makes parseInt throw
        // NumberFormatException.
        String audioId = splitedData[size - 1];
        selectedItem.setId(Integer.parseInt(audioId));

        ApiClient.Instance.getInstance().getAudioService().getAudioSample(StorageUtil.folderName, selectedItem.getAudioId() + "", new ApiCallback<AudioResponse>() {

            // The flag belongs to this one callback object, so each sample request gets its own
            // once-only guard.
            private boolean prepared = false;

            @Override
            public void onComplete(AudioResponse response) {
                // Both the cached body and the final body set the sample, but only the first to
                // arrive calls prepareAudio.
                sampleAudio = response.getData();
                if (prepared) return;
                prepared = true;
                prepareAudio();
            }

            @Override
            public void onCachingBody(AudioResponse response) {
                sampleAudio = response.getData();
                if (prepared) return;
                prepared = true;
                prepareAudio();
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // A failure is only logged; sampleAudio keeps its previous value.
                Logger.log("Audio.Sample", "REQUEST FAILED");
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    /**
     * Every playback call here goes through the one player held by AudioPlayerManager, so a reset
     * here affects anything else using that player.
     */
    private MediaPlayer getPlayer() {
        return AudioPlayerManager.getInstance().getPlayer();
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }



    /**
     * Each mode copies items into a new list, sorts the copy, stores it in items and rebuilds the
     * adapter. Mode 0 rebuilds in the current order without sorting, which right after loadAudio
     * is the server's order. Mode values with no case only update selectedSort and clear
     * pendingLoad. Collections.sort is stable, so items with equal keys keep their relative order.
     */
    @Override
    protected void setAudioSortMode(int mode) {
        selectedSort = mode;
        // Clearing pendingLoad lets scrolling request another page after the sort.
        pendingLoad = false;
        switch (selectedSort) {

            case 0:
                //reload default
                setupRecycler();
                break;


            case 2:
                //sort by date, oldest to newest
                ArrayList<AudioBookInfo> lowestDateList = new ArrayList<>(items);
                Collections.sort(lowestDateList, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audio1, AudioBookInfo audio2) {
                        return audio1.getSaleDate().compareTo(audio2.getSaleDate());
                    }
                });
                items = lowestDateList;
                setupRecycler();
                break;


            case 3:
                //sort by price, low to high
                ArrayList<AudioBookInfo> lowestTitleList = new ArrayList<>(items);
                Collections.sort(lowestTitleList, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audio1, AudioBookInfo audio2) {
                        // Items without price info sort first in ascending order, and two items
                        // without price info compare as equal.
                        if (audio1.getPriceInfo() == null) return audio2.getPriceInfo() == null ? 0 : -1;
                        if (audio2.getPriceInfo() == null) return 1;

                        // The sign of the double difference is returned rather than casting it to
                        // int, which would truncate small gaps. Example: 9.5 and 9.0 give delta
                        // 0.5, so the result is 1 rather than 0.
                        double delta = audio1.getPriceInfo().getPrice() - audio2.getPriceInfo().getPrice();
                        if (delta > 0) return 1;
                        if (delta < 0) return -1;
                        return 0;
                    }
                });

                items = lowestTitleList;
                setupRecycler();
                break;

            case 4:
                //sort by title a-z
                ArrayList<AudioBookInfo> list = new ArrayList<>(items);
                Collections.sort(list, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audio1, AudioBookInfo audio2) {
                        return audio1.getTitle().compareTo(audio2.getTitle());
                    }
                });

                items = list;
                setupRecycler();
                break;


            case 6:
                //sort by date, newest to oldest
                ArrayList<AudioBookInfo> newList = new ArrayList<>(items);
                Collections.sort(newList, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audio1, AudioBookInfo audio2) {
                        return audio2.getSaleDate().compareTo(audio1.getSaleDate());
                    }
                });
                items = newList;
                setupRecycler();
                break;


            case 7:
                //sort by price, high to low
                ArrayList<AudioBookInfo> highestTitleList = new ArrayList<>(items);
                Collections.sort(highestTitleList, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audio1, AudioBookInfo audio2) {
                        // Mirror of the ascending case: items without price info go last. Example:
                        // a null price against 5.0 returns 1, so the null item sorts after it.
                        if (audio1.getPriceInfo() == null) return audio2.getPriceInfo() == null ? 0 : 1;
                        if (audio2.getPriceInfo() == null) return -1;

                        // The operands are swapped, so a higher price yields a negative result and
                        // comes first.
                        double delta = audio2.getPriceInfo().getPrice() - audio1.getPriceInfo().getPrice();
                        if (delta > 0) return 1;
                        if (delta < 0) return -1;
                        return 0;
                    }
                });

                items = highestTitleList;
                setupRecycler();
                break;


            case 8:
                //sort by title z-a
                ArrayList<AudioBookInfo> zToAList = new ArrayList<>(items);
                Collections.sort(zToAList, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audio1, AudioBookInfo audio2) {
                        return audio2.getTitle().compareTo(audio1.getTitle());
                    }
                });
                items = zToAList;
                setupRecycler();
                break;

        }



    }

    /**
     * Each call creates a new adapter and attaches it, then sets data and listeners on it. A row
     * click opens the item through showItemDetail with the stored widget result's title. The
     * scroll listener starts the next page request when the last row becomes visible and no load
     * is pending.
     */
    private void setupRecycler() {
        audioAdapter = new AudioCategoryAdapter();
        recyclerView.setAdapter(audioAdapter);

        audioAdapter.setData(items, itemListener, getActivity());
        audioAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AudioBookInfo audioBookInfo = items.get(position);
                String title = widgetResult.getResult().getTitle();
                showItemDetail(audioBookInfo, title, items, position);


            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requires the recycler's layout manager to be a GridLayoutManager, otherwise the
                // cast throws; it is held as its LinearLayoutManager superclass, which declares
                // findLastVisibleItemPosition.
                LinearLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (!pendingLoad) {
                    // Example: with 20 items, seeing position 19 calls requestWidgetPage(20, 20),
                    // using the current count as the offset argument and 20 as page size.
                    if (manager != null && manager.findLastVisibleItemPosition() == items.size() - 1) {
                        requestWidgetPage(items.size(), 20);
                        pendingLoad = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


    }

    /**
     * Loads one more page of the same widget and appends it to items. pendingLoad is cleared only
     * by replaceItems or setAudioSortMode, so after an empty page, an error or an expired token no
     * further page is requested by scrolling until a sort mode is set. Appended rows go at the end
     * whatever sort is active.
     */
    private void requestWidgetPage(int nextPage, int pageSize) {
        pendingLoad = true;
        setLoading(true);
        String widgetKey = "app/MELNEVEX_ANDROID_001/widget/internaltest";
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(widgetKey, nextPage, pageSize, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            // Guards against appending the same page twice when both the cached and final
            // responses arrive.
            private boolean appended = false;

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult result) {
                setLoading(false);

                int newItemSize = result.getResult().getWidgets().size();
                if (newItemSize == 0) return;

                // Only the first non-empty callback for this page appends it.
                if (appended) return;
                appended = true;
                // addAll adds to whichever list items currently references, then replaceItems puts
                // that list back into the adapter and loadPrices prices the whole list again,
                // including earlier items.
                items.addAll(result.getResult().getWidgets());
                replaceItems(items);
                loadPrices(items);
            }

            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult result) {
                setLoading(false);
                //check result
                int newItemSize = result.getResult().getWidgets().size();
                if (newItemSize == 0) return;
                if (appended) return;
                appended = true;

                items.addAll(result.getResult().getWidgets());
                replaceItems(items);
                loadPrices(items);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                setLoading(false);
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
                setLoading(false);
            }
        });
    }



    /**
     * Loads the first set of items with no paging arguments. Every path except token expiry
     * dismisses the loading view and stops refreshing. The cached and final responses each fully
     * replace items and reset to the default sort, with no once-only guard.
     */
    @Override
    protected void loadAudio() {
        String widgetKey = "app/MELNEVEX_ANDROID_001/widget/internaltest";
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(widgetKey, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult result) {
                dismissLoading();
                if (loading) {
                    loading = false;
                    stopRefreshing();
                }
                if (!hasResultList(result)) return;

                widgetResult = result;
                // items now references the response's own widget list, which requestWidgetPage
                // later appends to.
                items = result.getResult().getWidgets();

                // The price request starts before refreshDefaultSort builds the adapter;
                // applyPrices reaches the adapter through a posted Runnable after the price
                // callback.
                loadPrices(items);
                refreshDefaultSort();
                hideProgress();

            }

            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult result) {
                dismissLoading();
                if (loading) {
                    loading = false;
                    stopRefreshing();
                }
                if (!hasResultList(result)) return;
                widgetResult = result;
                items = result.getResult().getWidgets();

                loadPrices(items);
                refreshDefaultSort();

                hideProgress();

            }

            @Override
            public void onError(@NotNull ApiError error) {
                dismissLoading();
                if (loading) {
                    loading = false;
                    stopRefreshing();
                }
                Toast.makeText(getActivity(), "Fail to load audio", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    /**
     * Returns false when the result or its widget list is null, or when reading them throws; an
     * empty widget list still counts as a result and returns true.
     */
    private boolean hasResultList(ObAudioWidgetCoreRequestResult result) {
        try {
            if (result.getResult() == null) return false;
            List<AudioBookInfo> items = result.getResult().getWidgets();
            return items != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Mode 0 re-creates the adapter in the current order, then the inherited applySortButtonStyle
     * updates the sort buttons.
     */
    private void refreshDefaultSort() {
        setAudioSortMode(0);
        applySortButtonStyle();
    }

    /**
     * The base class builds rootView and the sort views; this override only makes the sort bar and
     * its date, price and title buttons visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        sortDateButton.setVisibility(View.VISIBLE);
        sortPriceButton.setVisibility(View.VISIBLE);
        sortTitleButton.setVisibility(View.VISIBLE);
        sortBar.setVisibility(View.VISIBLE);
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Given to MusicService together with the sample player, so a stop request from the service
     * goes through stopPlayback.
     */
    private MusicService.MusicServiceCallback musicCallback = new MusicService.MusicServiceCallback() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };

    /**
     * Only onShowMenu has a body. The one member called from this class is onDismiss, from the
     * price dialog's purchase callback, and it does nothing.
     */
    private ShopFeatureListener pageListener = new ShopFeatureListener() {
        @Override
        public void onSectionSelected(String type, String key, int position) {

        }


        @Override
        public void onRetry() {

        }

        @Override
        public void onClearCache() {

        }

        @Override
        public void onEmptyState() {

        }

        @Override
        public void onClosePage() {

        }

        @Override
        public void onScrollTop() {

        }

        @Override
        public void onShowMenu() {
            // The cart dialog is taken from ShoppingCartDialog.getInstance() and shown with an
            // empty tag.
            ShoppingCartDialog shoppingCartDialog = ShoppingCartDialog.getInstance();
            shoppingCartDialog.show(getFragmentManager(), "");

        }

        @Override
        public void onOpenCart() {

        }

        @Override
        public void onOpenWallet() {

        }

        @Override
        public void onOpenHistory() {

        }

        @Override
        public void onOpenGift() {

        }

        @Override
        public void onHideMenu() {

        }

        @Override
        public void onBookSelected(BookInfo info, int position) {

        }

        @Override
        public void onShowDetail() {

        }

        @Override
        public void onFilterChanged(String orderType, boolean orderAsc) {

        }


        @Override
        public void onTabSelected(int tabId) {

        }

        @Override
        public void onTabReselected() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onWidgetItem(WidgetInfo item, int position) {

        }

        @Override
        public void onSearchText(String text) {

        }

        @Override
        public void onRefreshShelf() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onRangeChanged(int start, int end) {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onOpenPage() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onBookClick(View itemView, String shelfKey, String bookTitle, int position) {

        }

        @Override
        public void onBuy(View itemView, String shelfKey, String bookTitle, int position) {

        }

        @Override
        public void onShare(View itemView, String shelfKey, String bookTitle, int position) {

        }

        @Override
        public void onBookPreview(View itemView, String shelfKey, String bookTitle, int position) {

        }

        @Override
        public void onAddToShelf(View itemView, String shelfKey, String bookTitle, int position) {

        }

        @Override
        public void onLongPress(View itemView, String shelfKey, String bookTitle, int position) {

        }

        @Override
        public void onBookCover(View itemView, String shelfKey, String bookTitle, int position) {

        }

        @Override
        public void onItemCardClick(View itemView, String shelfKey, String bookTitle, int position) {

        }
    };

    /**
     * Prepares sampleAudio's file URL asynchronously on the shared player and sets what happens
     * when it is ready and when it ends. A data-source IOException is printed and nothing else
     * happens.
     */
    private void prepareAudio() {

        try {
            // setDataSource is only legal in the player's idle state, so the player is reset
            // first, which also covers a sample that has played to completion.
            getPlayer().reset();
            getPlayer().setDataSource(sampleAudio.getSampleFileUrl());
            getPlayer().prepareAsync();
            Logger.log("Audio.Sample", "Preparing");

            getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // When the service exists, the sample player is registered with it and its
                    // playing state is recorded. pausePlayback is called statically either way
                    // before the sample starts. Example: music playing gives usingMusicService
                    // true, music pauses, the sample plays, and completion resumes the music; with
                    // no music playing nothing is resumed.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mediaPlayer, musicCallback);
                        if (MusicService.getInstance().isPlaying()) {
                            usingMusicService = true;
                        } else {
                            usingMusicService = false;
                        }
                    }
                    MusicService.pausePlayback();
                    mediaPlayer.start();
                    loadingDialog.hide();
                }
            });


            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Unregisters the sample player from the service. selectedItem keeps its
                    // active flag, so the next tap on that item takes stopPlayback's reset branch
                    // and returns, and a further tap plays it again.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(null, musicCallback);
                    }
                    if (usingMusicService) {
                        MusicService.resumePlayback();
                    }
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Collects each item's non-empty navigation hint as a code, files the item under it in
     * itemsByCode and asks PriceService2 for those codes. Items without a hint get no price. Two
     * items with the same hint add the code twice to the request list.
     */
    private void loadPrices(List<AudioBookInfo> items) {
        PriceService2 priceService = new PriceService2(getActivity());
        final List<PriceInfo> priceItems = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();

        for (AudioBookInfo item : items) {
            String code = item.getNavigationHint();
            if (code != null && !code.isEmpty()) {
                codes.add(code);
                List<AudioBookInfo> itemInfos = itemsByCode.get(code);
                if (itemInfos == null) {
                    itemInfos = new ArrayList<>();
                    itemsByCode.put(code, itemInfos);
                }
                itemInfos.add(item);
                Log.i(logTag, "Mapping : " + code + " \n with : " + item.getTitle() + " \n and Free value is " + item.isFree());
            }

        }

        priceService.fetchPrices(codes, new PriceService2.PriceCallback() {
            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> items) {
                // The shared final list is emptied and refilled, so only the latest delivery
                // reaches applyPrices.
                priceItems.clear();
                priceItems.addAll(items);
                Log.i(logTag, "onRequestPriceSuccess : ");
                applyPrices(priceItems, itemsByCode);
            }

            @Override
            public void onLoadFailed() {
                Log.i(logTag, "onRequestPriceFail");
            }
        });


    }

    /**
     * Sets each returned price on every item filed under its code. Example: code "A" mapping to
     * items x and y gives both the same parsed price. The adapter refresh and enabling the price
     * sort button are posted to handler, so they run on the handler's thread after all prices are
     * set.
     */
    private void applyPrices(List<PriceInfo> priceItems, Map<String, List<AudioBookInfo>> itemsByCode) {
        for (final PriceInfo priceInfo : priceItems) {
            List<AudioBookInfo> itemInfos = itemsByCode.get(priceInfo.getCode());
            for (AudioBookInfo audioBookInfo : itemInfos) {
                audioBookInfo.setPrice(priceInfo.parseToolderPrice());
                Log.i(logTag, "onRequestPriceSuccess : price " + priceInfo.getPriceText());
            }
        }


        handler.post(new Runnable() {
            @Override
            public void run() {
                // refresh price for audioAdapter
                audioAdapter.notifyDataSetChanged();
                sortPriceButton.setEnabled(true);
            }
        });


    }

    /**
     * Opens the item by deep link with the shelf name as its title; the list and position
     * arguments are not used.
     */
    private void showItemDetail(AudioBookInfo audioBookInfo, String shelfName, List<AudioBookInfo> shelves, int selectedPosition) {
        new DeepLinkHandler(getActivity()).openAudioFromModel(audioBookInfo, shelfName);
    }

    /**
     * Uses the current lastAction, so callers set the action code before calling.
     */
    private void openAudioMenu(String tag) {
        new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), lastAction).loadAudioWidget(tag);
    }

    /**
     * Keeps the existing adapter and only gives it the new data; clearing pendingLoad re-enables
     * scroll paging.
     */
    private void replaceItems(List<AudioBookInfo> items) {
        this.items = items;
        pendingLoad = false;
        audioAdapter.setData(items, itemListener, getActivity());
    }


    /**
     * true starts the swipe-refresh indicator; false ends it with finishRefresh(true).
     */
    private void setLoading(Boolean enb) {


        if (enb) {
            swipeRefresher.setRefreshing((true));
        } else {
            swipeRefresher.finishRefresh(true);
        }

    }

    /**
     * Public so that the cancel listener, the MusicService callback and the item handlers share
     * one stop path. The active flag is cleared before the player is checked. A playing sample is
     * stopped, reset, main playback resumed if it was playing, and the rows refreshed. A sample
     * that was active but not playing is only reset.
     */
    public void stopPlayback() {
        boolean wasActive = selectedItem != null && selectedItem.isActiveSample();
        if (selectedItem != null) {
            selectedItem.setActiveSample(false);
        }
        // Stop and reset run while the player is playing. A sample that is still preparing is
        // reset below, so it does not start once preparation ends.
        if (getPlayer().isPlaying()) {
            getPlayer().stop();
            getPlayer().reset();
            if (usingMusicService) {
                MusicService.resumePlayback();
            }
            audioAdapter.notifyDataSetChanged();
        } else if (wasActive) {
            getPlayer().reset();
        }
    }

    /**
     * Stops any sample, then shows the price dialog for this item in the child fragment manager; a
     * finished purchase calls pageListener.onDismiss.
     */
    private void showPriceDialog(AudioBookInfo audioBookInfo) {
        stopPlayback();
        ViewPriceManager viewPriceManager = new ViewPriceManager(new PriceDialogInfo(audioBookInfo), getActivity()) {
            @Override
            public void onPurchaseFinished() {
                pageListener.onDismiss();
            }
        };
        viewPriceManager.showPriceDialog(getChildFragmentManager());
    }


}
