/*
 * Shows a shop detail page for a book, a magazine or newspaper issue, or an audio title inside a
 * dialog. A factory method puts the content type and issue code in the arguments and the preloaded
 * detail object in a field. onActivityCreated passes that object to the matching onXDetailLoaded
 * method, which builds the header and the child fragments and then starts the purchase, review and
 * rating requests, whose results go to the header and review fragments. The read-now bar stays
 * hidden until the header calls onReady, and after that it slides in and out as the page scrolls.
 * Header, other-issue and rating callbacks go through reloadWithIssueCode, which fetches the
 * detail for a new code and renders it the same way.
 */
package melnevex.libv3.ui.v4.detail.ui.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import about.BookAboutData;
import about.MagazineAboutData;
import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import audioabout.AudioAboutData;
import config.AppConfig;
import app.shop.detail.AudioDetailItem;
import app.shop.detail.BookDetailItem;
import app.shop.detail.DetailData;
import app.shop.detail.MagazineDetailItem;
import detailinfo.DetailInfoItem;
import formatlist.FormatListAdapter;
import logging.Logger;
import app.model2.BookFormat;
import issueitems.IssueItem;
import ratingdata.BookReviewRatingData;
import ratingdata.MagazineReviewRatingData;
import reviewitem.ReviewInfoItem;
import review.ReviewItem;

import com.google.android.gms.common.util.CollectionUtils;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.runtime.permission.RuntimePermissionRequest;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.audio.AudioBookManager;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.buffet.services.purchase.PurchaseOptionsLoader;
import melnevex.libv3.buffet.utils.ServerUrls;
import melnevex.libv3.interfaceclass.ReadyListener;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.FreePurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.OthersPurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsInfo;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsInfo;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailAuthor;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailPrimaryCategory;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailPublisher;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailSecondaryCategory;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailPrimaryCategory;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailPublisher;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailSecondaryCategory;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson;
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewInfo;
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewList;
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewResult;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.custom.CustomNestedScrollView;
import melnevex.libv3.ui.v4.detail.ui.audio.about_information.AudioAboutInformationFragment;
import melnevex.libv3.ui.v4.detail.ui.common.about_information.CommonAboutInformationFragment;
import melnevex.libv3.ui.v4.detail.ui.common.follow_favorite.FollowFavoriteFragment;
import melnevex.libv3.ui.v4.detail.ui.common.header.HeaderDetailFragment;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.OtherIssuesFragment;
import melnevex.libv3.ui.v4.detail.ui.common.review.chat.ReviewChatFragment;
import melnevex.libv3.ui.v4.detail.ui.common.review.rating.ReviewRatingFragment;
import melnevex.libv3.ui.v4.detail.ui.common.tag.BookTagFragment;
import melnevex.libv3.utilities.BusProvider;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Registers itself as the scroll listener for the read-now bar, as the ReadyListener passed to
 * each header, and as the click listener of the bar.
 */
public class DetailFragment extends BaseDialogFragment implements NestedScrollView.OnScrollChangeListener, ReadyListener, View.OnClickListener {
    /**
     * These keys name the argument Bundle entries, and the code also writes them as equal string
     * literals, so a rename must change both.
     */
    protected static final String KEY_DETAIL_TYPE = "ARG_KEY_DETAIL_TYPE";
    protected static final String KEY_ISSUECODE = "ARG_KEY_ISSUECODE";
    /**
     * Replaced on every render by createXHeader; purchase, rating and click handlers call into it,
     * so they only work after a detail has been rendered.
     */
    protected HeaderDetailFragment headerFragment;
    /**
     * Slides with scrolling and forwards taps to headerFragment.readNow, but only between
     * showReadNowButton and hideReadNowButton.
     */
    protected LinearLayout readNowLayout;
    protected TextView readNowText;
    /**
     * Read once in onCreate with MAGAZINE as the default and used only to choose the read-now
     * label; getContentType reads the arguments again on each call.
     */
    protected int detailType;
    /**
     * Only one of these three is normally set, by the factory that created the fragment;
     * onActivityCreated checks them in the order book, magazine, audio.
     */
    protected BookDetailInfo bookDetail;
    protected MagazineDetailInfo magazineDetail;
    protected AudioDetailJson.AudioDetailInfo audioDetail;
    /**
     * Set as a side effect of createXHeader and read afterwards by BookTagFragment.newInstance, so
     * a header has to be created before the tag section.
     */
    protected DetailData detailData;
    /**
     * Log tag used when a review request reports an error.
     */
    private final String tag = Logger.makeLogTag(DetailFragment.class);
    protected CustomNestedScrollView scrollView;
    private RelativeLayout headerContainer;
    private ArrayList<DetailOtherIssueInfo> otherIssues = new ArrayList();
    protected ReviewChatFragment reviewChatFragment;
    /**
     * Despite its name, it tracks whether the read-now bar is slid in; animateViewSlide and
     * onScrollChange both check it so that each slide runs only once per direction.
     */
    private boolean isHeaderVisible = true;
    /**
     * Created in onCreate only when arguments exist; loadPurchaseOptions and
     * loadSubscriptionPrices use it.
     */
    private PurchaseOptionsLoader purchaseService;

    /**
     * Lists publisher, authors, primary category and secondary category in that order and skips
     * any part that is null or empty; the last constructor argument tags each entry with 1 to 4.
     */
    private List<DetailInfoItem> buildBookInfoItems(BookDetailInfo bookDetailInfo) {
        List<DetailInfoItem> items = new ArrayList();
        if (bookDetailInfo.getPublisher() != null) {
            BookDetailPublisher temp = bookDetailInfo.getPublisher();
            items.add(new DetailInfoItem(temp.getId(), temp.getName(), temp.getLinkSortUrl(), temp.getImageUrl(), 1));
        }

        if (!CollectionUtils.isEmpty(bookDetailInfo.getAuthors())) {
            BookDetailAuthor authors = null;
            // The for-update clause runs after the body, so each author is added right after
            // next() reads it; two authors give two entries tagged 2, in list order.
            for(Iterator item = bookDetailInfo.getAuthors().iterator(); item.hasNext(); items.add(new DetailInfoItem(authors.getId(), authors.getName(), authors.getLinkSortUrl(), authors.getImageUrl(), 2))) {
                authors = (BookDetailAuthor)item.next();
            }
        }

        if (bookDetailInfo.getPrimaryCategory() != null) {
            BookDetailPrimaryCategory temp = bookDetailInfo.getPrimaryCategory();
            items.add(new DetailInfoItem(temp.getId(), temp.getName(), temp.getLinkSortUrl(), temp.getIconImage(), 3));
        }

        if (bookDetailInfo.getSecondaryCategory() != null) {
            BookDetailSecondaryCategory temp = bookDetailInfo.getSecondaryCategory();
            items.add(new DetailInfoItem(temp.getId(), temp.getName(), temp.getLinkSortUrl(), temp.getIconImage(), 4));
        }

        return items;
    }

