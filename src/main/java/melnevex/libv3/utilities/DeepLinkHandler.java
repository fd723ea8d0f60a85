/*
 * Turns deep-link strings into in-app navigation. openLink is the static entry point: it sends
 * navigate-host links to DeepLinkRouter, can first ask the user to confirm mobile data, and then
 * creates a fresh handler whose handleDeepLink runs an ordered chain of prefix and substring
 * tests. Most branches cut an id or keyword out of the link and pass it to the static
 * ShopActionListener. Others open content detail through ContentDetailPresenter, redeem a
 * promotion code through the API, or show category and audio widget views. Every handler shares
 * one static listener, while the activity, progress dialog, content type and pending title belong
 * to each instance.
 */
package melnevex.libv3.utilities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import callback.ApiCallback;
import com.appconfig.AppConfig;
import com.arasthel.asyncjob.AsyncJob;
import melnevex.lib.ookbeeme.service.ApiError;
import app.feed.model.AudioBookInfo;
import melnevex.lib.LibResources;
import melnevex.lib.data.RedeemInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.service.ResultListener;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.utils.UrlHelper;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.ShopActionListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.categories.AudioCategoriesFragment;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.AllFeatureMainTab;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.categories.CategoriesBookSortView;
import melnevex.libv3.ui.skilllane.SkillLaneDetailActivity;
import melnevex.libv3.ui.v4.detail.ContentDetailPresenter;

public class DeepLinkHandler
{
	/**
	 * The type names are matched as plain substrings in handleShopPath and as switch cases in
	 * getTabType.
	 */
	public static final String BOOK_TYPE = "book";
	public static final String CARTOON_TYPE = "cartoon";
	public static final String MAGAZINE_TYPE = "magazine";
	public static final String NEWSPAPER_TYPE = "newspaper";
	public static final String NEWS_TYPE = "news";
	public static final String AUDIO_TYPE = "audio";
	public static final String DISNEY_TYPE = "disney";
	public static final String NOVEL_TYPE = "novel";
	public static final String VIDEO_TYPE = "video";
	public static final String FEATURE_TYPE = "feature";
	public static final String TOPCHARTS_TYPE = "topcharts";
	public static final String NEW_RELEASES_TYPE = "newreleases";
	public static final String FOLLOW_TYPE = "follow";
	public static final String FOLLOW_LIST_TYPE = "followlist";
	public static final String BROWSE_TYPE = "browse";
	public static final String WISHLIST_TYPE = "wishlist";
	public static final String CATEGORIES_TYPE = "categories";
	public static final String CATEGORY_TYPE = "category";
	/**
	 * Matched against the lower-cased link in handleDeepLink; handlePromotion then splits the raw
	 * link on the same text to get the redeem code.
	 */
	public static final String REDEEM_LINK_PREFIX = "://u/r/";
	/**
	 * This tag and the next one only choose a branch in handlePromotion; the share tag is also
	 * passed on to listener.onOpenCollection.
	 */
	public static final String PROMOTION_SHARE_BEFORE_GET_BOOK_TYPE = "promotion_share_before_get_book";
	public static final String PROMOTION_GET_BOOK_TYPE = "promotion_get_book";
	/**
	 * When this path matches, the original link goes to item 1 of the setting tab host.
	 */
	public static final String ON_PURCHASE_FINISH_PATH = "://on_purchase/finish";

	/**
	 * Static, so the last listener set by setListener or the two-argument constructor serves every
	 * handler. handleLinkWithType uses the one-argument constructor, which leaves it unchanged.
	 * Most openers do nothing while it is null.
	 */
	private static ShopActionListener listener;

	private FragmentActivity activity;
	/**
	 * Set only by setContentTypeById and null until then; the book, magazine and category-list
	 * paths read it.
	 */
	private ContentType contentType;
	/**
	 * Created once per instance; handleDeepLink shows it on entry and each exit path or helper
	 * hides it.
	 */
	private TimedMessageDialog progressDialog;
	/**
	 * Title handed to the detail loaders; handleDeepLink turns null into "", and loadAudioWidget
	 * may fill it from the widget result.
	 */
	private String pendingTitle;

