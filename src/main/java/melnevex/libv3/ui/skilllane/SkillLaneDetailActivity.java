/*
 * Shows one course's detail screen: it fetches the course by the link passed in the intent, binds
 * it to a layout chosen by device type, orientation and fullscreen state, and plays a preview or a
 * selected chapter in an embedded player fragment. The course detail is first requested from the
 * given link; if the user has no unexpired library entry, a second, corporate request is made and
 * its result replaces the first. Tapping the learn button runs a chain of calls: the stored
 * refresh token is read, the user record is checked, a consent dialog may register the user and
 * post consent, and only then does onBuyClick open, buy or price the course. The flags rented,
 * purchased, previewOnly and fullscreen are shared by these callbacks, and the price label and
 * click handling are driven by them.
 */
package melnevex.libv3.ui.skilllane;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.appconfig.AppConfig;
import com.arasthel.asyncjob.AsyncJob;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import app.callbacks.ViewClickListener;
import userservice.UserResult;
import userservice.ConsentUpdate;
import app.user.model.UserData;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import model.CourseLesson;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.LibResources;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ConsentApi;
import melnevex.lib.ookbeeme.new_service.RetrofitClient;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLanePartsInfoServiceV4;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.utils.SecurePreferences;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.skilllane.AudioControlsFragment;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.services.purchase.BuyFreeIssueHandler;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.custom.CustomLinearLayoutManager;
import melnevex.libv3.ui.search.SearchDialog;
import melnevex.libv3.ui.skilllane.adapter.CourseOutlineAdapter;
import melnevex.libv3.ui.skilllane.adapter.SkillLaneDetailAdapterPortrait;
import melnevex.libv3.ui.skilllane.adapter.SkillLaneSummaryAdapter;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.SkillLaneDetailPriceDialogInfo;
import melnevex.libv3.utilities.LibraryUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The activity rebuilds its whole view tree on every layout change, so view fields are reassigned
 * by initViews while the loaded course in skillLaneInfo survives and is bound again.
 */
public class SkillLaneDetailActivity extends ObAppCompatActivity implements ViewClickListener {

  /**
   * Intent extra keys that callers set: the link URL is required for loading, and the title extra
   * replaces the default title only when it is non-empty.
   */
  public static final String extraLinkUrlKey = "LINK_URL_KEY";
  public static final String extraDetailTitleKey = "DETAIL_TITLE_KEY";
  private String title = "";
  private boolean tablet = false;
  private FrameLayout rootContainer;
  private Toolbar toolbar;
  /**
   * Holds only ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT, because readInitialOrientation maps
   * every other value to portrait.
   */
  private int orientation = Configuration.ORIENTATION_PORTRAIT;
  private RecyclerView chapterList;
  private SkillLaneDetailAdapterPortrait partsAdapter;

  //for landscape only
  private CustomLinearLayoutManager sideLayoutManager;
  private RecyclerView sideChapterList;
  private CourseOutlineAdapter sideChapterAdapter;
  private SkillLaneSummaryAdapter detailAdapter;
  private AspectRatioFrameLayout playerFrame;
  private FrameLayout playerContainer;
  private ImageView previewImage;
  private AudioControlsFragment playerFragment;
  private ProgressBar progressBar;
  private TextView priceText;
  /**
   * Detail request URL from the intent; if it contains "corporate", the course is treated as
   * purchased.
   */
  private String linkUrl;
  /**
   * True when the preview image is shown instead of a player, so selecting a chapter must create
   * the player fragment instead of reusing it.
   */
  private boolean previewOnly;
  private SkillLaneInfoServiceV4 skillLaneInfo;
  /**
   * Set by checkRented from the local purchase record; when true, the price label always reads
   * "start learning".
   */
  private boolean rented;
  /**
   * Set to true for corporate links and corporate detail responses; it is never cleared in this
   * class.
   */
  private boolean purchased;
  private TimedMessageDialog loadingDialog;
  private TextView titleText;
  private ImageView backButton;
  private ImageView searchButton;
  /**
   * While true with a live player, layout rebuilds use the fullscreen layout and skip adapter
   * setup and rebinding.
   */
  private boolean fullscreen;
  /**
   * Position saved when a player fragment is replaced and handed back through onAttach, so a new
   * player resumes where the old one stopped.
   */
  private int playbackPosition;

  private CustomLinearLayoutManager chapterLayoutManager;
  private final int pageSize = 50;

  /**
   * The portrait adapter is given this method as its click callback; it takes no action.
   */
  @Override
  public void onViewClick(View view, int position) {

  }

  /**
   * Claims a free course through BuyFreeIssueHandler while a processing dialog is shown; the
   * dialog is hidden in every callback branch before anything else runs.
   */
  private void startPurchase() {
    showLoadingDialog();
    new BuyFreeIssueHandler(this, new BuyFreeIssueHandler.PurchaseCallback() {
      @Override
      public void onPurchaseReady() {
        dismissLoadingDialog();
        checkRented(skillLaneInfo);
        refreshPriceText();
        // Clicking the learn button again restarts the token, user and consent chain, which now
        // reaches onBuyClick with the updated rented flag and opens the course.
        learnButton.callOnClick();
      }

      @Override
      public void onPurchaseError(BuyFreeIssueHandler.PurchaseError purchaseError) {
        dismissLoadingDialog();
        switch (purchaseError) {
          case ALREADY_PURCHASE:
            checkRented(skillLaneInfo);
            refreshPriceText();
            learnButton.callOnClick();
            break;
          case NO_PRICE:
            DialogUtils.showToast(SkillLaneDetailActivity.this, "There's no price for this book",
                Toast.LENGTH_LONG);
            break;
          case UNAUTHORIZED:
            // Only the login prompt is raised here; the screen stays open, unlike the unregistered
            // case in onBuyClick.
            SettingHolder.getInstance().getTabHost().onLoginRequired();
            break;
          default:
            break;
        }
      }
    }).buyFreeIssue(new SkillLaneDetailPriceDialogInfo(skillLaneInfo), ContentType.SKILLLANE);
  }

  /**
   * Refresh token handed to every RetrofitClient in the consent and user calls; it keeps its last
   * value if a later parse fails.
   */
  public String refreshToken = "";