    /**
     * Works like buildBookInfoItems but has no author entries, so the tags used are only 1, 3 and
     * 4; onMagazineDetailLoaded passes the list to FollowFavoriteFragment.
     */
    private List<DetailInfoItem> buildMagazineInfoItems(MagazineDetailInfo magazineDetailInfo) {
        List<DetailInfoItem> items = new ArrayList();
        if (magazineDetailInfo.getPublisher() != null) {
            MagazineDetailPublisher temp = magazineDetailInfo.getPublisher();
            items.add(new DetailInfoItem(temp.getId(), temp.getName(), temp.getLinkSortUrl(), temp.getImageUrl(), 1));
        }

        if (magazineDetailInfo.getPrimaryCategory() != null) {
            MagazineDetailPrimaryCategory temp = magazineDetailInfo.getPrimaryCategory();
            items.add(new DetailInfoItem(temp.getId(), temp.getName(), temp.getLinkSortUrl(), temp.getIconImage(), 3));
        }

        if (magazineDetailInfo.getSecondaryCategory() != null) {
            MagazineDetailSecondaryCategory temp = magazineDetailInfo.getSecondaryCategory();
            items.add(new DetailInfoItem(temp.getId(), temp.getName(), temp.getLinkSortUrl(), temp.getIconImage(), 4));
        }

        return items;
    }

    /**
     * Returns null when there are no other purchase options, and loadSubscriptionPrices then falls
     * back to the free options.
     */
    private OthersPurchaseInfo findCheapestOthersPurchase(PurchaseSubscriptionOptionsInfo data) {
        ArrayMap<Float, OthersPurchaseInfo> map = new ArrayMap();
        if (CollectionUtils.isEmpty(data.getListOthersPurchaseInfos())) {
            return null;
        } else {
            Iterator iterator = data.getListOthersPurchaseInfos().iterator();

            while(iterator.hasNext()) {
                OthersPurchaseInfo temp = (OthersPurchaseInfo)iterator.next();
                // The price is the key, so options with the same price replace each other and the
                // last one wins; prices 99, 49, 49 for A, B, C leave {99: A, 49: C}.
                map.put(temp.getPrice(), temp);
            }

            // Collections.min on the Float keys picks the lowest price; in the example above that
            // is 49, so C is returned.
            return (OthersPurchaseInfo)map.get(Collections.min(map.keySet()));
        }
    }

    /**
     * Magazine and newspaper go to the magazine endpoint, audio returns without a request, and
     * every other type goes to the book endpoint.
     */
    private void loadDetailByType() {
        if (this.getContentType() != ContentType.MAGAZINE && this.getContentType() != ContentType.NEWSPAPER) {
            if (this.getContentType() == ContentType.AUDIO) {
                return;
            }

            this.loadBookDetail();
        } else {
            this.loadMagazineDetail();
        }

    }

    /**
     * Returns false and asks for storage permission when it is missing, so the caller does nothing
     * and the user has to start the action again after granting it.
     */
    private boolean hasReadPermission() {
        RuntimePermissionRequest permissionRequest = new RuntimePermissionRequest(this.getContext(), this.getString(melnevex.lib.R.string.permission_rationale), RuntimePermissionRequest.STORAGE_PERMISSIONS);
        if (!permissionRequest.hasPermissions()) {
            permissionRequest.launch();
            return false;
        } else {
            boolean hasPermission = true;
            boolean result;
            if (this.getContentType().getIntValue() != ContentType.AUDIO.getIntValue()) {
                // For non-audio content the result depends on AppConfig.initScreenSize with -1;
                // for audio it is true once the permissions are granted.
                result = AppConfig.getInstance().initScreenSize(this.getActivity(), -1);
            } else {
                result = hasPermission;
            }

            return result;
        }
    }

    /**
     * Type and code go into the arguments Bundle, but the detail object is only stored in a field
     * through its setter, so it is not part of the saved arguments.
     */
    public static DetailFragment newAudioInstance(ContentType type, String code, AudioDetailJson.AudioDetailInfo audioDetail) {
        Bundle args = new Bundle();
        DetailFragment fragment = new DetailFragment();
        args.putInt("ARG_KEY_DETAIL_TYPE", type.getIntValue());
        args.putString("ARG_KEY_ISSUECODE", code);
        fragment.setArguments(args);
        fragment.setAudioDetail(audioDetail);
        return fragment;
    }

    public static DetailFragment newBookInstance(ContentType type, String code, BookDetailInfo bookDetail) {
        Bundle args = new Bundle();
        DetailFragment fragment = new DetailFragment();
        args.putInt("ARG_KEY_DETAIL_TYPE", type.getIntValue());
        args.putString("ARG_KEY_ISSUECODE", code);
        fragment.setArguments(args);
        fragment.setBookDetail(bookDetail);
        return fragment;
    }

    public static DetailFragment newMagazineInstance(ContentType type, String code, MagazineDetailInfo magazineDetail) {
        Bundle args = new Bundle();
        DetailFragment fragment = new DetailFragment();
        args.putInt("ARG_KEY_DETAIL_TYPE", type.getIntValue());
        args.putString("ARG_KEY_ISSUECODE", code);
        fragment.setArguments(args);
        fragment.setMagazineDetail(magazineDetail);
        return fragment;
    }

    /**
     * Calls the audio or the book/magazine path only when hasReadPermission returns true.
     */
    private void addIssueToLibrary() {
        if (this.hasReadPermission()) {
            if (this.getContentType() == ContentType.AUDIO) {
                this.addAudioToLibrary();
            } else {
                this.addBookOrMagazineToLibrary();
            }
        }

    }