	public DeepLinkHandler(final FragmentActivity activity)
	{
		this.activity = activity;
		initDialog();
	}

	public DeepLinkHandler(final FragmentActivity activity, ShopActionListener l)
	{
		this.activity = activity;
		// Replaces the listener for every existing handler, not just this one.
		listener = l;
		initDialog();
	}

	private void initDialog()
	{
		// Only the constructors call this, so each instance gets exactly one dialog.
		if (progressDialog == null)
			progressDialog = new TimedMessageDialog(activity);
	}

	public static void setListener(ShopActionListener l)
	{
		listener = l;
	}

	public void setContentTypeById(int type)
	{
		contentType = ContentType.parseType(type);
	}

	/**
	 * The checks run in a fixed order. Navigate links are routed before the confirm flag is looked
	 * at. With confirmMobileNetwork false the link is handled at once. With it true, the dialog is
	 * shown only while the content-warning setting is on.
	 */
	public static void openLink(String link, @Nullable String title, @Nullable List<WidgetInfo> widgetInfos,
	                            int widgetIndex, final FragmentActivity activity, int contentType,
	                            boolean confirmMobileNetwork)
	{
		if (isNavigateLink(link)) {
			DeepLinkRouter.route(link, activity);
			return;
		}

		if (!confirmMobileNetwork) {
			handleLinkWithType(link, title, activity, contentType);
			return;
		}

		if (ApplicationSettings.isShowContentWarning(activity)) {
			DialogHelper.getInstance().confirmMobileData(activity, new AsyncJob.AsyncResultAction<Boolean>()
			{
				@Override
				public void onResult(Boolean isConfirm)
				{
					// The callback can run after the calling activity has finished, so it falls
					// back to the activity held by config.AppConfig.
					FragmentActivity newActivity = activity;
					if (newActivity == null || newActivity.isFinishing()) {
						newActivity = config.AppConfig.getInstance().getActivity();
					}
					// A declined confirmation drops the link without any other action.
					if (isConfirm) {
						handleLinkWithType(link, title, newActivity, contentType);
					}
				}
			});
		} else {
			handleLinkWithType(link, title, activity, contentType);
		}
	}

	// A link is a navigate link when its host is "navigate".
	private static boolean isNavigateLink(String link) {
		if (TextUtils.isEmpty(link)) return false;
		Uri uri = Uri.parse(link);
		if (uri == null) return false;

		String host = uri.getHost();
		if (TextUtils.isEmpty(host)) return false;
		if (!TextUtils.equals(host, "navigate")) return false;

		return true;
	}

	public static void openErrorLink(String link, @Nullable List<WidgetInfo> widgetInfos, int widgetIndex,
	                                 final FragmentActivity activity, int contentType,
	                                 boolean confirmMobileNetwork)
	{
		// A fixed error title replaces the caller's title and becomes pendingTitle in the detail
		// screen; the widget arguments are not passed on.
		openLink(link, "-404_ErrorValue", null, 0, activity, contentType, confirmMobileNetwork);
	}

	private static void handleLinkWithType(String link, String title, FragmentActivity activity, int contentType)
	{
		// A new handler is built for each link, so contentType and pendingTitle never carry over
		// between links.
		DeepLinkHandler deeplink = new DeepLinkHandler(activity);
		deeplink.setContentTypeById(contentType);
		deeplink.handleDeepLink(link, title);
	}