  /**
   * Reads the stored token JSON from secure preferences, takes its refresh token, and then always
   * continues with checkUser.
   */
  private void loadRefreshToken() {
    String json = SecurePreferences.getInstance(this, SharedPreferenceUtils.PreferenceName.OB_TOKEN.toString()).getString("ob_token_key", "");
    try {
      // For stored JSON shaped like {"token":{"refresh":"abc"}}, refreshToken becomes "abc"; if
      // "token" is absent, optJSONObject yields null before optString is called.
      refreshToken = new JSONObject(json).optJSONObject("token").optString("refresh");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Runs even when parsing fails, so the user check then uses the previous refreshToken, which
    // starts as "".
    checkUser();
  }

  /**
   * Decides between the video player and a static image; a null course leaves the current views
   * unchanged.
   */
  private void showPreview(SkillLaneInfoServiceV4 skillLaneInfo) {
    if (skillLaneInfo == null) {
      return;
    }

    // The player is used only when the intro is not disabled and a preview video URL exists; any
    // other case falls back to the preview image.
    if (!skillLaneInfo.isDisableIntro() && !TextUtils.isEmpty(skillLaneInfo.getPreviewVideo())) {
      previewOnly = false;
      showPlayerFragment(skillLaneInfo.getPreviewVideo(), skillLaneInfo.getName());
    } else {
      previewOnly = true;
      playerContainer.setVisibility(View.GONE);
      previewImage.setVisibility(View.VISIBLE);

      // The image gets the player height first, so switching between image and player does not
      // change the layout height.
      sizePreviewImage();

      Glide.with(this).load(skillLaneInfo.getPreviewImage())
          .into(previewImage);
    }
  }

  /**
   * Reads the intent, locks phones to portrait and builds the first layout; the course is fetched
   * because skillLaneInfo is still null at this point.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity is handed to config.AppConfig here and again in onStart, so it is set again
    // whenever this screen returns to the foreground.
    config.AppConfig.getInstance().setActivity(this);

    setContentView(AppResources.LayoutIds.activity_skilllane_detail);

    tablet = AppConfig.isTablet;
    title = getString(LibResources.StringIds.default_detail_title);

    // Any exception while reading extras is ignored, leaving linkUrl possibly null; loadDetail
    // then shows the error toast.
    try {
      linkUrl = getIntent().getStringExtra(extraLinkUrlKey);
      if (!TextUtils.isEmpty(getIntent().getStringExtra(extraDetailTitleKey))) {
        title = getIntent().getStringExtra(extraDetailTitleKey);
      }
    } catch (Exception e) {
    }

    // Only tablets may rotate, which is what makes the landscape layout and side outline list
    // reachable.
    if (!tablet) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // true asks setupContent to size the player container as well.
    setupContent(true);
  }

  /**
   * hide() is used rather than dismiss(), and only a showing dialog is touched, so calling this
   * with no dialog is harmless.
   */
  private void dismissLoadingDialog() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.hide();
    }
  }

  /**
   * Loads the course from linkUrl and binds it; onCachingBody and onComplete run the same steps,
   * so whichever body arrives binds the screen, and a second arrival binds it again.
   */
  private void loadDetail() {
    if (!TextUtils.isEmpty(linkUrl)) {
      setLoading(true);
      NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneDetail(linkUrl,
          new ApiCallback<DetailSkillLaneRequestResultServiceV4>() {
            @Override
            public void onCachingBody(DetailSkillLaneRequestResultServiceV4 resultServiceV4) {
              setLoading(false);
              // A corporate link marks the course purchased before the body is even checked, so
              // this holds even for an empty response.
              if (linkUrl.contains("corporate")) {
                purchased = true;
              }
              if (resultServiceV4 != null
                  && resultServiceV4.getData() != null) {
                trackDetailView(resultServiceV4);

                UserLibraryInfo userLibraryInfo =
                    OrmUserLibraryDatabaseManager.getInstance(SkillLaneDetailActivity.this,
                        UserSession2.getInstance().getMeKey()).getUserLibraryInfo(
                        resultServiceV4.getData().getId());
                // The user holds the course when the local library database, keyed by the current
                // user's key, has an entry for this id that has not expired.
                final boolean rented1 = userLibraryInfo != null && !userLibraryInfo.isExpired();
                // Users who do not hold the course and came through a non-corporate link get a
                // second request to the corporate endpoint; its result replaces the first one.
                if (!rented1 && !linkUrl.contains("corporate")) {
                  boolean useHttps = ServiceUrls.useHttps;
                  // The corporate URL is the backend base plus the device id, then "/course/" and
                  // the course id; for id "42" it ends with "<deviceId>/course/42".
                  final String corporateUrl =
                      ServiceUrls.backendUrl("http://corporate-courses.api.example/app/")
                          + config.AppConfig.getInstance().getDeviceId()
                          + "/course/"
                          + resultServiceV4.getData().getId();
                  NewAlacarteClientService.Companion.getInstance().getShopAPI()
                      .requestSkillLaneDetail(corporateUrl,
                          new ApiCallback<DetailSkillLaneRequestResultServiceV4>() {
                            @Override
                            public void onCachingBody(DetailSkillLaneRequestResultServiceV4 resultServiceV4) {
                              if (resultServiceV4 == null) {
                                return;
                              }
                              // A successful corporate response marks the course purchased, which
                              // later switches the label to "start learning" and chapter playback
                              // to the corporate path.
                              if (corporateUrl.contains("corporate")) {
                                purchased = true;
                              }
                              skillLaneInfo = resultServiceV4.getData();
                              bindSkillLane(skillLaneInfo);
                              checkRented(skillLaneInfo);
                              refreshPriceText();
                            }

                            @Override
                            public void onComplete(DetailSkillLaneRequestResultServiceV4 resultServiceV4) {
                              if (corporateUrl.contains("corporate")) {
                                purchased = true;
                              }
                              skillLaneInfo = resultServiceV4.getData();
                              bindSkillLane(skillLaneInfo);
                              checkRented(skillLaneInfo);
                              refreshPriceText();
                            }

                            // resultServiceV4 here is the outer, first response, so on error the
                            // screen falls back to the data from the original link.
                            @Override
                            public void onError(@NotNull ApiError apiError) {
                              skillLaneInfo = resultServiceV4.getData();
                              bindSkillLane(skillLaneInfo);
                              checkRented(skillLaneInfo);
                              refreshPriceText();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String s) {

                            }
                          });
                } else {
                  // Users who already hold the course, or who used a corporate link, are bound
                  // directly from the first response.
                  skillLaneInfo = resultServiceV4.getData();
                  bindSkillLane(skillLaneInfo);
                  checkRented(skillLaneInfo);
                  refreshPriceText();
                }
              }

            }

            @Override
            public void onComplete(DetailSkillLaneRequestResultServiceV4 resultServiceV4) {
              setLoading(false);
              if (linkUrl.contains("corporate")) {
                purchased = true;
              }
              if (resultServiceV4 != null
                  && resultServiceV4.getData() != null) {
                trackDetailView(resultServiceV4);

                UserLibraryInfo userLibraryInfo =
                    OrmUserLibraryDatabaseManager.getInstance(SkillLaneDetailActivity.this,
                        UserSession2.getInstance().getMeKey()).getUserLibraryInfo(
                        resultServiceV4.getData().getId());
                final boolean rented1 = userLibraryInfo != null && !userLibraryInfo.isExpired();
                if (!rented1 && !linkUrl.contains("corporate")) {
                  boolean useHttps = ServiceUrls.useHttps;
                  final String corporateUrl =
                      ServiceUrls.backendUrl("http://corporate-courses.api.example/app/")
                          + config.AppConfig.getInstance().getDeviceId()
                          + "/course/"
                          + resultServiceV4.getData().getId();
                  NewAlacarteClientService.Companion.getInstance().getShopAPI()
                      .requestSkillLaneDetail(corporateUrl,
                          new ApiCallback<DetailSkillLaneRequestResultServiceV4>() {
                            // On error, the first response's data is bound instead, leaving
                            // purchased as the first response set it.
                            @Override
                            public void onError(@NotNull ApiError apiError) {
                              skillLaneInfo = resultServiceV4.getData();
                              bindSkillLane(skillLaneInfo);
                              checkRented(skillLaneInfo);
                              refreshPriceText();
                            }

                            @Override
                            public void onCachingBody(DetailSkillLaneRequestResultServiceV4 resultServiceV4) {
                              if (resultServiceV4 == null) {
                                return;
                              }
                              if (corporateUrl.contains("corporate")) {
                                purchased = true;
                              }
                              skillLaneInfo = resultServiceV4.getData();
                              bindSkillLane(skillLaneInfo);
                              checkRented(skillLaneInfo);
                              refreshPriceText();
                            }

                            @Override
                            public void onComplete(DetailSkillLaneRequestResultServiceV4 resultServiceV4) {
                              if (corporateUrl.contains("corporate")) {
                                purchased = true;
                              }
                              skillLaneInfo = resultServiceV4.getData();
                              bindSkillLane(skillLaneInfo);
                              checkRented(skillLaneInfo);
                              refreshPriceText();
                            }

                            // Token expiry in the corporate request also falls back to the first
                            // response's data.
                            @Override
                            public void onTokenExpired(@NotNull String s) {
                              skillLaneInfo = resultServiceV4.getData();
                              bindSkillLane(skillLaneInfo);
                              checkRented(skillLaneInfo);
                              refreshPriceText();
                            }
                          });
                } else {
                  skillLaneInfo = resultServiceV4.getData();
                  bindSkillLane(skillLaneInfo);
                  checkRented(skillLaneInfo);
                  refreshPriceText();
                }
              }
            }

            // Only a failure of the first request reports an error; the progress indicator is
            // hidden first.
            @Override
            public void onError(@NotNull ApiError apiError) {
              setLoading(false);
              Toast.makeText(SkillLaneDetailActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
          });
    } else {
      // Without a link there is nothing to request, so the screen stays empty apart from the
      // toast.
      Logger.log(getClass().getName(), "URL Not found");
      Toast.makeText(this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Sets up the list adapters for the current layout; in fullscreen with a player there are no
   * lists, so nothing is created.
   */
  private void initAdapters(){
    Log.d("20210514", "SkillLaneDetailActivity initValue");
    // Same guard as initViews, whose fullscreen layout has no chapter_list to attach to.
    if (playerFragment != null && fullscreen) {
      return;
    }

    chapterLayoutManager = new CustomLinearLayoutManager(this);
    chapterList.setLayoutManager(chapterLayoutManager);

    if (orientation == Configuration.ORIENTATION_LANDSCAPE && tablet) {
      sideLayoutManager = new CustomLinearLayoutManager(this);
      sideChapterList.setLayoutManager(sideLayoutManager);
      // purchased is passed by value, so the outline adapter keeps the value current at creation;
      // a later change reaches it only through a rebuild.
      sideChapterAdapter = new CourseOutlineAdapter(this, purchased);
      sideChapterList.setAdapter(sideChapterAdapter);

      detailAdapter = new SkillLaneSummaryAdapter(this);
      chapterList.setAdapter(detailAdapter);
    } else {

      // Phones and portrait tablets use one adapter that carries both the course detail and its
      // outline.
      partsAdapter = new SkillLaneDetailAdapterPortrait(this, this::onViewClick);
      chapterList.setAdapter(partsAdapter);
    }
  }

  /**
   * Rebuilds the screen in a fixed order: views first, because sizing and adapters use the new
   * view fields, then optional player sizing, then adapters, then data.
   */
  private void setupContent(boolean setupPlayer) {
    initViews();
    if (setupPlayer) {
      sizePlayer();
    }
    initAdapters();

    // After a rotation the course is already loaded, so it is bound again instead of being
    // requested a second time.
    if (skillLaneInfo == null){
      loadDetail();
    }else {
      bindSkillLane(skillLaneInfo);
    }
  }

  /**
   * Fixes the frame ratio and gives the image the same computed height that sizePlayer gives the
   * player container.
   */
  private void sizePreviewImage() {
    playerFrame.setAspectRatio(1.77f);
    previewImage.getLayoutParams().height = getPlayerHeight();
  }

  /**
   * Skipped when entering fullscreen, where setupContent is called with false.
   */
  private void sizePlayer() {
    playerFrame.setAspectRatio(1.77f);
    playerContainer.getLayoutParams().height = getPlayerHeight();
  }

  /**
   * Static, so it holds the learn button of the most recently built layout; startPurchase clicks
   * it to resume the learn flow.
   */
  public static LinearLayout learnButton;
  /**
   * Inflates one of three layouts into the content container and refreshes view fields and click
   * handlers from it.
   */
  private void initViews(){
    orientation = readInitialOrientation();

    rootContainer = (FrameLayout) findViewById(AppResources.ViewIds.content_container);
    // Clearing the container first keeps only one layout inside it after each rebuild.
    rootContainer.removeAllViews();

    final View rootView;
    // The fullscreen layout only supplies the player frame, container and progress bar; the other
    // view fields keep pointing at the previous layout's views.
    if (playerFragment != null && fullscreen) {
      rootView = getLayoutInflater().inflate(AppResources.LayoutIds.skilllane_detail_fullscreen, null);
    } else {
      if (orientation == Configuration.ORIENTATION_LANDSCAPE && tablet) {
        rootView = getLayoutInflater().inflate(AppResources.LayoutIds.skilllane_detail_landscape, null);
        sideChapterList = (RecyclerView) rootView.findViewById(AppResources.ViewIds.side_chapter_list);
      } else {
        rootView = getLayoutInflater().inflate(AppResources.LayoutIds.skilllane_detail_portrait, null);
      }

      // This null check covers only the non-fullscreen branch; the lookups after the branch run
      // for both.
      if (rootView == null) {
        return;
      }

      chapterList = (RecyclerView) rootView.findViewById(AppResources.ViewIds.chapter_list);

      previewImage = (ImageView) rootView.findViewById(AppResources.ViewIds.preview_image);

      toolbar = (Toolbar) rootView.findViewById(AppResources.ViewIds.toolbar);

      learnButton = (LinearLayout) rootView.findViewById(AppResources.ViewIds.learn_button);
      priceText = (TextView) rootView.findViewById(AppResources.ViewIds.price_text);

      titleText = (TextView) rootView.findViewById(LibResources.ViewIds.title_text);
      backButton = (ImageView) rootView.findViewById(LibResources.ViewIds.back_button);
      searchButton = (ImageView) rootView.findViewById(LibResources.ViewIds.search_button);
      titleText.setText(title);
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });

      searchButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SearchDialog searchDialog = new SearchDialog();
          searchDialog.show(SkillLaneDetailActivity.this.getSupportFragmentManager(), "");
        }
      });

      // The learn tap shows progress and starts the chain loadRefreshToken, checkUser, optional
      // consent, then onBuyClick.
      learnButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Log.d("20210514", "SkillLaneDetailActivity learnButton onClick");
          progressBar.setVisibility(View.VISIBLE);
          loadRefreshToken();
        }
      });
    }

    // These three views are looked up in every layout, because the player and progress bar appear
    // in all of them.
    playerFrame = (AspectRatioFrameLayout) rootView.findViewById(AppResources.ViewIds.player_frame);
    playerContainer = (FrameLayout) rootView.findViewById(AppResources.ViewIds.player_container);
    progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.progress_bar);
    rootContainer.addView(rootView);
  }

  /**
   * Static consent state, overwritten by every user or consent check and set true by submitConsent
   * before its request is sent.
   */
  public static boolean consentGiven = false;

  /**
   * Picks the learn button label from rented, free and purchased; skillLaneInfo must be non-null
   * unless rented is true.
   */
  private void refreshPriceText() {
    if (rented) {
      priceText.setText(getResources().getString(LibResources.StringIds.start_learning));
    } else if (skillLaneInfo.isFree()) {
      if (purchased) {
        priceText.setText(getResources().getString(LibResources.StringIds.start_learning));
      } else {
        priceText.setText(getResources().getString(LibResources.StringIds.get_free));
      }
    } else {
      if (purchased) {
        priceText.setText(getResources().getString(LibResources.StringIds.start_learning));
      } else {
        // With price 99 the label is the price_prefix string, then "99", then the price_suffix
        // string.
        final String price =
            getResources().getString(LibResources.StringIds.price_prefix) + skillLaneInfo.getPrice()
                + getResources().getString(LibResources.StringIds.price_suffix);
        // Only phones get the dimension-based text size, applied in pixels, for the longer price
        // label.
        if (!tablet) {
          priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              getResources().getDimension(AppResources.DimenRes.price_text_size));
        }
        priceText.setText(price);
      }
    }
  }

  /**
   * Player callbacks: the favorite button toggles fullscreen, and attach restores the saved
   * position.
   */
  private AudioControlsFragment.Listener fullscreenListener = new AudioControlsFragment.Listener() {
    @Override
    public void onFavoriteClick() {
      // Entering fullscreen forces landscape and rebuilds with the fullscreen layout without
      // resizing the player.
      if (!fullscreen) {
        fullscreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setupContent(false);
      } else {
        fullscreen = false;
        if (tablet) {
          // Tablets return to sensor orientation, and after 50 ms the current orientation is read
          // again.
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              if (isFinishing()) {
                return;
              }

              int orientation = readCurrentOrientation();
              if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // If the device is still landscape, the sensor request need not change the
                // configuration, so the normal landscape layout is rebuilt here.
                setupContent(true);
              }
            }
          }, 50);
        } else {
          // Phones return to portrait; the layout rebuild is left to the orientation change.
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
      }
    }

    @Override
    public void onAttach(AudioControlsFragment controlsFragment) {
      // A newly attached controls fragment jumps to the saved position, which is 0 until a player
      // has been replaced.
      controlsFragment.seekTo(playbackPosition);
    }

    @Override
    public boolean isFavorite() {
      // Lets the controls show the fullscreen state as their favorite state.
      return fullscreen;
    }
  };

  /**
   * Replaces any existing player fragment with a new one in playerContainer and starts the given
   * media.
   */
  private void showPlayerFragment(String mediaUrl, String title) {
    previewImage.setVisibility(View.GONE);
    playerContainer.setVisibility(View.VISIBLE);

    // The old player's position is saved before release, so onAttach of the new fragment can seek
    // to it.
    if (playerFragment != null) {
      playbackPosition = playerFragment.getCurrentPosition();
      playerFragment.release();
      playerFragment = null;
    }
    playerFragment = AudioControlsFragment.newInstance();
    playerFragment.setListener(fullscreenListener);
    playerFragment.setTitle(title);
    boolean alreadyAdded = playerFragment.isAdded();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (alreadyAdded) {
      transaction.remove(playerFragment);
    }
    transaction.add(playerContainer.getId(), playerFragment).commit();
    if (!TextUtils.isEmpty(mediaUrl)) {
      // URLs without "http" get an "http:" prefix, so a value beginning with "//" becomes an http
      // URL; an empty URL leaves the new player with no media.
      if (!mediaUrl.contains("http")) {
        mediaUrl = "http:" + mediaUrl;
      }
      playerFragment.setMediaUrl(mediaUrl, true);
    }
  }

  /**
   * Flattens the course's parts into one chapter list off the main thread and gives it to the
   * outline adapters; a course without parts changes nothing.
   */
  private void loadChapters(final SkillLaneInfoServiceV4 skillLaneInfo) {
    if (skillLaneInfo.getParts() != null
        && skillLaneInfo.getParts().size() > 0) {
      // The parts are copied before the task starts, so the background loop does not read the
      // course's own list.
      final ArrayList<SkillLanePartsInfoServiceV4> parts = new ArrayList<>();
      parts.addAll(skillLaneInfo.getParts());
      final ArrayList<CourseLesson> chapters = new ArrayList<>();
      new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
          for (final SkillLanePartsInfoServiceV4 part : parts) {
            for (CourseLesson chapter : part.getChapters()) {
              //part id as cover url
              chapter.setCoverUrl(part.getId());
              //course id as stream url
              chapter.setStreamUrl(part.getCourseID());
              //part name as audio url
              chapter.setAudioUrl(part.getName());
            }
            chapters.addAll(part.getChapters());
          }
          return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
          super.onPostExecute(aVoid);
          // Adapters are updated only when at least one chapter exists, so an empty outline keeps
          // its previous contents.
          if (chapters.size() > 0) {
            if (!tablet) {
              partsAdapter.setCourseOutline(chapters, title);
              partsAdapter.setCourseOutlineListener(chapterSelectListener);
              partsAdapter.notifyDataSetChanged();
            }
            // The landscape branch uses sideChapterAdapter, which initAdapters creates only for
            // the tablet landscape layout.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
              sideChapterAdapter.bindOutlineItems(chapters, title);
              sideChapterAdapter.setOutlineCallback(chapterSelectListener);
              sideChapterAdapter.notifyDataSetChanged();
            }else{
              partsAdapter.setCourseOutline(chapters, title);
              partsAdapter.setCourseOutlineListener(chapterSelectListener);
              partsAdapter.notifyDataSetChanged();
            }
          }
        }
      }.execute();

    }
  }

  /**
   * Chooses among opening, claiming or pricing the course from registration, rented, free and
   * purchased; it is reached from checkUser and checkConsent after consent is confirmed.
   */
  private void onBuyClick() {
    if (UserSession2.getInstance().getSession().isRegistered()) {
      // Rented courses open directly: purchased ones by their info, the others from the library by
      // id and name; each shows a loading dialog until the open result arrives.
      if (rented) {
        if (purchased) {
          final ProgressDialog progressDialog =
              ProgressDialog.show(this, "", getApplication().getString(AppResources.StringIds.loading),
                  false, true);
          LibraryUtils.getInstance2().openSkillLaneInfo(skillLaneInfo, this,
              new AsyncJob.AsyncResultAction<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                  progressDialog.dismiss();
                }
              });
        } else {
          final ProgressDialog progressDialog =
              ProgressDialog.show(this, "", getApplication().getString(AppResources.StringIds.loading),
                  false, true);
          LibraryUtils.getInstance2()
              .openSkillLaneFromLibrary(skillLaneInfo.getId(), skillLaneInfo.getName(), this,
                  new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                      progressDialog.dismiss();
                    }
                  });
        }
      } else {
        // Courses that are not rented open when purchased; otherwise free ones go through
        // startPurchase and paid ones through the price dialog.
        if (skillLaneInfo.isFree()) {
          if(purchased){
            final ProgressDialog progressDialog =
                ProgressDialog.show(SkillLaneDetailActivity.this, "", getApplication().getString(AppResources.StringIds.loading), false, true);
            LibraryUtils.getInstance2().openSkillLaneInfo(skillLaneInfo, SkillLaneDetailActivity.this, new AsyncJob.AsyncResultAction<Boolean>() {
              @Override
              public void onResult(Boolean result) {
                progressDialog.dismiss();
              }
            });
          }else{
            startPurchase();
          }
        } else {
          if (purchased) {
            final ProgressDialog progressDialog =
                ProgressDialog.show(this, "", getApplication().getString(AppResources.StringIds.loading),
                    false, true);
            LibraryUtils.getInstance2()
                .openSkillLaneInfo(skillLaneInfo, SkillLaneDetailActivity.this,
                    new AsyncJob.AsyncResultAction<Boolean>() {
                      @Override
                      public void onResult(Boolean result) {
                        progressDialog.dismiss();
                      }
                    });
          } else {
            // After a purchase through the price dialog, rented and the label are refreshed, but
            // the course is not opened; the user taps learn again.
            new ViewPriceManager(new SkillLaneDetailPriceDialogInfo(skillLaneInfo),
                SkillLaneDetailActivity.this) {
              @Override
              public void onPurchaseFinished() {
                checkRented(skillLaneInfo);
                refreshPriceText();
              }
            }.showPriceDialog(getSupportFragmentManager());
          }
        }
      }
    } else {
      // Unregistered users leave this screen and are asked to log in.
      finish();
      SettingHolder.getInstance().getTabHost().onLoginRequired();
    }
  }

  /**
   * Shows a full-screen, non-cancelable consent dialog; confirming registers the user first when
   * isNewUser is true, and otherwise only posts consent.
   */
  private void showConsentDialog(boolean isNewUser) {
    // The stored consent info is reset and saved before its message is read, so the dialog shows
    // the message as it reads after the reset.
    UserSession2.getInstance().getSession()
        .getSession().getConsentInfo().reset();
    UserSession2.getInstance().getSession()
        .getSession().getConsentInfo().save();
    String msg = UserSession2.getInstance().getSession()
        .getSession().getConsentInfo().getMessage();
    final Dialog dialog = new Dialog(this, android.R.style.Theme_Light);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(AppResources.LayoutIds.dialog_skilllane_consent);
    // Back cannot close the dialog; only the confirm or cancel buttons do.
    dialog.setCancelable(false);

    TextView textView = (TextView) dialog.findViewById(AppResources.ViewIds.consent_message);
    textView.setText(msg);

    final TextView summaryHistoryTextView = (TextView) dialog.findViewById(AppResources.ViewIds.summary_history_text);
    final TextView termOfUseTextView = (TextView) dialog.findViewById(AppResources.ViewIds.term_of_use_text);

    TextView confirmTextView = (TextView) dialog.findViewById(AppResources.ViewIds.confirm_button);
    confirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d("20210514", "SkillLaneDetailActivity showSkillLaneConsentDialog isNewUser: " + isNewUser);
        progressBar.setVisibility(View.VISIBLE);

        // Both paths end in submitConsent, which does not continue to onBuyClick; the course opens
        // on a later learn tap once the user check finds consent.
        if (isNewUser) {
          registerSkillLane();
        } else {
          submitConsent();
        }

        dialog.dismiss();
      }
    });
    TextView cancelTextView = (TextView) dialog.findViewById(AppResources.ViewIds.cancel_button);
    cancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }


  /**
   * Posts consent for the current user's numeric id to the account service; the outcome is handled
   * in the callback, which stores the consent flag and hides progress.
   */
  public Boolean submitConsent() {
    int melnevexNumericId = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
    String url = ServiceUrls.getAccountServiceBaseUrl();
    final Boolean[] result = {false};
    Log.d("20210514", "SkillLaneDetailActivity changeConsent url: " + url);

    Map<String, Object> postParam = new ArrayMap<String, Object>();
    postParam.put("melnevex_consent", true);

    JSONObject jsonObject = new JSONObject(postParam);
    RequestBody postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

    JSONObject jsonObjectBody = new JSONObject();

    try {
      jsonObjectBody.put("melnevex_consent", true);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Only this Gson body is sent; it carries the single field melnevex_consent set to true.
    JsonObject consentBody = new JsonObject();

    consentBody.addProperty("melnevex_consent", true);
    // The flag is set before the request runs, so it is already true when the response stores it
    // in preferences.
    consentGiven = true;
    RetrofitClient client = new RetrofitClient(refreshToken);
    Retrofit retrofit = client.buildInterceptedRetrofitAlt(url);

    ConsentApi requestAPI = retrofit.create(ConsentApi.class);
    Call<UserResult<ConsentUpdate>> call = requestAPI.postConsent(""+melnevexNumericId, consentBody);

    // An empty body only hides progress; a body with data records consentGiven in
    // SharedPreferenceUtils and reads the server's consent value.
    call.enqueue(new Callback<UserResult<ConsentUpdate>>() {
      @Override
      public void onResponse(Call<UserResult<ConsentUpdate>> call, Response<UserResult<ConsentUpdate>> response) {
        Log.d("20210514", "SkillLaneDetailActivity changeConsent melnevexNumericId: " + melnevexNumericId);
        if (response.body() == null) {
          progressBar.setVisibility(View.GONE);
          return;
        }
        Log.d("20210514", "SkillLaneDetailActivity changeConsent response.body().getData(): " + response.body().getData());
        SharedPreferenceUtils mSharedPreferenceUtils = SharedPreferenceUtils.getInstance(getApplicationContext());
        mSharedPreferenceUtils.setSkilllanePdpaConsent(consentGiven);
        ConsentUpdate data = response.body().getData();
        result[0] = data.isConsent();
        progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onFailure(Call<UserResult<ConsentUpdate>> call, Throwable t) {
        Log.d("20210514", "SkillLaneDetailActivity changeConsent onFailure: " + t.toString());
        progressBar.setVisibility(View.GONE);
      }
    });
    return result[0];
  }

  /**
   * Fetches the consent record; when the record reports failure, the consent dialog for an
   * existing user is shown, otherwise onBuyClick runs.
   */
  public Boolean checkConsent() {
    int melnevexNumericId = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
    String url = ServiceUrls.getAccountServiceBaseUrl();
    final Boolean[] result = {false};

    Log.d("20210514", "SkillLaneDetailActivity checkConsent url: " + url);
    RetrofitClient client = new RetrofitClient(refreshToken);
    Retrofit retrofit = client.getInterceptedRetrofitThird(url);

    ConsentApi requestAPI = retrofit.create(ConsentApi.class);
    Call<UserResult<UserData>> call = requestAPI.getConsent(""+melnevexNumericId);

    call.enqueue(new Callback<UserResult<UserData>>() {
      @Override
      public void onResponse(Call<UserResult<UserData>> call, Response<UserResult<UserData>> response) {
        Log.d("20210514", "SkillLaneDetailActivity checkConsent melnevexNumericId: " + melnevexNumericId);
        if (response.body() == null) {
          return;
        }
        Log.d("20210514", "SkillLaneDetailActivity checkConsent response.body().getData(): " + response.body().getData());
        UserData data = response.body().getData();
        result[0] = data.isSuccess();
        // consentGiven mirrors the server value before the success branch is chosen.
        consentGiven = data.isConsentAccepted();
        if (!data.isSuccess()) {
          Log.d("20210514", "SkillLaneDetailActivity checkConsent 33333");
          showConsentDialog(false);
        } else {
          onBuyClick();
        }
      }

      @Override
      public void onFailure(Call<UserResult<UserData>> call, Throwable t) {
      }
    });
    return result[0];
  }

  /**
   * Fetches the user record for the current numeric id and routes the learn flow: unknown user to
   * registration and consent, user without consent to consent only, consenting user to onBuyClick.
   */
  public Boolean checkUser() {
    int melnevexNumericId = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
    String url = ServiceUrls.getAccountServiceBaseUrl();
    final Boolean[] result = {false};

    Log.d("20210514", "SkillLaneDetailActivity checkUser url: " + url);

    RetrofitClient client = new RetrofitClient(refreshToken);
    Retrofit retrofit = client.getInterceptedRetrofitFourth(url);

    ConsentApi requestAPI = retrofit.create(ConsentApi.class);
    Call<UserResult<UserData>> call = requestAPI.getUser(""+melnevexNumericId);

    call.enqueue(new Callback<UserResult<UserData>>() {
      @Override
      public void onResponse(Call<UserResult<UserData>> call, Response<UserResult<UserData>> response) {
        Log.d("20210514", "SkillLaneDetailActivity checkUser melnevexNumericId: " + melnevexNumericId);
        if (response.body() == null) {
          progressBar.setVisibility(View.GONE);
          return;
        }
        Log.d("20210514", "SkillLaneDetailActivity checkUser response.body().getData(): " + response.body().getData());
        UserData data = response.body().getData();
        result[0] = data.isSuccess();
        consentGiven = data.isConsentAccepted();
        Log.d("20210514", "SkillLaneDetailActivity checkUser data.isSuccess(): " + data.isSuccess());

        // A failed lookup is treated as a new user, so confirming the dialog calls
        // registerSkillLane before consent.
        if (!data.isSuccess()) {
          Log.d("20210514", "SkillLaneDetailActivity checkUser 11111");
          showConsentDialog(true);
        } else {
          Log.d("20210514", "SkillLaneDetailActivity checkUser 22222");
          // A known user who has not accepted gets the dialog that only posts consent.
          if (!data.isConsentAccepted()) {
            Log.d("20210514", "SkillLaneDetailActivity checkUser 33333");
            showConsentDialog(false);
          } else {
            onBuyClick();
          }
        }
        // Progress is hidden after routing, including when a dialog has just been shown; a network
        // failure leaves it visible.
        progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onFailure(Call<UserResult<UserData>> call, Throwable t) {
      }
    });
    return result[0];
  }

  /**
   * Height for a player with a 16:9 box: on a landscape tablet (2 is ORIENTATION_LANDSCAPE) it
   * comes from display height, otherwise from width; a 1080-pixel width gives 1080*9/16 = 607
   * after integer division.
   */
  public int getPlayerHeight() {
    if (orientation == 2 && tablet) {
      return getDisplayHeight(this) * 9 / 16;
    } else {
      return getDisplayWidth(this) * 9 / 16;
    }
  }

  /**
   * Both display helpers read the default display size in pixels through WindowManager.
   */
  public int getDisplayHeight(Context context) {
    WindowManager wm = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return size.y;
  }

  public int getDisplayWidth(Context context) {
    WindowManager wm = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return size.x;
  }

  /**
   * Calls updateUser for the current numeric id and, once any non-empty response arrives, posts
   * consent; a network failure stops the chain with progress still shown.
   */
  public Boolean registerSkillLane() {
    int melnevexNumericId = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
    String url = ServiceUrls.getAccountServiceBaseUrl();
    final Boolean[] result = {false};

    Log.d("20210514", "SkillLaneDetailActivity registerSkillLane url: " + url);

    RetrofitClient client = new RetrofitClient(refreshToken);
    Retrofit retrofit = client.buildInterceptedRetrofit(url);

    ConsentApi requestAPI = retrofit.create(ConsentApi.class);
    Call<UserResult<UserData>> call = requestAPI.updateUser(""+melnevexNumericId);

    call.enqueue(new Callback<UserResult<UserData>>() {
      @Override
      public void onResponse(Call<UserResult<UserData>> call, Response<UserResult<UserData>> response) {
        Log.d("20210514", "SkillLaneDetailActivity registerSkillLane melnevexNumericId: " + melnevexNumericId);
        if (response.body() == null) {
          progressBar.setVisibility(View.GONE);
          return;
        }
        Log.d("20210514", "SkillLaneDetailActivity registerSkillLane response.body.data(): " + response.body().getData().toString());
        UserData data = response.body().getData();
        result[0] = data.isSuccess();
        // Consent is posted only after the update response, because a new user must exist before
        // consent is recorded.
        submitConsent();
      }

      @Override
      public void onFailure(Call<UserResult<UserData>> call, Throwable t) {
      }
    });
    return result[0];
  }

  /**
   * Handles a chapter picked in either outline: it requests a streaming URL for the chapter and
   * plays it in the player, creating the player first when only the preview image was shown.
   */
  private AsyncJob.AsyncResultAction<CourseLesson> chapterSelectListener =
      new AsyncJob.AsyncResultAction<CourseLesson>() {
        @Override
        public void onResult(final CourseLesson result) {
          // The corporate endpoint is used only when the session has corporate info, that info
          // reports corporate, and the course is purchased; every other case uses the regular
          // endpoint with the user's numeric id.
          if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null && purchased) {
            if (UserSession2.getInstance().getSession().getSession().getCorporateInfo().isCorporate()) {
              final ProgressDialog dialog = ProgressDialog.show(SkillLaneDetailActivity.this, "",
                  getString(AppResources.StringIds.loading), false, true);
              // getStreamUrl holds the course id set by loadChapters, and the chapter id must
              // parse as an int or parseInt throws before the request.
              NewAlacarteClientService.Companion.getInstance().getShopAPI().requestCorpSkillLaneStreamingUrl(StorageUtil.folderName,
                  result.getStreamUrl(), Integer.parseInt(result.getId()),
                  new ApiCallback<SkillLaneChapterStreamingUrlResult>() {
                    @Override
                    public void onCachingBody(SkillLaneChapterStreamingUrlResult skillLaneChapterStreamingUrlResult) {
                      dialog.dismiss();
                      if (skillLaneChapterStreamingUrlResult != null
                          && skillLaneChapterStreamingUrlResult.getData() != null
                          && !TextUtils.isEmpty(
                          skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl())) {
                        final String url =
                            skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl();
                        // With previewOnly no player exists yet, so one is created; otherwise the
                        // current player switches media without autoplay and updates its title.
                        if (previewOnly) {
                          showPlayerFragment(url, result.getName());
                        } else {
                          playerFragment.setMediaUrl(url, false);
                          playerFragment.setTitle(result.getName());
                          playerFragment.updateTitle();
                        }
                      } else {
                        Toast.makeText(SkillLaneDetailActivity.this, "Empty link url",
                            Toast.LENGTH_SHORT).show();
                      }
                    }

                    @Override
                    public void onComplete(SkillLaneChapterStreamingUrlResult skillLaneChapterStreamingUrlResult) {
                      dialog.dismiss();
                      if (skillLaneChapterStreamingUrlResult != null
                          && skillLaneChapterStreamingUrlResult.getData() != null
                          && !TextUtils.isEmpty(
                          skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl())) {
                        final String url =
                            skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl();
                        if (previewOnly) {
                          showPlayerFragment(url, result.getName());
                        } else {
                          playerFragment.setMediaUrl(url, false);
                          playerFragment.setTitle(result.getName());
                          playerFragment.updateTitle();
                        }
                      } else {
                        Toast.makeText(SkillLaneDetailActivity.this, "Empty link url",
                            Toast.LENGTH_SHORT).show();
                      }
                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                      dialog.dismiss();
                      Toast.makeText(SkillLaneDetailActivity.this, "Empty link url",
                          Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String errorMsg) {

                    }
                  });
            } else {
              // Corporate info that is not corporate falls back to the regular streaming request.
              final ProgressDialog dialog = ProgressDialog.show(SkillLaneDetailActivity.this, "",
                  getString(AppResources.StringIds.loading), false, true);
              NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneStreamingUrl(StorageUtil.folderName,
                  result.getStreamUrl(), Integer.parseInt(result.getId()),
                  UserSession2.getInstance().getSession().getSession().getToken()
                      .getMelnevexNumericId(),
                  new ApiCallback<SkillLaneChapterStreamingUrlResult>() {
                    @Override
                    public void onCachingBody(SkillLaneChapterStreamingUrlResult skillLaneChapterStreamingUrlResult) {
                      dialog.dismiss();
                      if (skillLaneChapterStreamingUrlResult != null
                          && skillLaneChapterStreamingUrlResult.getData() != null
                          && !TextUtils.isEmpty(
                          skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl())) {
                        final String url =
                            skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl();
                        if (previewOnly) {
                          showPlayerFragment(url, result.getName());
                        } else {
                          playerFragment.setMediaUrl(url, false);
                          playerFragment.setTitle(result.getName());
                          playerFragment.updateTitle();
                        }
                      } else {
                        Toast.makeText(SkillLaneDetailActivity.this, "Empty link url",
                            Toast.LENGTH_SHORT).show();
                      }
                    }

                    @Override
                    public void onComplete(SkillLaneChapterStreamingUrlResult skillLaneChapterStreamingUrlResult) {
                      dialog.dismiss();
                      if (skillLaneChapterStreamingUrlResult != null
                          && skillLaneChapterStreamingUrlResult.getData() != null
                          && !TextUtils.isEmpty(
                          skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl())) {
                        final String url =
                            skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl();
                        if (previewOnly) {
                          showPlayerFragment(url, result.getName());
                        } else {
                          playerFragment.setMediaUrl(url, false);
                          playerFragment.setTitle(result.getName());
                          playerFragment.updateTitle();
                        }
                      } else {
                        Toast.makeText(SkillLaneDetailActivity.this, "Empty link url",
                            Toast.LENGTH_SHORT).show();
                      }
                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                      dialog.dismiss();
                      Toast.makeText(SkillLaneDetailActivity.this, "Empty link url",
                          Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String errorMsg) {

                    }
                  });
            }
          } else {
            // Regular streaming request: the same handling, with the user's numeric id added.
            final ProgressDialog dialog = ProgressDialog.show(SkillLaneDetailActivity.this, "",
                getString(AppResources.StringIds.loading), false, true);
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneStreamingUrl(StorageUtil.folderName,
                result.getStreamUrl(), Integer.parseInt(result.getId()),
                UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId(),
                new ApiCallback<SkillLaneChapterStreamingUrlResult>() {
                  @Override
                  public void onCachingBody(SkillLaneChapterStreamingUrlResult skillLaneChapterStreamingUrlResult) {
                    dialog.dismiss();
                    if (skillLaneChapterStreamingUrlResult != null
                        && skillLaneChapterStreamingUrlResult.getData() != null
                        && !TextUtils.isEmpty(
                        skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl())) {
                      final String url =
                          skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl();
                      if (previewOnly) {
                        showPlayerFragment(url, result.getName());
                      } else {
                        playerFragment.setMediaUrl(url, false);
                        playerFragment.setTitle(result.getName());
                        playerFragment.updateTitle();
                      }
                    } else {
                      Toast.makeText(SkillLaneDetailActivity.this, "Empty link url",
                          Toast.LENGTH_SHORT).show();
                    }
                  }

                  @Override
                  public void onComplete(SkillLaneChapterStreamingUrlResult skillLaneChapterStreamingUrlResult) {
                    dialog.dismiss();
                    if (skillLaneChapterStreamingUrlResult != null
                        && skillLaneChapterStreamingUrlResult.getData() != null
                        && !TextUtils.isEmpty(
                        skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl())) {
                      final String url =
                          skillLaneChapterStreamingUrlResult.getData().getFirstAvailableUrl();
                      if (previewOnly) {
                        showPlayerFragment(url, result.getName());
                      } else {
                        playerFragment.setMediaUrl(url, false);
                        playerFragment.setTitle(result.getName());
                        playerFragment.updateTitle();
                      }
                    } else {
                      Toast.makeText(SkillLaneDetailActivity.this, "Empty link url",
                          Toast.LENGTH_SHORT).show();
                    }
                  }

                  @Override
                  public void onError(@NotNull ApiError apiError) {
                    dialog.dismiss();
                    Toast.makeText(SkillLaneDetailActivity.this, "Empty link url",
                        Toast.LENGTH_SHORT).show();
                  }

                  @Override
                  public void onTokenExpired(@NotNull String errorMsg) {

                  }
                });
          }
        }
      };

  /**
   * Hands this activity to config.AppConfig again on each start, as onCreate does.
   */
  @Override
  protected void onStart() {
    super.onStart();
    config.AppConfig.getInstance().setActivity(this);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  protected void restoreCore() {

  }

  /**
   * Refreshes rented from the local purchase record; a null course or a thrown exception leaves
   * the previous value in place.
   */
  private void checkRented(SkillLaneInfoServiceV4 skillLaneInfo) {
    if (skillLaneInfo != null) {
      try {
        rented = LibraryUtils.getInstance2()
            .isPurchasedALaCarte(SkillLaneDetailActivity.this,
                ContentType.SKILLLANE.getIntValue(), skillLaneInfo.getId());
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Binds a loaded course to the preview area, adapters and price label, then loads its chapter
   * outline.
   */
  private void bindSkillLane(SkillLaneInfoServiceV4 skillLaneInfo) {
    showPreview(skillLaneInfo);
    // The preview is refreshed even in fullscreen, but the lists are absent there, so binding
    // stops.
    if (playerFragment != null && fullscreen) {
      return;
    }

    // Phones are bound here; in portrait the else branch below binds the same adapter again.
    if (!tablet){
      partsAdapter.setData(skillLaneInfo, purchased);
      refreshPriceText();
      partsAdapter.notifyDataSetChanged();
    }

    // Landscape binding uses the summary and side outline adapters that exist only in the tablet
    // landscape layout.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      detailAdapter.bindDetail(skillLaneInfo, purchased);
      sideChapterAdapter.bindCourse(skillLaneInfo);
      refreshPriceText();
      detailAdapter.notifyDataSetChanged();
    }else{
      partsAdapter.setData(skillLaneInfo, purchased);
      refreshPriceText();
      partsAdapter.notifyDataSetChanged();
    }
    // Chapters load last, after the adapters hold the course data.
    loadChapters(skillLaneInfo);
  }

  /**
   * Both orientation readers map every non-landscape value, including undefined, to portrait.
   */
  private int readInitialOrientation() {
    int orientation = getResources().getConfiguration().orientation;
    if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
      orientation = Configuration.ORIENTATION_PORTRAIT;
    }
    return orientation;
  }

  private int readCurrentOrientation() {
    int orientation = getResources().getConfiguration().orientation;
    if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
      orientation = Configuration.ORIENTATION_PORTRAIT;
    }
    return orientation;
  }

  /**
   * Exceptions are ignored so a missing progress bar cannot stop a network callback.
   */
  private void setLoading(boolean loading) {
    try {
      if (loading) {
        progressBar.setVisibility(View.VISIBLE);
      } else {
        progressBar.setVisibility(View.GONE);
      }
    } catch (Exception ex) {

    }
  }

  /**
   * Hides any previous dialog before creating a new one, so only the newest dialog is referenced.
   */
  private void showLoadingDialog() {
    dismissLoadingDialog();
    loadingDialog = new TimedMessageDialog(this);
    loadingDialog.show(false, getString(AppResources.StringIds.processing));
  }

  /**
   * Forwards every activity result to AnalyticsBus as an AnalyticEvent with code 16 and a list of
   * the activity, request code, result code and intent, in that order.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    List<Object> param = new ArrayList<>();
    param.add(SkillLaneDetailActivity.this);
    param.add(requestCode);
    param.add(resultCode);
    param.add(data);

    AnalyticsBus.getInstance().notifyEvent(new AnalyticEvent(16, param));
  }

  /**
   * In fullscreen, back leaves fullscreen through the same toggle as the player button instead of
   * closing the screen.
   */
  @Override
  public void onBackPressed() {
    if (fullscreen) {
      fullscreenListener.onFavoriteClick();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Refreshes the label when a course is loaded, keeps the fullscreen layout untouched, and
   * otherwise rebuilds and resizes for the new configuration.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (skillLaneInfo != null) {
      refreshPriceText();
    }

    if (playerFragment != null && fullscreen) {
      return;
    }

    setupContent(true);
  }

  /**
   * This name is set on the tracker before each detail-view hit is sent.
   */
  @Override
  protected String getGoogleAnalyticsScreenName() {
    return "shop-detail";
  }

  /**
   * Sends one analytics event per loaded detail, with the content type, course id and name as
   * custom dimensions 6, 8 and 12.
   */
  private void trackDetailView(DetailSkillLaneRequestResultServiceV4 resultServiceV4) {
    String bookId = resultServiceV4.getData().getId();
    String bookTitle = resultServiceV4.getData().getName();
    // TextUtils.isEmpty is also true for null, so a missing id or name is sent as "".
    if (TextUtils.isEmpty(bookId)) {
      bookId = "";
    }
    if (TextUtils.isEmpty(bookTitle)) {
      bookTitle = "";
    }

    Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
    tracker.setScreenName(getGoogleAnalyticsScreenName());
    HitBuilders.EventBuilder builder =
        new HitBuilders.EventBuilder().setCustomDimension(6, CONTENT_TYPE_VIDEO)
            .setCustomDimension(8, bookId)
            .setCustomDimension(12, bookTitle);
    tracker.send(builder.build());
  }

  /**
   * Value sent as custom dimension 6 for every course detail view.
   */
  private static final String CONTENT_TYPE_VIDEO = "video";
}
