/*
 * Fetches shop detail data for one piece of content, found by content id, head code or link URL,
 * and opens a detail dialog for it. Callers build the presenter with create() and then take one of
 * the three inner loaders. Each loader's load(title) stores the title in the shared presenter
 * field and starts a request behind a loading dialog. The request callbacks hand the data to
 * showAudioFragment, showBookFragment or showMagazineFragment, which pick a full or freemium
 * fragment and keep it in detailFragment, so that String events on the bus can retitle it later;
 * failures show a toast instead.
 */
package melnevex.libv3.ui.v4.detail;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.details.AudioDetailFragment;
import melnevex.libv3.buffet.fragment.details.BaseDetailDialog;
import melnevex.libv3.buffet.fragment.details.BookDetailFragment;
import melnevex.libv3.buffet.fragment.details.MagazineDetailFragment;
import melnevex.libv3.buffet.fragment.details.freemium.FreemiumAudioDetailFragment;
import melnevex.libv3.buffet.fragment.details.freemium.FreemiumBookDetailFragment;
import melnevex.libv3.buffet.fragment.details.freemium.FreemiumMagazineDetailFragment;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.utilities.BusProvider;

public class ContentDetailPresenter {
    /**
     * Chooses which request each loader sends: magazine and newspaper types go to the magazine
     * request, audio to the audio request, and anything else to the book request. It is also
     * passed to every fragment built.
     */
    private ContentType contentType;
    private FragmentActivity activity;
    private Bus bus;
    /**
     * Holds the most recently shown dialog and stays null until a show method runs. onTextChanged
     * does nothing while it is null.
     */
    private BaseDetailDialog detailFragment;
    /**
     * Shared by every loader of this presenter: each load() overwrites it before its request
     * starts, and the show methods read it when the response arrives. If two loads overlap, the
     * later title wins for both.
     */
    private String title;