	public boolean handleDeepLink(String link, String title)
	{
		// Because progress is shown before validation, every exit has to hide it; the shop and
		// widget branches leave that to their helpers.
		showProgress();

		if (TextUtils.isEmpty(link))
		{
			hideProgress();
			return false;
		}

		pendingTitle = title;
		if (title == null)
			pendingTitle = "";

		// The scheme is taken as everything before the first "://" and lower-cased; every route
		// prefix below is built from it, so any scheme is accepted. A link without "://" is not
		// handled.
		int schemeEnd = link.indexOf("://");
		if (schemeEnd < 0)
		{
			hideProgress();
			return false;
		}
		String prefix = link.substring(0, schemeEnd).toLowerCase();
		String linkLowerCase = link.toLowerCase();

		String deepLinkPrefix = prefix + "://";
		String shopPrefix = prefix + "://shop/";
		String libraryPrefix = prefix + "://library/";
		String topChartsPrefix = prefix + "://topcharts/";
		String followListPrefix = prefix + "://followlist/";
		String wishListPrefix = prefix + "://wishlist/";
		String categoriesPrefix = prefix + "://categories/";
		String browsePrefix = prefix + "://browse/";
		String messagePrefix = prefix + "://message/";
		String promotionPrefix = prefix + "://promotion";
		String bookPrefix = prefix + "://book/";
		String magazinePrefix = prefix + "://magazine/";
		String newsPrefix = prefix + "://news/";
		String audioPrefix = prefix + "://audio/";
		String disneyPrefix = prefix + "://disney/";
		String videoPrefix = prefix + "://video/";
		String novelPrefix = prefix + "://novel/";
		String cartoonPrefix = prefix + "://cartoon/";
		String allFeaturePrefix = prefix + "://allfeature/";
		String articlePrefix = prefix + "://article";
		String libraryAllPrefix = prefix + "://libraryall/";
		String libraryReadingPrefix = prefix + "://libraryreading/";

		// The migration check runs before any route. Without an access token nothing opens; the
		// subscribe flag is only cleared when the activity is a FragmentTabs.
		if (UrlHelper.INSTANCE.isMigrationUrl(linkLowerCase))
		{
			UserSession userSession = UserSession2.getInstance().getSession().getSession();
			String token = userSession.getToken().getAccessToken();
			if (token != null && !token.isEmpty())
			{
				Intent intent = UrlHelper.INSTANCE.buildMigrationIntent(link, userSession);
				activity.startActivity(intent);
			}
			else
			{
				if (activity instanceof FragmentTabs)
					((FragmentTabs) activity).setSubscribeFlag(false);
			}
		}
		else
		{
			if (linkLowerCase.contains("web:")) {
				hideProgress();
				return true;
			} else if (linkLowerCase.contains(shopPrefix))
			{
				handleShopPath(link);
				return true;
			}
			else if (linkLowerCase.contains(libraryPrefix))
			{
				hideProgress();
				return true;
			}
			else if (linkLowerCase.contains("widget"))
			{
				// "widget" is matched anywhere in the link, so it wins over every route tested
				// after it, such as categories or book.
				openWidget(link);
				return true;
			}
			else if (linkLowerCase.contains("www."))
			{
				hideProgress();

				String encryptedLink;
				if (!linkLowerCase.contains("http"))
					encryptedLink = "http://" + link.substring(deepLinkPrefix.length(), link.length());
				else
					encryptedLink = link;
				Uri _url = Uri.parse(encryptedLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, _url);
				activity.startActivity(intent);
				return true;
			}
			else if (linkLowerCase.startsWith("http"))
			{
				// Inside the http branch, links containing "play", "app" and "store" go to the
				// store opener, and all other http links open in an ACTION_VIEW intent.
				if (linkLowerCase.startsWith("http") && linkLowerCase.contains("play")
						&& linkLowerCase.contains("app") && linkLowerCase.contains("store"))
				{
					hideProgress();
					openStoreLink(link);
					return true;
				}

				hideProgress();

				Uri _url = Uri.parse(link);
				Intent intent = new Intent(Intent.ACTION_VIEW, _url);
				activity.startActivity(intent);
				return true;
			}
			else if (linkLowerCase.contains(messagePrefix))
			{
				// Both this branch and showSettings below are given the lower-cased link.
				openNewsOrInbox(linkLowerCase);
			}
			else if (linkLowerCase.contains(promotionPrefix))
			{
				showSettings(linkLowerCase);
			}
			else if (linkLowerCase.contains(topChartsPrefix))
			{
				openTopCharts(linkLowerCase);
			}
			else if (linkLowerCase.contains(followListPrefix))
			{
				openFollowList(linkLowerCase);
			}
			else if (linkLowerCase.contains(wishListPrefix))
			{
				openWishlist(linkLowerCase);
			}
			else if (linkLowerCase.contains(categoriesPrefix))
			{
				openCategories(linkLowerCase);
			}
			else if (linkLowerCase.contains(browsePrefix))
			{
				openBrowse(linkLowerCase);
			}
			else if (linkLowerCase.contains(bookPrefix))
			{
				openBook(linkLowerCase);
			}
			else if (linkLowerCase.contains(magazinePrefix))
			{
				openMagazine(linkLowerCase);
			}
			else if (linkLowerCase.contains(newsPrefix))
			{
				openNews(linkLowerCase);
			}
			else if (linkLowerCase.contains(audioPrefix))
			{
				openAudio(linkLowerCase);
			}
			else if (linkLowerCase.contains(disneyPrefix))
			{
				openDisney(linkLowerCase);
			}
			else if (linkLowerCase.contains(novelPrefix))
			{
				openNovel(linkLowerCase);
			}
			else if (linkLowerCase.contains(cartoonPrefix))
			{
				// Cartoon links use the cartoon opener, which cuts after "cartoon/".
				openCartoon(linkLowerCase);
			}
			else if (linkLowerCase.contains(videoPrefix))
			{
				openVideo(linkLowerCase);
			}
			else if (linkLowerCase.contains(libraryAllPrefix))
			{
				openLibraryAll(linkLowerCase);
			}
			else if (linkLowerCase.contains(libraryReadingPrefix))
			{
				openLibraryReading(linkLowerCase);
			}
			else if (linkLowerCase.contains("://u/s/") || linkLowerCase.contains("://u/sp/"))
			{
				// Both the "u/s" and "u/sp" forms are share-before-get promotions; the raw link is
				// passed so the code keeps its case.
				handlePromotion(link, PROMOTION_SHARE_BEFORE_GET_BOOK_TYPE);
			}
			else if (linkLowerCase.contains(REDEEM_LINK_PREFIX))
			{
				handlePromotion(link, PROMOTION_GET_BOOK_TYPE);
			}
			else if (linkLowerCase.startsWith("http") && linkLowerCase.contains("play")
					&& linkLowerCase.contains("app") && linkLowerCase.contains("store"))
			{
				hideProgress();
				openStoreLink(link);
				return true;
			}
			else if (linkLowerCase.contains(ON_PURCHASE_FINISH_PATH.toLowerCase())) {
				SettingHolder.getInstance().getTabHost().onItemUpdated(1, link);
			} else if (linkLowerCase.contains(allFeaturePrefix))
			{
				openBuffetOrAlacarte(link);
			}
			else if (linkLowerCase.contains(articlePrefix)){
				openArticle();
			}

		}

		// Recognised routes that did not return early, and links no test matched, both end here.
		hideProgress();

		return false;
	}