    /**
     * Finds the user's library entry by audio id and, only when there is one, opens it with
     * AudioBookManager.
     */
    private void addAudioToLibrary() {
        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(this.getContext(), UserSession2.getInstance().getMeKey());
        UserLibraryInfo item = databaseManager.getUserLibraryInfoByIssueCode(this.audioDetail.getAudioId());
        LibraryIssueInfo issueInfo = new LibraryIssueInfo();
        if (item != null) {
            issueInfo.setTitle(this.audioDetail.getTitle());
            issueInfo.setCoverImageURL(this.audioDetail.getCoverUrl());
            issueInfo.setMagazineCode("");
            issueInfo.setAuthor(this.audioDetail.getAuthor());
            issueInfo.setMagazineName(this.audioDetail.getTitle());
            issueInfo.setPermissionLevel(3);
            issueInfo.setSmallTitle(this.audioDetail.getTitle());
            issueInfo.setKind(this.getContentType().getIntValue());
            issueInfo.setSupportEpub(false);
            issueInfo.setSupportPdf(false);
            issueInfo.setSupportIxvavel(false);
            issueInfo.setIsDisney(false);

            int audioId;
            // A null or non-numeric id throws inside parseInt and is caught, so audioId becomes 0,
            // and setCode then gets "0".
            try {
                audioId = Integer.parseInt(this.audioDetail.getAudioId());
            } catch (Exception e) {
                audioId = 0;
            }

            issueInfo.setAudioId(audioId);
            issueInfo.setCode(audioId + "");
            issueInfo.setIsShowInLibrary(false);
            // Both the CDN and API base URLs are chosen by the stored entry's isBeBuffet flag, and
            // the entry found in the database is the one opened.
            AudioBookManager.openBook(this.getActivity(), ServerUrls.getCdnUrl(item.isBeBuffet()), ServerUrls.getApiBaseUrl(item.isBeBuffet()), item, new IssueOpenDialog(this.getActivity()));
        }

    }

    /**
     * Chooses the book or magazine fields by content kind, then either asks for a format and opens
     * a newly built issue, or opens directly when the library already has the code.
     */
    private void addBookOrMagazineToLibrary() {
        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(this.getContext(), UserSession2.getInstance().getMeKey());
        int kind = this.getContentType().getIntValue();
        final LibraryIssueInfo issueInfo = new LibraryIssueInfo();
        // Magazine and newspaper take the else branch and use the available issue; every other
        // kind is treated as a book.
        if (kind != ContentType.MAGAZINE.getIntValue() && kind != ContentType.NEWSPAPER.getIntValue()) {
            UserLibraryInfo item = databaseManager.getUserLibraryInfoByIssueCode(this.bookDetail.getCode());
            if (item == null) {
                issueInfo.setTitle(this.bookDetail.getName());
                issueInfo.setCode(this.bookDetail.getCode());
                issueInfo.setCoverImageURL(this.bookDetail.getCoverImageUrl());
                issueInfo.setMagazineCode(this.bookDetail.getHeadCode());
                // Expects at least one author; an empty author list makes get(0) throw.
                issueInfo.setAuthor(this.bookDetail.getAuthors().get(0).getName());
                issueInfo.setMagazineName(this.bookDetail.getName());
                issueInfo.setPermissionLevel(3);
                issueInfo.setSmallTitle(this.bookDetail.getName());
                issueInfo.setKind(kind);
                issueInfo.setSupportEpub(false);
                issueInfo.setSupportPdf(true);
                issueInfo.setSupportIxvavel(false);
                issueInfo.setIsDisney(this.bookDetail.isDisney());
                issueInfo.setIsViewFromDetailPage(true);
                // The issue opens only from the callback, after the user picks a format in read
                // mode; issueInfo is final so the anonymous callback can use it.
                LibraryUtils.getInstance2().chooseFormatForIssue(this.getActivity(), issueInfo, new LibraryUtils.FormatCallback() {
                    @Override
                    public void onFormatChosen(BookFormat format) {
                        LibraryUtils.getInstance2().openLibraryIssue(DetailFragment.this.getActivity(), issueInfo, false, null, true, format);
                    }
                }, null, FormatListAdapter.MODE_READ);
                // Runs after chooseFormatForIssue returns, so openLibraryIssue sees this flag only
                // if the format callback fires later on the same shared object.
                issueInfo.setIsShowInLibrary(false);
            } else {
                issueInfo.setIsViewFromDetailPage(true);
                // The library entry only picks this branch; the call gets the new issueInfo with
                // the detail-page flag set and that object's own active format.
                LibraryUtils.getInstance2().openLibraryIssue(this.getActivity(), issueInfo, false, null, true, issueInfo.getActiveFormat());
            }
        } else {
            // Magazines are looked up and opened by the available issue's code, not by the
            // magazine's head code.
            UserLibraryInfo item = databaseManager.getUserLibraryInfoByIssueCode(this.magazineDetail.getAvailableIssue().getCode());
            if (item == null) {
                issueInfo.setTitle(this.magazineDetail.getMagazineName());
                issueInfo.setCode(this.magazineDetail.getAvailableIssue().getCode());
                issueInfo.setCoverImageURL(this.magazineDetail.getAvailableIssue().getCoverImageUrl());
                issueInfo.setMagazineCode(this.magazineDetail.getAvailableIssue().getHeadCode());
                issueInfo.setMagazineName(this.magazineDetail.getMagazineName());
                issueInfo.setPermissionLevel(3);
                issueInfo.setSmallTitle(this.magazineDetail.getAvailableIssue().getName());
                issueInfo.setKind(kind);
                issueInfo.setSupportEpub(false);
                issueInfo.setSupportPdf(true);
                issueInfo.setSupportIxvavel(false);
                issueInfo.setIsDisney(false);
                issueInfo.setIsViewFromDetailPage(true);
                LibraryUtils.getInstance2().chooseFormatForIssue(this.getActivity(), issueInfo, new LibraryUtils.FormatCallback() {
                    @Override
                    public void onFormatChosen(BookFormat format) {
                        LibraryUtils.getInstance2().openLibraryIssue(DetailFragment.this.getActivity(), issueInfo, false, null, true, format);
                    }
                }, null, FormatListAdapter.MODE_READ);
                issueInfo.setIsShowInLibrary(false);
            } else {
                issueInfo.setIsViewFromDetailPage(true);
                LibraryUtils.getInstance2().openLibraryIssue(this.getActivity(), issueInfo, false, null, true, issueInfo.getActiveFormat());
            }
        }

    }