    /**
     * Registers with the process-wide bus as soon as it is built, so onTextChanged can fire before
     * any loader runs; the guard there covers that case. It stays registered until its activity is
     * destroyed.
     */
    private ContentDetailPresenter(ContentType contentType, FragmentActivity activity) {
        this.contentType = contentType;
        this.activity = activity;
        bus = BusProvider.getBus();
        bus.register(this);
        // The bus outlives the activity: the presenter leaves it when the activity is destroyed, so
        // neither stays held there.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) bus.unregister(ContentDetailPresenter.this);
            }
        });
    }

    /**
     * Returns quietly when the activity is gone or finishing, because responses can arrive after
     * the user has left the screen. Each call builds a new fragment and overwrites detailFragment,
     * so title events reach only the newest dialog.
     */
    private void showAudioFragment(AudioDetailJson.AudioDetailInfo info, String code) {
        if (this.activity != null && !this.activity.isFinishing()) {
            // An empty title, or the marker string tested here, is replaced by the title from the
            // response. Any other caller-supplied title is kept as given.
            if (TextUtils.isEmpty(title) || TextUtils.equals(title, "-404_ErrorValue")) {
                title = info.getTitle();
            }
            boolean isLogin = UserSession2.getInstance().getSession().isRegistered();
            // Reads the package type through the nested session objects. It is evaluated even when
            // the user is not registered.
            int packageId = UserSession2.getInstance().getSession().getSession().getUserPackage().getType();
            // Only a registered user whose package type is nonzero gets the full fragment. For
            // example, a registered user with type 0, or an unregistered user with type 3, gets
            // the freemium variant.
            if (isLogin && packageId != 0) {
                detailFragment = new AudioDetailFragment(this.activity, this.contentType, code, title, info);
            } else {
                detailFragment = new FreemiumAudioDetailFragment(this.activity, this.contentType, code, title, info);
            }
            detailFragment.showDetails(this.activity.getSupportFragmentManager());
        }
    }

    /**
     * Follows the same guard, title fallback and full-or-freemium choice as showAudioFragment. The
     * fallback title here comes from getName().
     */
    private void showBookFragment(BookDetailInfo info, String code) {
        if (this.activity != null && !this.activity.isFinishing()) {
            if (TextUtils.isEmpty(title) || TextUtils.equals(title, "-404_ErrorValue")) {
                title = info.getName();
            }
            boolean isLogin = UserSession2.getInstance().getSession().isRegistered();
            int packageId = UserSession2.getInstance().getSession().getSession().getUserPackage().getType();
            if (isLogin && packageId != 0) {
                detailFragment = new BookDetailFragment(this.activity, this.contentType, code, title, info);
            } else {
                detailFragment = new FreemiumBookDetailFragment(this.activity, this.contentType, code, title, info);
            }
            detailFragment.showDetails(activity.getSupportFragmentManager());
        }
    }

    /**
     * Same pattern, except the fallback title needs an available issue. When there is none, the
     * title stays as stored, even if it is empty or the marker.
     */
    private void showMagazineFragment(MagazineDetailInfo info, String code) {
        if (this.activity != null && !this.activity.isFinishing()) {
            if ((TextUtils.isEmpty(title) || TextUtils.equals(title, "-404_ErrorValue")) && info.getAvailableIssue() != null) {
                title = info.getAvailableIssue().getName();
            }
            boolean isLogin = UserSession2.getInstance().getSession().isRegistered();
            int packageId = UserSession2.getInstance().getSession().getSession().getUserPackage().getType();
            if (isLogin && packageId != 0) {
                detailFragment = new MagazineDetailFragment(this.activity, this.contentType, code, title, info);
            } else {
                detailFragment = new FreemiumMagazineDetailFragment(this.activity, this.contentType, code, title, info);
            }
            detailFragment.showDetails(activity.getSupportFragmentManager());
        }
    }

    /**
     * Loads details by content id and passes that same id to the fragment as its code.
     */
    public class ContentIdLoader {
        private String contentId;

        public ContentIdLoader(String contentId) {
            this.contentId = contentId;
        }

        /**
         * Shows a loading dialog first, then requests audio details. The cached-body callback and
         * the complete callback share one handler body, so a response from either source hides the
         * dialog and opens the fragment.
         */
        private void loadAudioDetail(final String contentId, final FragmentActivity activity) {
            final TimedMessageDialog dialog = new TimedMessageDialog(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestAudioDetail(contentId, new ApiCallback<AudioDetailJson>() {
                @Override
                public void onCachingBody(AudioDetailJson audioDetailInfo) {
                    // Hides the dialog before checking the payload, so a response with no data
                    // still clears it before the toast.
                    dialog.hide();
                    if (audioDetailInfo != null && audioDetailInfo.getData() != null) {
                        // Skips the fragment without a toast when the activity is finishing.
                        // showAudioFragment makes the same check again.
                        if (activity != null && !activity.isFinishing()) {
                            showAudioFragment(audioDetailInfo.getData(), contentId);
                        }
                    } else {
                        // Reached when the response or its data is null.
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onComplete(AudioDetailJson audioDetailInfo) {
                    dialog.hide();
                    if (audioDetailInfo != null && audioDetailInfo.getData() != null) {
                        if (activity != null && !activity.isFinishing()) {
                            showAudioFragment(audioDetailInfo.getData(), contentId);
                        }
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(@NotNull ApiError e) {
                    dialog.hide();
                    Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onTokenExpired(@NotNull String refreshToken) {

                }
            });
        }

        /**
         * Requests book details by content id. A non-null payload goes to showBookFragment and a
         * null one to a toast. Unlike the audio path, there is no activity check here;
         * showBookFragment does that check.
         */
        private void loadBookDetail(final String contentId, final FragmentActivity activity) {
            final TimedMessageDialog dialog = new TimedMessageDialog(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));

            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBookDetail(contentId, new ApiCallback<BookDetailInfoResult>() {
                @Override
                public void onCachingBody(BookDetailInfoResult bookDetailInfoResult) {
                    dialog.hide();
                    if (bookDetailInfoResult != null && bookDetailInfoResult.getData() != null) {
                        showBookFragment(bookDetailInfoResult.getData(), contentId);
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onComplete(BookDetailInfoResult bookDetailInfoResult) {
                    dialog.hide();
                    if (bookDetailInfoResult != null && bookDetailInfoResult.getData() != null) {
                        showBookFragment(bookDetailInfoResult.getData(), contentId);
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(@NotNull ApiError e) {
                    dialog.hide();
                    Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onTokenExpired(@NotNull String refreshToken) {

                }
            });
        }

        /**
         * Requests magazine details by content id and passes the requested id as the code. Only
         * the data is checked here, so a missing available issue still opens the fragment, just
         * without a title fallback.
         */
        private void loadMagazineDetail(final String contentId, final FragmentActivity activity) {
            final TimedMessageDialog dialog = new TimedMessageDialog(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));

            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetail(contentId, new ApiCallback<MagazineDetailInfoResult>() {
                @Override
                public void onCachingBody(MagazineDetailInfoResult magazineDetailInfo) {
                    dialog.hide();
                    if (magazineDetailInfo != null && magazineDetailInfo.getData() != null) {
                        showMagazineFragment(magazineDetailInfo.getData(), contentId);
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onComplete(MagazineDetailInfoResult magazineDetailInfo) {
                    dialog.hide();
                    if (magazineDetailInfo != null && magazineDetailInfo.getData() != null) {
                        showMagazineFragment(magazineDetailInfo.getData(), contentId);
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(@NotNull ApiError e) {
                    dialog.hide();
                    Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onTokenExpired(@NotNull String refreshToken) {

                }
            });
        }

        /**
         * The title must be stored before the request starts, because the show methods read the
         * shared field when the callback fires. A null or empty title lets the response supply
         * one.
         */
        public void load(String title) {
            ContentDetailPresenter.this.title = title;
            if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
                loadMagazineDetail(contentId, activity);
            } else if (contentType == ContentType.AUDIO) {
                loadAudioDetail(contentId, activity);
            } else {
                loadBookDetail(contentId, activity);
            }
        }
    }

    /**
     * Looks up magazine or newspaper details by head code. For any other content type, load()
     * stores the title and returns without a request, a dialog or a toast.
     */
    public class HeadCodeLoader {
        private String headCode;

        public HeadCodeLoader(String headCode) {
            this.headCode = headCode;
        }

        /**
         * The fragment's code is taken from the response's available issue, not from the head
         * code. A response without an available issue therefore counts as a failure and shows the
         * toast.
         */
        private void loadMagazineDetailByHeadCode(final String headCode, final FragmentActivity activity) {
            final TimedMessageDialog dialog = new TimedMessageDialog(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));

            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetailByHeadCode(headCode, new ApiCallback<MagazineDetailInfoResult>() {
                @Override
                public void onCachingBody(MagazineDetailInfoResult magazineDetailInfo) {
                    dialog.hide();
                    // The issue is checked here because its code is needed to build the fragment,
                    // not only to supply a title.
                    if (magazineDetailInfo != null && magazineDetailInfo.getData() != null && magazineDetailInfo.getData().getAvailableIssue() != null) {
                        showMagazineFragment(magazineDetailInfo.getData(), magazineDetailInfo.getData().getAvailableIssue().getCode());
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onComplete(MagazineDetailInfoResult magazineDetailInfo) {
                    dialog.hide();
                    if (magazineDetailInfo != null && magazineDetailInfo.getData() != null && magazineDetailInfo.getData().getAvailableIssue() != null) {
                        showMagazineFragment(magazineDetailInfo.getData(), magazineDetailInfo.getData().getAvailableIssue().getCode());
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(@NotNull ApiError e) {
                    dialog.hide();
                    Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onTokenExpired(@NotNull String refreshToken) {

                }
            });
        }

        /**
         * Overwrites the shared title even when the content type means no request is sent.
         */
        public void load(String title) {
            ContentDetailPresenter.this.title = title;
            if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
                loadMagazineDetailByHeadCode(headCode, activity);
            }
        }
    }

    /**
     * Looks up content by a link URL. The code passed to each fragment is read from the response:
     * the audio id, the book code, or the available issue's code.
     */
    public class LinkUrlLoader {
        private final String linkUrl;
        /**
         * Set by the constructor, but no code shown here reads it.
         */
        private final ContentType contentType;

        public LinkUrlLoader(String linkUrl, ContentType contentType) {
            this.linkUrl = linkUrl;
            this.contentType = contentType;
        }

        /**
         * Requests audio details by link URL and uses getAudioId() from the response as the
         * fragment code. A null payload leads to the toast.
         */
        private void loadAudioDetailByLinkUrl(final String linkUrl, final FragmentActivity activity) {
            final TimedMessageDialog dialog = new TimedMessageDialog(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));

            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestAudioDetailInfoWithLinkUrl(linkUrl, new ApiCallback<AudioDetailJson>() {
                @Override
                public void onCachingBody(AudioDetailJson audioDetailInfo) {
                    dialog.hide();
                    if (audioDetailInfo != null && audioDetailInfo.getData() != null) {
                        // There is no activity check at this level; showAudioFragment skips the
                        // work when the activity is finishing.
                        showAudioFragment(audioDetailInfo.getData(), audioDetailInfo.getData().getAudioId());
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onComplete(AudioDetailJson audioDetailInfo) {
                    dialog.hide();
                    if (audioDetailInfo != null && audioDetailInfo.getData() != null) {
                        showAudioFragment(audioDetailInfo.getData(), audioDetailInfo.getData().getAudioId());
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(@NotNull ApiError e) {
                    dialog.hide();
                    Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onTokenExpired(@NotNull String refreshToken) {

                }
            });
        }

        /**
         * Requests book details by link URL and uses the response's getCode() as the fragment
         * code.
         */
        private void loadBookDetailByLinkUrl(final String linkUrl, final FragmentActivity activity) {
            final TimedMessageDialog dialog = new TimedMessageDialog(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));

            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBookDetailInfoWithLinkUrl(linkUrl, new ApiCallback<BookDetailInfoResult>() {
                @Override
                public void onCachingBody(BookDetailInfoResult bookDetailInfoResult) {
                    dialog.hide();
                    if (bookDetailInfoResult != null && bookDetailInfoResult.getData() != null) {
                        showBookFragment(bookDetailInfoResult.getData(), bookDetailInfoResult.getData().getCode());
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onComplete(BookDetailInfoResult bookDetailInfoResult) {
                    dialog.hide();
                    if (bookDetailInfoResult != null && bookDetailInfoResult.getData() != null) {
                        showBookFragment(bookDetailInfoResult.getData(), bookDetailInfoResult.getData().getCode());
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(@NotNull ApiError e) {
                    dialog.hide();
                    Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onTokenExpired(@NotNull String refreshToken) {

                }
            });
        }

        /**
         * Requests magazine details by link URL. Like the head-code path, it needs an available
         * issue, because that issue supplies the fragment code.
         */
        private void loadMagazineDetailByLinkUrl(final String linkUrl, final FragmentActivity activity) {
            final TimedMessageDialog dialog = new TimedMessageDialog(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));

            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetailInfoWithLinkUrl(linkUrl, new ApiCallback<MagazineDetailInfoResult>() {
                @Override
                public void onCachingBody(MagazineDetailInfoResult magazineDetailInfoResult) {
                    dialog.hide();
                    // A response with data but no available issue falls through to the toast.
                    if (magazineDetailInfoResult != null && magazineDetailInfoResult.getData() != null && magazineDetailInfoResult.getData().getAvailableIssue() != null) {
                        showMagazineFragment(magazineDetailInfoResult.getData(), magazineDetailInfoResult.getData().getAvailableIssue().getCode());
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onComplete(MagazineDetailInfoResult magazineDetailInfoResult) {
                    dialog.hide();
                    if (magazineDetailInfoResult != null && magazineDetailInfoResult.getData() != null && magazineDetailInfoResult.getData().getAvailableIssue() != null) {
                        showMagazineFragment(magazineDetailInfoResult.getData(), magazineDetailInfoResult.getData().getAvailableIssue().getCode());
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(@NotNull ApiError e) {
                    dialog.hide();
                    Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onTokenExpired(@NotNull String refreshToken) {

                }
            });
        }

        public void load(String title) {
            ContentDetailPresenter.this.title = title;
            // Dispatches on the presenter's content type, not on this loader's own field.
            ContentType type = ContentDetailPresenter.this.contentType;
            if (type == ContentType.MAGAZINE || type == ContentType.NEWSPAPER) {
                loadMagazineDetailByLinkUrl(linkUrl, activity);
            } else if (type == ContentType.AUDIO) {
                loadAudioDetailByLinkUrl(linkUrl, activity);
            } else {
                loadBookDetailByLinkUrl(linkUrl, activity);
            }
        }
    }

    /**
     * Otto calls this for every String posted on the shared bus while the presenter is registered,
     * whoever posts it. The dialog is retitled, but the title field is not updated, so a later
     * show still uses the older title.
     */
    @Subscribe
    public void onTextChanged(String eventString) {
        // Ignores events that arrive before any dialog exists, and ignores null strings.
        if (detailFragment != null && eventString != null) {
            Logger.e("pzd25", "Text Change");
            detailFragment.setTitle(eventString);
        }
    }

    /**
     * The only way to build a presenter. Each call registers a new subscriber, which leaves the
     * bus only when the activity is destroyed, so several presenters on one activity all receive
     * the same String events.
     */
    public static ContentDetailPresenter create(ContentType contentType, FragmentActivity activity) {
        return new ContentDetailPresenter(contentType, activity);
    }

    /**
     * Loaders are inner instances that share this presenter's activity, content type and title
     * field. A loader must be used while its activity is alive.
     */
    public HeadCodeLoader headCodeLoader(String headCode) {
        return new HeadCodeLoader(headCode);
    }

    public ContentIdLoader contentIdLoader(String contentId) {
        return new ContentIdLoader(contentId);
    }

    /**
     * The type passed here is kept in the loader, but load() dispatches on the type given to
     * create().
     */
    public LinkUrlLoader linkUrlLoader(String linkUrl, ContentType contentType) {
        return new LinkUrlLoader(linkUrl, contentType);
    }

}