	private void openArticle(){
		listener.onOpenCart();
	}

	private void openBuffetOrAlacarte(String link)
	{
		String[] segments = link.split("/", -1);
		String type = "";
		for (String segment : segments)
		{
			if (segment.matches("audio|magazine|news|book|video|disney|novel|cartoon"))
			{
				type = segment;
				break;
			}
		}

		// matches tests the whole string, case-sensitively, against the raw link; a link with
		// neither "/buffet" nor "/alacarte" opens nothing.
		if (link.matches("(.*)/buffet(.*)"))
		{
			listener.onOpenAllFeature(config.AppConfig.getInstance().getContext().getString(AppResources.StringIds.buffet_title),
					getTabType(type).getValue());
		}
		else if (link.matches("(.*)/alacarte(.*)"))
		{
			listener.onOpenAllFeature(config.AppConfig.getInstance().getContext().getString(AppResources.StringIds.alacarte_title),
					getTabType(type).getValue());
		}
	}

	private AllFeatureMainTab.FeatureTab getTabType(String type)
	{
		// News maps to the newspaper tab and video to the online-courses tab; an empty or unknown
		// type, as left by openBuffetOrAlacarte when no segment matched, gives CURRENT_TAB.
		switch (type)
		{
			case DISNEY_TYPE:
				return AllFeatureMainTab.FeatureTab.DISNEY_TAB;
			case MAGAZINE_TYPE:
				return AllFeatureMainTab.FeatureTab.MAGAZINE_TAB;
			case BOOK_TYPE:
				return AllFeatureMainTab.FeatureTab.BOOK_TAB;
			case NEWS_TYPE:
				return AllFeatureMainTab.FeatureTab.NEWSPAPER_TAB;
			case AUDIO_TYPE:
				return AllFeatureMainTab.FeatureTab.AUDIO_TAB;
			case NOVEL_TYPE:
				return AllFeatureMainTab.FeatureTab.NOVEL_TAB;
			case VIDEO_TYPE:
				return AllFeatureMainTab.FeatureTab.COURSES_ONLINE_TAB;
			case CARTOON_TYPE:
				return AllFeatureMainTab.FeatureTab.CARTOON_TAB;
			default:
				return AllFeatureMainTab.FeatureTab.CURRENT_TAB;
		}
	}