    /**
     * Reads the issue code from the arguments, shows a progress dialog and requests the book
     * detail; a response with data goes to onBookDetailLoaded, and one without data shows a toast.
     */
    private void loadBookDetail() {
        String code = this.getIssueCode();
        // The arguments are indeterminate false and cancelable true, so the user can close the
        // dialog while the request is still running.
        final ProgressDialog progress = ProgressDialog.show(this.getActivity(), "", this.getResources().getString(R.string.progress_message), false, true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBookDetail(code, new ApiCallback<BookDetailInfoResult>() {
            @Override
            public void onComplete(BookDetailInfoResult response) {
                progress.dismiss();
                if (response != null && response.getData() != null) {
                    DetailFragment.this.onBookDetailLoaded(response.getData());
                } else {
                    Toast.makeText(DetailFragment.this.getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }

            }

            // Handled the same way as onComplete, so whichever of the two arrives renders the
            // page; if both arrive the page is built twice and the replace transactions swap in
            // the second set.
            @Override
            public void onCachingBody(BookDetailInfoResult response) {
                progress.dismiss();
                if (response != null && response.getData() != null) {
                    DetailFragment.this.onBookDetailLoaded(response.getData());
                } else {
                    Toast.makeText(DetailFragment.this.getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }

            }

            // An error only closes the progress dialog, with no message and no rendering.
            @Override
            public void onError(@NotNull ApiError error) {
                progress.dismiss();
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }
        });
    }

    /**
     * Same flow as loadBookDetail, but for the magazine endpoint and onMagazineDetailLoaded.
     */
    private void loadMagazineDetail() {
        String code = this.getIssueCode();
        final ProgressDialog progress = ProgressDialog.show(this.getActivity(), "", this.getResources().getString(R.string.progress_message), false, true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetail(code, new ApiCallback<MagazineDetailInfoResult>() {
            @Override
            public void onComplete(MagazineDetailInfoResult response) {
                progress.dismiss();
                if (response != null && response.getData() != null) {
                    DetailFragment.this.onMagazineDetailLoaded(response.getData());
                } else {
                    Toast.makeText(DetailFragment.this.getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onCachingBody(MagazineDetailInfoResult response) {
                progress.dismiss();
                if (response != null && response.getData() != null) {
                    DetailFragment.this.onMagazineDetailLoaded(response.getData());
                } else {
                    Toast.makeText(DetailFragment.this.getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(@NotNull ApiError error) {
                progress.dismiss();
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }
        });
    }

    /**
     * A visibility of 0 (View.VISIBLE) slides the view up to sit on the bottom edge of
     * headerContainer; any other value slides it one view height below that edge, and the flag
     * keeps repeated calls in the same direction from animating again.
     */
    protected void animateViewSlide(View view, int visibility) {
        com.kongsin.kanimationcontroller.BaseAnimationObject baseTarget;
        com.kongsin.kanimationcontroller.AnimationQueue baseAnimation;
        if (visibility == 0) {
            if (!this.isHeaderVisible) {
                this.isHeaderVisible = true;
                baseTarget = new com.kongsin.kanimationcontroller.BaseAnimationObject(view);
                // Example: a bottom of 1920 and a height of 150 give a target y of 1770, so the
                // bar's bottom lines up with the container's bottom.
                baseTarget.y(this.headerContainer.getBottom() - view.getHeight());
                baseAnimation = new com.kongsin.kanimationcontroller.AnimationQueue(0, baseTarget);
                baseAnimation.startByQueue();
            }
        } else if (this.isHeaderVisible) {
            this.isHeaderVisible = false;
            baseTarget = new com.kongsin.kanimationcontroller.BaseAnimationObject(view);
            // With the same numbers the target is 2070, which moves the bar fully out past the
            // container.
            baseTarget.y(this.headerContainer.getBottom() + view.getHeight());
            baseAnimation = new com.kongsin.kanimationcontroller.AnimationQueue(0, baseTarget);
            baseAnimation.startByQueue();
        }

    }

    /**
     * Hides the button; it also stops taking clicks until showReadNowButton runs.
     */
    protected void hideReadNowButton() {
        this.readNowLayout.setVisibility(View.GONE);
        // Removing the scroll listener also stops onScrollChange from sliding the hidden bar.
        this.scrollView.clearScrollChangeListener();
        this.readNowLayout.setClickable(false);
        this.readNowLayout.setEnabled(false);
    }

    /**
     * Reached from onReady once the header is ready; it undoes everything hideReadNowButton did
     * and also resets the slide state.
     */
    protected void showReadNowButton() {
        this.readNowLayout.setVisibility(View.VISIBLE);
        // A button slid out while it was hidden (reloadWithIssueCode replays a hidden button as
        // slid out) shows in its place.
        this.readNowLayout.setTranslationY(0);
        // Marks the bar as slid in, which matches the zero translation, so the next scroll down
        // slides it out.
        this.isHeaderVisible = true;
        this.setReadNowText(this.detailType);
        // The scroll and click listeners are attached here rather than in onCreateView, so the bar
        // does not respond until the header reports ready.
        this.scrollView.setOnScrollChangeListener(this);
        this.readNowLayout.setOnClickListener(this);
        this.readNowLayout.setClickable(true);
        this.readNowLayout.setEnabled(true);
    }

    /**
     * Sets detailData as well as building the header; the header's String callback reloads the
     * page with the issue code it returns.
     */
    protected HeaderDetailFragment createAudioHeader(AudioDetailJson.AudioDetailInfo audioDetail) {
        this.detailData = new AudioDetailItem(audioDetail);
        return HeaderDetailFragment.newInstance(this.detailData, this.getContentType(), new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<String>() {
            @Override
            public void onResult(String result) {
                DetailFragment.this.reloadWithIssueCode(result);
            }
        }, this);
    }

    /**
     * Same as createAudioHeader, wrapping the book in a BookDetailItem.
     */
    protected HeaderDetailFragment createBookHeader(BookDetailInfo bookDetail) {
        this.detailData = new BookDetailItem(bookDetail);
        return HeaderDetailFragment.newInstance(this.detailData, this.getContentType(), new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<String>() {
            @Override
            public void onResult(String result) {
                DetailFragment.this.reloadWithIssueCode(result);
            }
        }, this);
    }

    /**
     * Same as createAudioHeader, wrapping the magazine in a MagazineDetailItem.
     */
    protected HeaderDetailFragment createMagazineHeader(MagazineDetailInfo magazineDetail) {
        this.detailData = new MagazineDetailItem(magazineDetail);
        return HeaderDetailFragment.newInstance(this.detailData, this.getContentType(), new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<String>() {
            @Override
            public void onResult(String result) {
                DetailFragment.this.reloadWithIssueCode(result);
            }
        }, this);
    }

    /**
     * Skips the bar when the activity is gone or finishing, so views are not updated for a closing
     * screen.
     */
    @Override
    public void onReady() {
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            this.showReadNowButton();
        }

    }

    /**
     * Scrolling up by more than 10 pixels slides the bar in, scrolling down by more than 10 slides
     * it out, and smaller moves change nothing.
     */
    @Override
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Example: oldScrollY 520 and scrollY 500 give 500 < 510, so the bar shows; scrollY 525 is
        // neither below 510 nor above 530, so nothing happens.
        if (scrollY < oldScrollY - 10) {
            if (!this.isHeaderVisible) {
                this.animateViewSlide(this.readNowLayout, 0);
            }
        } else if (scrollY > oldScrollY + 10 && this.isHeaderVisible) {
            this.animateViewSlide(this.readNowLayout, 8);
        }

    }

    /**
     * Builds the audio page: header, tags and about section, then purchase options with an empty
     * head code; no other-issues, rating or review requests start for audio.
     */
    protected void onAudioDetailLoaded(AudioDetailJson.AudioDetailInfo audioDetail) {
        Log.d("20210514", "ObDetailFragment onRequestAudioSuccess");
        Bus bus = BusProvider.getBus();
        // The title is posted on the Otto bus as a plain String event, and only when it is
        // non-null and not empty.
        if (audioDetail.getTitle() != null && !audioDetail.getTitle().equals("")) {
            bus.post(audioDetail.getTitle());
        }

        this.audioDetail = audioDetail;
        // Has to run before BookTagFragment.newInstance, because that call reads the detailData
        // this sets.
        this.headerFragment = this.createAudioHeader(audioDetail);
        FragmentManager fragmentManager = this.getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.detail_header_container, this.headerFragment).commit();
        fragmentManager.beginTransaction().replace(R.id.detail_tag_container, BookTagFragment.newInstance(this.detailData, this.getContentType())).commit();
        fragmentManager.beginTransaction().replace(R.id.detail_about_container, AudioAboutInformationFragment.newInstance(new AudioAboutData(audioDetail), this.getContentType())).commit();
        // The audio id is passed as the purchase code, and the currency and price come from the
        // audio detail.
        this.loadPurchaseOptions(audioDetail.getAudioId(), "", audioDetail.getPrice(), audioDetail.getCurrency());
    }

    /**
     * Builds the book page, then starts purchase and review requests; the review callbacks then
     * load the rating and the review chat.
     */
    protected void onBookDetailLoaded(final BookDetailInfo bookDetail) {
        Log.d("20210514", "ObDetailFragment onRequestBookSuccess");
        Bus bus = BusProvider.getBus();
        if (bookDetail.getName() != null && !bookDetail.getName().equals("")) {
            bus.post(bookDetail.getName());
        }

        this.bookDetail = bookDetail;
        // Must come before the tag section, which reads detailData set by createBookHeader.
        this.headerFragment = this.createBookHeader(bookDetail);
        FragmentManager fragmentManager = this.getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.detail_header_container, this.headerFragment).commit();
        // Disney books get no tag section, so any earlier tag fragment in that container stays.
        if (!bookDetail.isDisney()) {
            fragmentManager.beginTransaction().replace(R.id.detail_tag_container, BookTagFragment.newInstance(this.detailData, this.getContentType())).commit();
        }

        fragmentManager.beginTransaction().replace(R.id.detail_about_container, CommonAboutInformationFragment.newInstance(new BookAboutData(bookDetail), this.getContentType())).commit();
        // Stays null when the book has no authors, and otherwise is the first author's id, for the
        // other-issues lookup.
        Integer authorId = null;
        if (!CollectionUtils.isEmpty(bookDetail.getAuthors())) {
            authorId = bookDetail.getAuthors().get(0).getId();
        }

        // Tapping another issue reloads the page with that issue's code, with no internet check,
        // unlike the magazine version.
        fragmentManager.beginTransaction().replace(R.id.detail_other_issues_container, OtherIssuesFragment.newInstance(bookDetail.getCode(), authorId, bookDetail.getHeadCode(), this.getContentType(), new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<IssueItem>() {
            @Override
            public void onResult(IssueItem item) {
                DetailFragment.this.reloadWithIssueCode(item.getCode());
            }
        })).commit();
        // The flag is read here, but books never get the follow/favorite section.
        boolean followFlag = AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_follow_favorite);
        // The rating fragment's callback reloads the reviews by the book code, which refreshes the
        // review chat and the rating.
        fragmentManager.beginTransaction().replace(R.id.detail_rating_container, ReviewRatingFragment.newInstance(this.getContentType(), new BookReviewRatingData(bookDetail), new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<Void>() {
            @Override
            public void onResult(Void result) {
                DetailFragment.this.loadReviewsByHeadcode(DetailFragment.this.getContentType(), bookDetail.getCode());
            }
        })).commit();
        // Purchase options are requested only for books with no parent books; the empty head code
        // is also the code loadSubscriptionPrices receives.
        if (CollectionUtils.isEmpty(bookDetail.getParentBooks())) {
            this.loadPurchaseOptions(bookDetail.getCode(), "", bookDetail.getCoverPrice(), bookDetail.getCoverPriceCurrency());
        }

        // The book code goes in as the head code, so both the review and the rating lookups use
        // it.
        this.loadReviewsByHeadcode(this.getContentType(), bookDetail.getCode());
    }

    /**
     * Builds the magazine page the same way as the book page, but keyed by the available issue's
     * code and the magazine head code, with an optional follow/favorite section.
     */
    protected void onMagazineDetailLoaded(final MagazineDetailInfo magazineDetail) {
        Log.d("20210514", "ObDetailFragment onRequestMagazineSuccess");
        Bus bus = BusProvider.getBus();
        if (magazineDetail.getMagazineName() != null && !magazineDetail.getMagazineName().equals("")) {
            bus.post(magazineDetail.getMagazineName());
        }

        this.magazineDetail = magazineDetail;
        this.headerFragment = this.createMagazineHeader(magazineDetail);
        FragmentManager fragmentManager = this.getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.detail_header_container, this.headerFragment).commit();
        fragmentManager.beginTransaction().replace(R.id.detail_tag_container, BookTagFragment.newInstance(this.detailData, this.getContentType())).commit();
        fragmentManager.beginTransaction().replace(R.id.detail_about_container, CommonAboutInformationFragment.newInstance(new MagazineAboutData(magazineDetail), this.getContentType())).commit();
        // No author id is passed, and the magazine head code is used.
        fragmentManager.beginTransaction().replace(R.id.detail_other_issues_container, OtherIssuesFragment.newInstance(magazineDetail.getAvailableIssue().getCode(), (Integer)null, magazineDetail.getHeadCode(), this.getContentType(), new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<IssueItem>() {
            @Override
            public void onResult(IssueItem item) {
                // Reloads only with a connection; otherwise the tap does nothing.
                if (LibraryUtils.checkInternetConnection(DetailFragment.this.getActivity())) {
                    DetailFragment.this.reloadWithIssueCode(item.getCode());
                }

            }
        })).commit();
        boolean followFlag = AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_follow_favorite);
        // Shown only when the show_follow_favorite resource flag is true and the type is not
        // DISNEYBOOK.
        if (followFlag && this.getContentType() != ContentType.DISNEYBOOK) {
            fragmentManager.beginTransaction().replace(R.id.detail_follow_container, FollowFavoriteFragment.newInstance(this.buildMagazineInfoItems(magazineDetail), this.getContentType())).commit();
        }

        fragmentManager.beginTransaction().replace(R.id.detail_rating_container, ReviewRatingFragment.newInstance(this.getContentType(), new MagazineReviewRatingData(magazineDetail), new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<Void>() {
            @Override
            public void onResult(Void result) {
                // Refreshes reviews for the current available issue captured when this page was
                // built.
                DetailFragment.this.loadReviewsByIssue(DetailFragment.this.getContentType(), magazineDetail.getAvailableIssue().getCode(), magazineDetail.getHeadCode());
            }
        })).commit();
        // Purchase options are requested only when the available issue has no parent; the head
        // code passed here also drives the subscription price request.
        if (CollectionUtils.isEmpty(magazineDetail.getAvailableIssue().getParent())) {
            this.loadPurchaseOptions(magazineDetail.getAvailableIssue().getCode(), magazineDetail.getHeadCode(), magazineDetail.getCoverPrice(), magazineDetail.getCoverPriceCurrency());
        }

        // Reviews come by issue code and the rating by head code, through loadReviewsByIssue.
        this.loadReviewsByIssue(this.getContentType(), magazineDetail.getAvailableIssue().getCode(), magazineDetail.getHeadCode());
    }

    /**
     * Needs non-null arguments, which the factories always set; for audio, loadDetailByType
     * returns at once, so only the code argument changes.
     */
    protected void reloadWithIssueCode(String code) {
        this.getArguments().putString("ARG_KEY_ISSUECODE", code);
        this.loadDetailByType();
        // Passes the bar's current visibility: when the bar is VISIBLE and slid in nothing
        // happens, and when it is GONE the flag is true and the bar slides out.
        this.animateViewSlide(this.readNowLayout, this.readNowLayout.getVisibility());
    }

    /**
     * Returns "" when there are no arguments or no code entry.
     */
    protected String getIssueCode() {
        return this.getArguments() != null ? this.getArguments().getString("ARG_KEY_ISSUECODE", "") : "";
    }

    /**
     * Rendering waits until here because the child transactions need the container views made in
     * onCreateView; with no preloaded detail nothing is loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.bookDetail != null) {
            this.onBookDetailLoaded(this.bookDetail);
        } else if (this.magazineDetail != null) {
            this.onMagazineDetailLoaded(this.magazineDetail);
        } else if (this.audioDetail != null) {
            this.onAudioDetailLoaded(this.audioDetail);
        }

    }

    /**
     * Needs headerFragment, which a render sets before onReady can attach this listener; without a
     * connection the tap is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == this.readNowLayout && LibraryUtils.checkInternetConnection(this.getActivity())) {
            this.headerFragment.readNow();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            // Falls back to MAGAZINE when the type entry is missing, which affects only the
            // read-now label.
            this.detailType = this.getArguments().getInt("ARG_KEY_DETAIL_TYPE", ContentType.MAGAZINE.getIntValue());
            // Chosen by content type at creation, so later reloads keep the same loader.
            this.purchaseService = new PurchaseOptionsLoader(this.getContentType());
        }

    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the window's enter and exit animation before the dialog is returned and shown.
        dialog.getWindow().getAttributes().windowAnimations = melnevex.lib.R.style.dialog_animation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        this.headerContainer = view.findViewById(R.id.detail_root_layout);
        this.readNowLayout = view.findViewById(R.id.read_now_layout);
        this.readNowText = view.findViewById(R.id.read_now_text);
        this.scrollView = view.findViewById(R.id.detail_scroll_view);
        // The bar starts hidden with no listeners and waits for onReady from the header.
        this.hideReadNowButton();
        // Posting defers the scroll until after layout, so the page opens at the top.
        this.scrollView.post(new Runnable() {
            @Override
            public void run() {
                DetailFragment.this.scrollView.scrollTo(0, 0);
            }
        });
        return view;
    }

    @Override
    protected void rebuildContent() {
    }

    @Override
    public void onStart() {
        super.onStart();
        this.trackScreen();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The style must be set before super.show, because the dialog is created with it.
        this.setStyle(2, R.style.detail_dialog_style);
        super.show(manager, tag);
    }

    /**
     * Audio gets its own label and every other type gets the read-now text; showReadNowButton
     * calls this with detailType.
     */
    protected void setReadNowText(int type) {
        Log.d("20210514", "ObDetailFragment setReadNowText");
        if (type == ContentType.AUDIO.getIntValue()) {
            this.readNowText.setText(this.getString(R.string.read_now_audio));
        } else {
            this.readNowText.setText(this.getString(R.string.read_now));
        }

    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Sets the same style as the FragmentManager overload so both ways of showing look the same.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        this.setStyle(2, R.style.detail_dialog_style);
        return super.show(transaction, tag);
    }

    /**
     * Setters are called by the factories before the fragment is attached; onActivityCreated reads
     * these fields.
     */
    public void setBookDetail(BookDetailInfo bookDetail) {
        this.bookDetail = bookDetail;
    }

    public void setMagazineDetail(MagazineDetailInfo magazineDetail) {
        this.magazineDetail = magazineDetail;
    }

    public void setAudioDetail(AudioDetailJson.AudioDetailInfo audioDetail) {
        this.audioDetail = audioDetail;
    }

    public BookDetailInfo getBookDetail() {
        return this.bookDetail;
    }

    public MagazineDetailInfo getMagazineDetail() {
        return this.magazineDetail;
    }

    public AudioDetailJson.AudioDetailInfo getAudioDetail() {
        return this.audioDetail;
    }

    /**
     * Parses the stored int on every call and needs non-null arguments; a missing entry reads as
     * 0.
     */
    protected ContentType getContentType() {
        return ContentType.parseType(this.getArguments().getInt("ARG_KEY_DETAIL_TYPE"));
    }

    @Override
    protected String getScreenName() {
        return "shop-detail";
    }

    /**
     * Shows the cheapest subscription next to its full cover price, or the first free option at
     * price 0 when no paid option exists; errors and token expiry are ignored.
     */
    private void loadSubscriptionPrices(final String code, final float coverPrice, final String coverPriceCurrency) {
        this.purchaseService.requestSubscriptionOptions(code, new ApiCallback<PurchaseSubscriptionOptionsCore>() {
            @Override
            public void onComplete(PurchaseSubscriptionOptionsCore response) {
                // Continues only when the list of other options is non-null; an empty list passes
                // this check and leads to the free-option branch.
                if (response != null && response.getData() != null && ((PurchaseSubscriptionOptionsInfo)response.getData()).getListOthersPurchaseInfos() != null) {
                    PurchaseSubscriptionOptionsInfo data = (PurchaseSubscriptionOptionsInfo)response.getData();
                    OthersPurchaseInfo finalPrice = DetailFragment.this.findCheapestOthersPurchase(data);
                    Log.d("20210514", "ObDetailFragment requestSubscriptionPrices onComplete (finalPrice != null): " + (finalPrice != null));
                    if (finalPrice != null) {
                        // The second value is the cover price for the issues covered: 12 issues at
                        // a cover price of 65 give 780, shown beside the subscription's own price.
                        DetailFragment.this.headerFragment.onSubscriptionPrice(finalPrice.getPrice(), finalPrice.getIssueAmount() * coverPrice, coverPriceCurrency, finalPrice.getPriceText(), finalPrice.getTitle());
                    } else if (!data.getListFreePurchaseInfos().isEmpty()) {
                        FreePurchaseInfo freePurchase = (FreePurchaseInfo)data.getListFreePurchaseInfos().get(0);
                        DetailFragment.this.headerFragment.onSubscriptionPrice(0.0F, freePurchase.getIssueAmount() * coverPrice, coverPriceCurrency, "Free", freePurchase.getTitle());
                    }
                }

            }

            @Override
            public void onCachingBody(PurchaseSubscriptionOptionsCore response) {
                if (response != null && response.getData() != null && ((PurchaseSubscriptionOptionsInfo)response.getData()).getListOthersPurchaseInfos() != null) {
                    PurchaseSubscriptionOptionsInfo data = (PurchaseSubscriptionOptionsInfo)response.getData();
                    OthersPurchaseInfo finalPrice = DetailFragment.this.findCheapestOthersPurchase(data);
                    if (finalPrice != null) {
                        DetailFragment.this.headerFragment.onSubscriptionPrice(finalPrice.getPrice(), finalPrice.getIssueAmount() * coverPrice, coverPriceCurrency, finalPrice.getPriceText(), finalPrice.getTitle());
                    } else if (!data.getListFreePurchaseInfos().isEmpty()) {
                        FreePurchaseInfo freePurchase = (FreePurchaseInfo)data.getListFreePurchaseInfos().get(0);
                        DetailFragment.this.headerFragment.onSubscriptionPrice(0.0F, freePurchase.getIssueAmount() * coverPrice, coverPriceCurrency, "Free", freePurchase.getTitle());
                    }
                }

            }

            @Override
            public void onError(@NotNull ApiError error) {
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }
        });
    }

    /**
     * Each successful or cached response first starts the subscription request with the head code,
     * then shows the first other option's price as the single-issue price against the cover price.
     */
    private void loadPurchaseOptions(String code, final String headcode, final float coverPrice, final String currency) {
        this.purchaseService.requestOptions(code, headcode, new ApiCallback<PurchaseOptionsCore>() {
            @Override
            public void onComplete(PurchaseOptionsCore response) {
                DetailFragment.this.loadSubscriptionPrices(headcode, coverPrice, currency);
                // Reads the list size without a null check, so a response with data must carry a
                // non-null list of other options.
                if (response != null && response.getData() != null && ((PurchaseOptionsInfo)response.getData()).getListOthersPurchaseInfos().size() > 0) {
                    Logger.e("pzd25", "request Price");
                    DetailFragment.this.headerFragment.onSingleIssuePrice(((OthersPurchaseInfo)((PurchaseOptionsInfo)response.getData()).getListOthersPurchaseInfos().get(0)).getPrice(), coverPrice, currency, ((OthersPurchaseInfo)((PurchaseOptionsInfo)response.getData()).getListOthersPurchaseInfos().get(0)).getPriceText());
                }

            }

            @Override
            public void onCachingBody(PurchaseOptionsCore response) {
                DetailFragment.this.loadSubscriptionPrices(headcode, coverPrice, currency);
                if (response != null && response.getData() != null && ((PurchaseOptionsInfo)response.getData()).getListOthersPurchaseInfos().size() > 0) {
                    Logger.e("pzd25", "request Price");
                    DetailFragment.this.headerFragment.onSingleIssuePrice(((OthersPurchaseInfo)((PurchaseOptionsInfo)response.getData()).getListOthersPurchaseInfos().get(0)).getPrice(), coverPrice, currency, ((OthersPurchaseInfo)((PurchaseOptionsInfo)response.getData()).getListOthersPurchaseInfos().get(0)).getPriceText());
                }

            }

            @Override
            public void onError(@NotNull ApiError error) {
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }
        });
    }

    /**
     * Used when reviews exist, so reviewChatFragment has just been created; the rating goes to
     * both the header and the chat fragment.
     */
    private void loadRatingByHeadcode(String headcode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByHeadcode(headcode, this.getContentType(), new ApiCallback<DetailRatingJson>() {
            @Override
            public void onComplete(DetailRatingJson response) {
                if (response != null && response.getData() != null) {
                    DetailFragment.this.headerFragment.showDetailRating(response.getData());
                    DetailFragment.this.reviewChatFragment.updateRating(response.getData());
                }

            }

            @Override
            public void onCachingBody(DetailRatingJson response) {
                if (response != null && response.getData() != null) {
                    DetailFragment.this.headerFragment.showDetailRating(response.getData());
                    DetailFragment.this.reviewChatFragment.updateRating(response.getData());
                }

            }

            @Override
            public void onError(@NotNull ApiError error) {
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }
        });
    }

    /**
     * The header-only version, used when there are no reviews and so no chat fragment to update.
     */
    private void loadRatingHeaderByHeadcode(String headcode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByHeadcode(headcode, this.getContentType(), new ApiCallback<DetailRatingJson>() {
            @Override
            public void onComplete(DetailRatingJson response) {
                if (response != null && response.getData() != null) {
                    DetailFragment.this.headerFragment.showDetailRating(response.getData());
                }

            }

            @Override
            public void onCachingBody(DetailRatingJson response) {
                if (response != null && response.getData() != null) {
                    DetailFragment.this.headerFragment.showDetailRating(response.getData());
                }

            }

            @Override
            public void onError(@NotNull ApiError error) {
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }
        });
    }

    /**
     * Same as loadRatingByHeadcode but requests the rating by issue code; it also updates
     * reviewChatFragment, so it needs reviews to have loaded.
     */
    private void loadRatingByIssue(String issueCode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByIssueCode(issueCode, this.getContentType(), new ApiCallback<DetailRatingJson>() {
            @Override
            public void onComplete(DetailRatingJson response) {
                if (response != null && response.getData() != null) {
                    Logger.e("pzd25", "update rating");
                    DetailFragment.this.headerFragment.showDetailRating(response.getData());
                    DetailFragment.this.reviewChatFragment.updateRating(response.getData());
                }

            }

            @Override
            public void onCachingBody(DetailRatingJson response) {
                if (response != null && response.getData() != null) {
                    Logger.e("pzd25", "update rating");
                    DetailFragment.this.headerFragment.showDetailRating(response.getData());
                    DetailFragment.this.reviewChatFragment.updateRating(response.getData());
                }

            }

            @Override
            public void onError(@NotNull ApiError error) {
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }
        });
    }

    /**
     * Header-only version of loadRatingByIssue, used when there are no reviews.
     */
    private void loadRatingHeaderByIssue(String issueCode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByIssueCode(issueCode, this.getContentType(), new ApiCallback<DetailRatingJson>() {
            @Override
            public void onComplete(DetailRatingJson response) {
                if (response != null && response.getData() != null) {
                    Logger.e("pzd25", "update rating");
                    DetailFragment.this.headerFragment.showDetailRating(response.getData());
                }

            }

            @Override
            public void onCachingBody(DetailRatingJson response) {
                if (response != null && response.getData() != null) {
                    Logger.e("pzd25", "update rating");
                    DetailFragment.this.headerFragment.showDetailRating(response.getData());
                }

            }

            @Override
            public void onError(@NotNull ApiError error) {
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }
        });
    }

    /**
     * Loads reviews for code; with items it builds the chat fragment and then loads the rating by
     * headcode for both targets, and without items it loads the rating for the header only.
     */
    private void loadReviewsByIssue(ContentType contentType, String code, final String headcode) {
        // The request uses getContentType(), not the contentType parameter.
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestReview(this.getContentType(), code, new ApiCallback<DetailReviewResult>() {
            @Override
            public void onComplete(DetailReviewResult response) {
                if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getItems())) {
                    List<ReviewItem> items = new ArrayList();
                    Iterator iterator = response.getData().getItems().iterator();

                    while(iterator.hasNext()) {
                        DetailReviewInfo review = (DetailReviewInfo)iterator.next();
                        items.add(new ReviewInfoItem(review));
                    }

                    // Assigned before the rating request starts, so the rating callback updates
                    // this chat fragment.
                    DetailFragment.this.reviewChatFragment = ReviewChatFragment.newInstance(items);
                    DetailFragment.this.getChildFragmentManager().beginTransaction().replace(R.id.detail_review_container, DetailFragment.this.reviewChatFragment).commit();
                    DetailFragment.this.loadRatingByHeadcode(headcode);
                } else {
                    // An empty result or missing data still updates the header rating; an error
                    // only logs.
                    DetailFragment.this.loadRatingHeaderByHeadcode(headcode);
                }

            }

            @Override
            public void onCachingBody(DetailReviewResult response) {
                if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getItems())) {
                    List<ReviewItem> items = new ArrayList();
                    Iterator iterator = response.getData().getItems().iterator();

                    while(iterator.hasNext()) {
                        DetailReviewInfo item = (DetailReviewInfo)iterator.next();
                        items.add(new ReviewInfoItem(item));
                    }

                    DetailFragment.this.reviewChatFragment = ReviewChatFragment.newInstance(items);
                    DetailFragment.this.getChildFragmentManager().beginTransaction().replace(R.id.detail_review_container, DetailFragment.this.reviewChatFragment).commit();
                    DetailFragment.this.loadRatingByHeadcode(headcode);
                } else {
                    DetailFragment.this.loadRatingHeaderByHeadcode(headcode);
                }

            }

            @Override
            public void onError(@NotNull ApiError error) {
                Logger.log(DetailFragment.this.tag, error.getMessage());
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }
        });
    }

    /**
     * Same flow as loadReviewsByIssue, but requests reviews with headcode and then loads the
     * rating by issue code using that same value.
     */
    private void loadReviewsByHeadcode(ContentType contentType, String headcode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestReview(this.getContentType(), headcode, new ApiCallback<DetailReviewResult>() {
            @Override
            public void onComplete(DetailReviewResult response) {
                if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getItems())) {
                    List<ReviewItem> items = new ArrayList();
                    Iterator iterator = response.getData().getItems().iterator();

                    while(iterator.hasNext()) {
                        DetailReviewInfo item = (DetailReviewInfo)iterator.next();
                        items.add(new ReviewInfoItem(item));
                    }

                    DetailFragment.this.reviewChatFragment = ReviewChatFragment.newInstance(items);
                    DetailFragment.this.getChildFragmentManager().beginTransaction().replace(R.id.detail_review_container, DetailFragment.this.reviewChatFragment).commit();
                    // Passes headcode as the issue code, so for books the book code is used for
                    // both the reviews and the rating.
                    DetailFragment.this.loadRatingByIssue(headcode);
                } else {
                    DetailFragment.this.loadRatingHeaderByIssue(headcode);
                }

            }

            @Override
            public void onCachingBody(DetailReviewResult response) {
                if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getItems())) {
                    List<ReviewItem> items = new ArrayList();
                    Iterator iterator = response.getData().getItems().iterator();

                    while(iterator.hasNext()) {
                        DetailReviewInfo item = (DetailReviewInfo)iterator.next();
                        items.add(new ReviewInfoItem(item));
                    }

                    DetailFragment.this.reviewChatFragment = ReviewChatFragment.newInstance(items);
                    DetailFragment.this.getChildFragmentManager().beginTransaction().replace(R.id.detail_review_container, DetailFragment.this.reviewChatFragment).commit();
                    DetailFragment.this.loadRatingByIssue(headcode);
                } else {
                    DetailFragment.this.loadRatingHeaderByIssue(headcode);
                }

            }

            @Override
            public void onError(@NotNull ApiError error) {
                Logger.log(DetailFragment.this.tag, error.getMessage());
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }
        });
    }
}