	private void handlePromotion(String linkLowerCase, String type)
	{
		if (type.equals(PROMOTION_SHARE_BEFORE_GET_BOOK_TYPE))
		{
			// The code is taken from the raw link after "://u/s/" or "://u/sp/", both of which
			// reach this branch.
			String promotionCode = linkLowerCase.split("://u/sp?/")[1];
			if (promotionCode != null && listener != null)
			{
				listener.onOpenCollection(promotionCode, type);
			}
		}
		else if (type.equals(PROMOTION_GET_BOOK_TYPE))
		{
			String alias = "";
			String promotionCode = linkLowerCase.split("://u/r/", -1)[1];
			String actionType = "Redeem";
			redeemPromotion(alias, promotionCode, actionType);
		}
	}

	/**
	 * Uses its own TimedMessageDialog, separate from progressDialog. The command joins a version,
	 * the alias and the code with semicolons: alias "" and code "X1" give "1.0;;X1".
	 */
	private void redeemPromotion(String alias, String promotionCode, String actionType)
	{
		final TimedMessageDialog timedMessageDialog = new TimedMessageDialog(activity);

		if (alias == null)
			alias = "";

		if (promotionCode == null || promotionCode.isEmpty())
		{
			Toast.makeText(activity, "Invalid promotionCode", Toast.LENGTH_SHORT).show();
			return;
		}

		String promotionCmd = "1.0;" + alias + ";" + promotionCode;
		AsyncRequest<RedeemInfo> request = ApiManager.getInstance().getApi().redeemProduct(promotionCmd, "", actionType);
		timedMessageDialog.show(false, activity.getResources().getString(AppResources.StringIds.loading));
		// The listener is attached before request.start below, so the result cannot arrive before
		// it is registered.
		request.setListener(new ResultListener<RedeemInfo>()
		{
			@Override
			public void onResult(ServiceResult<RedeemInfo> it)
			{
				timedMessageDialog.hide();

				// Resources come from the app context held by config.AppConfig rather than from
				// the activity.
				final Resources r = config.AppConfig.getInstance().getContext().getResources();
				// The outer check is the service call's success; the inner one is the redeem
				// outcome reported in RedeemInfo, and each failure shows its own message.
				if (it.isSuccess())
				{
					RedeemInfo resultRedeem = it.getData();
					if (resultRedeem.isSuccess())
					{
						// All tabs are refreshed before the success dialog, so the redeemed item
						// is already in the library when the user taps confirm.
						SettingHolder.getInstance().getTabHost().refreshAll();
						DialogHelper.showAlertDialog(activity, true,
								r.getString(AppResources.StringIds.redeem_success_title),
								resultRedeem.getMessage(),
								r.getString(AppResources.StringIds.dialog_confirm),
								r.getString(AppResources.StringIds.dialog_cancel),
								true,
								true,
								new DialogHelper.OnPositiveListener()
								{
									@Override
									public void onClick()
									{
										// Confirming opens the all-library tab page with the
										// redeem subtitle.
										SettingHolder.getInstance().getTabHost().openPage(r.getString(AppResources.StringIds.tab_all_library), r.getString(AppResources.StringIds.redeem_target_subtitle));
									}
								}, null);
						// The flag is set as soon as the redeem succeeds, whichever button the
						// user then taps.
						AppConfig.redeemCompleted = true;
					}
					else
					{
						DialogHelper.showAlertDialog(activity, false,
								r.getString(LibResources.StringIds.error_title),
								resultRedeem.getMessage(),
								r.getString(AppResources.StringIds.dialog_ok), "",
								true,
								false,
								null, null);
					}
				}
				else
				{
					DialogHelper.showAlertDialog(activity, false,
							r.getString(LibResources.StringIds.error_title),
							it.getMessage(),
							r.getString(AppResources.StringIds.dialog_ok), "",
							true,
							false,
							null, null);
				}
			}

			@Override
			public void onCancelled()
			{
			}
		});

		request.start(activity);
		Toast.makeText(activity, "Sending...", Toast.LENGTH_SHORT).show();
	}

	private void handleShopPath(String link)
	{
		// The type words are searched anywhere in the raw, case-sensitive link. Magazine or
		// newspaper is checked first, then the book family, then audio, then course.
		if (link.contains(MAGAZINE_TYPE) || link.contains(NEWSPAPER_TYPE))
		{
			// The cut skips the matched type name and the following separator, so a newspaper-only
			// link is cut after "newspaper".
			String shopType = link.contains(MAGAZINE_TYPE) ? MAGAZINE_TYPE : NEWSPAPER_TYPE;
			String magazineLink = link.substring(link.indexOf(shopType) + shopType.length() + 1);
			if (magazineLink.contains("issue") || magazineLink.contains("detail") || magazineLink.contains("pricelist"))
			{
				String magazineId = magazineLink.substring(magazineLink.indexOf("?id=") + 4);
				openContentDetailById(magazineId);
			}
			else
			{
				// Any other magazine remainder is passed whole to the head-code loader.
				openDetailByType(magazineLink);
			}
		}
		else if (link.contains(BOOK_TYPE) || link.contains(DISNEY_TYPE) || link.contains(NOVEL_TYPE) || link.contains(CARTOON_TYPE))
		{
			String bookLink = link.substring(link.indexOf("book") + 4 + 1);
			if (bookLink.contains("issue") || bookLink.contains("detail") || bookLink.contains("pricelist"))
			{
				String bookId = bookLink.substring(bookLink.indexOf("?id=") + 4);
				openBookById(bookId);
			}
			else
			{
				String bookId = bookLink.substring(bookLink.indexOf("?id=") + 4);
				openBookById(bookId);
			}
		}
		else if (link.contains(AUDIO_TYPE))
		{
			String audioLink = link.substring(link.indexOf("audio") + 5 + 1);
			// The id is cut before the category test, but it is used only in the detail branches.
			String audioId = audioLink.substring(audioLink.indexOf("?id=") + 4);
			if (audioLink.contains("category"))
			{
				// audio category links are not opened
				hideProgress();
			}
			else if (audioLink.contains("issue") || audioLink.contains("detail") || audioLink.contains("pricelist"))
			{
				openAudioById(audioId);
			}
			else
			{
				openAudioById(audioId);
			}
		}
		else if (link.contains("course")) {
			String audioLink = link.substring(link.indexOf("course") + 6 + 1);
			String courseId = audioLink.substring(audioLink.indexOf("?id=") + 4);
			openCourseById(courseId);
		}
	}

	private void openDetailByType(String magazineLink)
	{
		hideProgress();
		// Uses the instance contentType and the head-code loader instead of a content id.
		ContentDetailPresenter.create(contentType, activity)
				.headCodeLoader(magazineLink)
				.load(pendingTitle);
	}

	private void openBookById(String bookId)
	{
		// Book and magazine ids use the instance contentType, while the audio and course wrappers
		// below fix the type themselves.
		openContentDetail(pendingTitle, contentType, bookId);
	}

	private void openAudioById(String audioId)
	{
		openContentDetail(pendingTitle, ContentType.AUDIO, audioId);
	}

	private void openCourseById(String courseId)
	{
		openContentDetail(pendingTitle, ContentType.SKILLLANE, courseId);
	}

	private void openContentDetailById(String magazineId)
	{
		openContentDetail(pendingTitle, contentType, magazineId);
	}

	/**
	 * The parameters shadow the fields of the same names. A SkillLane course opens a web detail
	 * activity whose URL is the web base, "app/", the current package, "/skilllane/course/" and
	 * the id; every other type goes to ContentDetailPresenter.
	 */
	private void openContentDetail(String pendingTitle, ContentType contentType, String contentId)
	{
		hideProgress();
		if (contentType == ContentType.SKILLLANE) {
			Intent intent = new Intent(activity, SkillLaneDetailActivity.class);
			intent.putExtra("LINK_URL_KEY", ServiceUrls.getWebBaseUrl() + "app/" + config.AppConfig.getInstance().getCurrentPackage() + "/skilllane/course/" + contentId);
			intent.putExtra("DETAIL_TITLE_KEY", config.AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.skilllane_course_title));
			activity.startActivity(intent);
		} else {
			ContentDetailPresenter
					.create(contentType, activity)
					.contentIdLoader(contentId)
					.load(pendingTitle);
		}
	}

	private void showProgress()
	{
		// Skipped when there is no activity; hideProgress hides the dialog unconditionally.
		if (activity != null)
			progressDialog.show(false, activity.getString(AppResources.StringIds.loading));
	}

	public void hideProgress()
	{
		progressDialog.hide();
	}

	private void openNovel(String link)
	{
		String publisher = link.substring(link.indexOf("novel/") + 6);
		if (listener != null)
			listener.onOpenPublisher(publisher);
	}

	private void openCartoon(String link)
	{
		String publisher = link.substring(link.indexOf("cartoon/") + 8);
		if (listener != null)
			listener.onOpenPublisher(publisher);
	}

	private void openVideo(String link)
	{
		String id = link.substring(link.indexOf("video/") + 6);
		if (listener != null)
			listener.onOpenShare(id);
	}

	private void openTopCharts(String link)
	{
		String filter = link.substring(link.indexOf("topcharts/") + 10);
		if (listener != null)
			listener.onOpenCategory(filter);
	}

	private void openLibraryAll(String link)
	{
		String authorUUID = link.substring(link.indexOf("libraryall/") + 11);
		if (listener != null)
			listener.onOpenSearch(authorUUID);
	}

	private void openLibraryReading(String link)
	{
		String imageContentId = link.substring(link.indexOf("libraryreading/") + 15);
		if (listener != null)
			listener.onOpenLibraryReading(imageContentId);
	}

	private void openNews(String link)
	{
		String news = link.substring(link.indexOf("news/") + 5);
		if (listener != null)
			listener.onOpenBanner(news);
	}

	private void openNewsOrInbox(String link)
	{
		if (link.contains("news/"))
		{
			String content = link.substring(link.indexOf("news/") + 5);
			if (listener != null)
				listener.onOpenToggle(false, content);
		}
		else if (link.contains("inbox/"))
		{
			String content = link.substring(link.indexOf("inbox/") + 6);
			if (listener != null)
				listener.onOpenToggle(true, content);
		}
	}

	private void openStoreLink(String link)
	{
		// The store id is the text after the first "=" up to the next "&"; a link without "="
		// opens nothing.
		String[] link_prepair = link.split("=");
		if (link_prepair.length < 2)
			return;
		ShareHelper.openPlayStore(activity, link_prepair[1].split("&")[0]);
	}

	private void showSettings(String link)
	{
		if (listener != null)
			listener.onOpenSettings();
	}

	private void openWidget(String linkLowerCase)
	{
		// This receives the raw link, so the "id=" search ignores case but the id keeps its
		// original case.
		String widgetId = linkLowerCase.substring(linkLowerCase.toLowerCase().indexOf("id=") + 3);
		if (widgetId.contains(".sort"))
			openCategoryList(widgetId);
		if (linkLowerCase.contains("list"))
		{
			String widgetIdNow = widgetId + ".sort";
			openCategoryList(widgetIdNow);
		}
	}

	private void openCategoryList(String categoryId)
	{
		hideProgress();
		// Reads contentType, so setContentTypeById must have been called before a widget link is
		// handled.
		CategoriesBookSortView categoryDetailDialog = new CategoriesBookSortView(contentType.getIntValue(), categoryId);
		categoryDetailDialog.show(activity.getSupportFragmentManager(), "");
	}

	private void openAudio(String link)
	{
		String trendyUUID = link.substring(link.indexOf("audio/") + 6);
		if (listener != null)
			listener.onOpenTag(trendyUUID);
	}

	private void openBook(String link)
	{
		String helpId = link.substring(link.indexOf("book/") + 5);
		if (listener != null)
			listener.onOpenHelp(helpId);
	}

	private void openMagazine(String link)
	{
		String productId = link.substring(link.indexOf("magazine/") + 9);
		if (listener != null)
			listener.onOpenProduct(productId);
	}

	private void openBrowse(String link)
	{
		String review = link.substring(link.indexOf("browse/") + 7);
		if (listener != null)
			listener.onOpenReview(review);
	}

	private void openCategories(String link)
	{
		String order = link.substring(link.indexOf("categories/") + 11);
		if (listener != null)
			listener.onOpenOrder(order);
	}

	private void openFollowList(String link)
	{
		String wishlist = link.substring(link.indexOf("followlist/") + 11);
		if (listener != null)
			listener.onOpenWishlist(wishlist);
	}

	private void openWishlist(String link)
	{
		String participant = link.substring(link.indexOf("wishlist/") + 9);
		if (listener != null)
			listener.onOpenProfile(participant);
	}

	private void openDisney(String link)
	{
		String rating = link.substring(link.indexOf("disney/") + 7);
		if (listener != null)
			listener.onOpenRating(rating);
	}

	public void openAudioFromModel(final AudioBookInfo audioBookInfo, String pendingTitle)
	{
		// The model's last path segment serves as the audio id.
		openAudioDetail(audioBookInfo.getLastPathSegment(), audioBookInfo.isMatureContent(), pendingTitle);
	}

	public void openAudioDetail(final String audioId, final boolean isMatureContent, String pendingTitle) {
		// Saved to the field as well, but the loads below use the parameter value.
		this.pendingTitle = pendingTitle;
		final FragmentActivity currentActivity = activity;
		boolean isShowContentWarning = ApplicationSettings.isShowContentWarning(currentActivity);
		// The confirmation is shown only for mature content while the warning setting is on. The
		// content then opens only when the user confirms.
		if (isShowContentWarning && isMatureContent) {
			DialogHelper.getInstance().confirmMobileData(currentActivity, new AsyncJob.AsyncResultAction<Boolean>() {
				@Override
				public void onResult(Boolean result) {
					// A null or false answer stops here, so nothing opens unless the user
					// confirms.
					if (!Boolean.TRUE.equals(result))
						return;
					ContentDetailPresenter.create(ContentType.AUDIO, currentActivity)
							.contentIdLoader(audioId)
							.load(pendingTitle);
				}
			});
		} else {
			ContentDetailPresenter.create(ContentType.AUDIO, currentActivity)
					.contentIdLoader(audioId)
					.load(pendingTitle);
		}
	}

	public void openAudioWidgetWithTitle(final String audioWidgetId, String pendingTitle) {
		this.pendingTitle = pendingTitle;
		// The title is stored first so that loadAudioWidget keeps it and replaces it only when it
		// is empty.
		loadAudioWidget(audioWidgetId);
	}

	/**
	 * Progress is shown here and hidden on completion or error. On completion an empty
	 * pendingTitle is replaced by the widget result's title before the categories fragment is
	 * shown.
	 */
	private void loadAudioWidget(final String audioWidgetId) {
		showProgress();
		NewObService.Companion.getInstance().getObAudioAPI()
				.requestAudioWidget(audioWidgetId, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
					@Override
					public void onComplete(ObAudioWidgetCoreRequestResult result) {
						hideProgress();
						AudioCategoriesFragment audioCategoriesFragment =
								new AudioCategoriesFragment(result, audioWidgetId);
						if (pendingTitle == null || pendingTitle.isEmpty()) {
							pendingTitle = result.getResult().getTitle();
						}
						audioCategoriesFragment.show(activity.getSupportFragmentManager(), "");
					}

					@Override
					public void onCachingBody(ObAudioWidgetCoreRequestResult result) {

					}

					@Override
					public void onError(ApiError error) {
						hideProgress();
					}

					@Override
					public void onTokenExpired(String scope) {

					}

				});

	}
}
