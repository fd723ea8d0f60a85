/*
 * Builds share messages for magazines, books and audio items and hands them to other apps through
 * Android intents: a system chooser, SMS, email, or the Facebook, Google+, Twitter and LINE
 * packages. Most share-by-code methods first look up the item through
 * CacheFileUtils.requestContentInfo via requestWithProgress, and only build and launch their
 * intent inside the success callback, using the URL returned in the result. Shared state is the
 * context, the contentType chosen at construction and an optional ShareFallbackListener. When a
 * target app is absent, some paths notify that listener, some open a web share page or the Play
 * Store, and some show an error dialog.
 */
package melnevex.lib.v3.audio.player;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;

import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ApiError;
import config.AppConfig;
import model.ItemAccessResult;
import melnevex.lib.AppResources;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.ui.dialog.DialogHelper;
import share.FacebookShareHelper;
import dialog.LoadingDialog;

/**
 * Each instance is tied to one Context and one content type. Every text-building method compares
 * that content type against ContentType values to pick the message prefix.
 */
public class ShareManager {

    public static final String BOOK_URL = "https://www.pagemart.example/Shop/Book/";
    public static final String BOOK_SHOP_URL = "https://www.pagemart.example/Shop/Book/";
    public static final String AUDIO_URL = "https://www.pagemart.example/Audio/";
    public static final String MAGAZINE_ISSUE_URL = "http://www.pagemart.example/Shop/Magazine/issue/";

    /**
     * Public package names. The share methods use them both as the explicit intent package and in
     * the isXInstalled lookups.
     */
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String LINE_PACKAGE = "jp.naver.line.android";
    /**
     * Used by isFacebookInstalled. shareToFacebook and the issue/magazine Facebook methods repeat
     * the same literal in setPackage, so changing the target app means changing both.
     */
    private final String facebookPackage = "com.facebook.katana";
    private final String googlePlusPackage = "com.google.android.apps.plus";
    /**
     * Used for string resources, the PackageManager and every startActivity call, so it must be
     * able to start activities and show dialogs.
     */
    private Context context;
    /**
     * Compared against ContentType.getIntValue() values, and against the literal 1 in
     * shareMagazineToFacebook. It is also passed to CacheFileUtils and FacebookShareHelper.
     */
    private int contentType;

    public ShareManager(Context context, int contentType) {
        this.context = context;
        this.contentType = contentType;
    }

    /**
     * Entry point used by every share method that takes a code. It always shows the loading dialog
     * while the lookup runs.
     */
    public void requestWithProgress(String code, CacheFileUtils.ResultCallback apiCallback) {
        requestWithOptionalProgress(true, code, apiCallback);
    }

    /**
     * The dialog is created even when it is not shown. Each callback dismisses it before
     * forwarding, so the caller's handler runs with the dialog already closed. A failed lookup
     * goes only to apiCallback.onFailure, and all share methods in this class leave that empty.
     */
    public void requestWithOptionalProgress(boolean showProgress, String code, CacheFileUtils.ResultCallback apiCallback) {
        final LoadingDialog progress = new LoadingDialog(context);
        if (showProgress) {
            progress.show();
        }
        // The lookup gets its context from AppConfig rather than this.context. This context only
        // hosts the dialog and later activity launches.
        CacheFileUtils.requestContentInfo(AppConfig.getInstance().getContext(), code, contentType, new CacheFileUtils.ResultCallback() {
            @Override
            public void onFailure(ApiError t) {
                if (showProgress) {
                    progress.dismiss();
                }
                apiCallback.onFailure(t);
            }

            @Override
            public void onSuccess(ItemAccessResult itemAccessResult) {
                if (showProgress) {
                    progress.dismiss();
                }
                apiCallback.onSuccess(itemAccessResult);
            }
        });
    }

    /**
     * Formats the text as prefix, space, title, space, message, suffix, a newline, then the URL.
     * For example, a BOOK item titled Daily with URL u gives "<book prefix> Daily
     * <message><suffix>\nu". The magazine prefix is the default. BOOK and AUDIO both replace it
     * with the book prefix, and since contentType holds one value, at most one branch applies.
     */
    private String buildShareText(MagazineIssueInfo magazineInfo, String short_url) {
        String text = context.getResources().getString(AppResources.LibStringIds.share_magazine_prefix) + " " + magazineInfo.getTitle() + " "
                + context.getResources().getString(AppResources.LibStringIds.share_web_message) + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) + "\n" + short_url;
        if (contentType == ContentType.BOOK.getIntValue()) {
            text = context.getResources().getString(AppResources.LibStringIds.share_book_prefix) + " " + magazineInfo.getTitle() + " "
                    + context.getResources().getString(AppResources.LibStringIds.share_web_message) + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) + "\n" + short_url;
        }
        if (contentType == ContentType.AUDIO.getIntValue()) {
            text = context.getResources().getString(AppResources.LibStringIds.share_book_prefix) + " " + magazineInfo.getTitle() + " "
                    + context.getResources().getString(AppResources.LibStringIds.share_web_message) + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) + "\n" + short_url;
        }
        return text;
    }

    /**
     * Reports the app as installed unless the package lookup throws NameNotFoundException. The
     * other three isXInstalled methods follow the same pattern for their own package.
     */
    public boolean isFacebookInstalled() {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(facebookPackage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public boolean isGooglePlusInstalled() {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(googlePlusPackage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public boolean isLineInstalled() {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(LINE_PACKAGE, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public boolean isTwitterInstalled() {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(TWITTER_PACKAGE, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * A non-null shareLabel is used verbatim, and only null falls back to buildShareText. The
     * chooser's base intent is the message/rfc822 email intent. Matching text/plain targets are
     * added as initial intents, so users see mail handlers plus those apps.
     */
    public void shareViaChooser(MagazineIssueInfo magazineInfo, String shareLabel, String short_url) {

        String shareString = shareLabel;
        if (shareString == null) {
            shareString = buildShareText(magazineInfo, short_url);
        }
        Resources resources = context.getResources();

        Intent email_intent = new Intent();
        email_intent.setAction(Intent.ACTION_SEND);
        email_intent.putExtra(Intent.EXTRA_TITLE, "Pagemart Plus");
        email_intent.putExtra(Intent.EXTRA_TEXT, shareString);
        email_intent.setType("message/rfc822");

        PackageManager pm = context.getPackageManager();
        // This intent is never launched. It only serves as the query that lists every activity
        // accepting text/plain SEND.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(email_intent, resources.getString(AppResources.LibStringIds.share_chooser_title));

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        // Walks the text/plain SEND targets in the order the package manager returns them; the
        // loop skips each package whose name contains "twitter", "facebook" or "line", so only
        // those targets are left out of the chooser.
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label and repackage the target in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // Email packages also get pinned on email_intent, but there is no continue here, so
            // they still fall through and are added as a labeled target below.
            if (packageName.contains("android.email")) {
                email_intent.setPackage(packageName);
            } else if (packageName.contains("twitter") ||
                    packageName.contains("facebook") ||
                    packageName.contains("line")) {
                // skip social apps
                continue;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TITLE, "Pagemart Plus");
            intent.putExtra(Intent.EXTRA_TEXT, shareString);
            intent.setType("text/plain");
            // The LabeledIntent takes the package name as its source package and uses the
            // resolver's label and icon resource, so each entry shows under that app's own name.
            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);

        // EXTRA_INITIAL_INTENTS places these explicit component intents in the chooser next to the
        // handlers of the base email intent.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        // Only ActivityNotFoundException is caught. In that case the user gets the shared
        // share_error_* dialog instead of a crash.
        try {
            context.startActivity(openInChooser);
        } catch (android.content.ActivityNotFoundException ex) {
            DialogHelper.showAlertDialog(context, false, resources.getString(AppResources.LibStringIds.share_error_title), resources.getString(AppResources.LibStringIds.share_error_message), resources.getString(AppResources.LibStringIds.share_error_button), null, false, false, null, null);
        }
    }

    /**
     * The title extra is set only when non-empty. When Facebook is missing, the listener is told
     * the package name. With no listener set, the call does nothing.
     */
    public void shareToFacebook(String title, String notificationMsg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (title != null && !title.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, notificationMsg);
        intent.setType("text/plain");
        intent.setPackage("com.facebook.katana");

        if (isFacebookInstalled()) {
            context.startActivity(intent);
        }else{
            if(listener != null){
                listener.onAppMissing("com.facebook.katana");
            }
        }
    }

    /**
     * Public and also settable through setListener. When it is null, the Facebook, Google+ and
     * Twitter direct methods silently do nothing for a missing app, while shareIssueToLine falls
     * back to the Play Store.
     */
    public ShareFallbackListener listener;

    /**
     * The text ends with a newline so that the looked-up URL, appended later, lands on its own
     * line. The book prefix replaces the magazine prefix only when contentType equals 1.
     */
    public void shareMagazineToFacebook(String code, final MagazineInfo magazineInfo) {
        String msgShare = context.getResources().getString(AppResources.LibStringIds.share_magazine_prefix) + " " + magazineInfo.getTitle() + " "
                + context.getResources().getString(AppResources.LibStringIds.share_web_message)  + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) + "\n";
        if (contentType == 1) {
            msgShare = context.getResources().getString(AppResources.LibStringIds.share_book_prefix) + " " + magazineInfo.getTitle() + " "
                    + context.getResources().getString(AppResources.LibStringIds.share_web_message) + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) + "\n";
        }

        final String shareText = msgShare;
        requestWithProgress(code, new CacheFileUtils.ResultCallback() {
            @Override
            public void onFailure(ApiError t) {

            }

            @Override
            public void onSuccess(ItemAccessResult itemAccessResult) {
                // First delegates to shareToFacebook with the URL as the title. It then builds an
                // equivalent SEND intent below and starts it again if Facebook is installed.
                shareToFacebook(itemAccessResult.getData().getUrl(), shareText + itemAccessResult.getData().getUrl());

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TITLE, itemAccessResult.getData().getUrl());
                intent.putExtra(Intent.EXTRA_TEXT, shareText + itemAccessResult.getData().getUrl());
                intent.setType("text/plain");
                intent.setPackage("com.facebook.katana");

                if (isFacebookInstalled()) {
                    context.startActivity(intent);
                } else {
                    Intent i = null;
                    try {
                        // When Facebook is missing, this opens the web sharer page. The u
                        // parameter is the encoded text followed directly by the encoded URL, and
                        // t is the encoded magazine code. UTF-8 is a charset every Java platform
                        // supports, so the catch block below is not expected to run.
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sharer.php?u=" +
                                URLEncoder.encode(shareText, "UTF-8") +
                                URLEncoder.encode(itemAccessResult.getData().getUrl(), "UTF-8") +
                                "&t=" + URLEncoder.encode(magazineInfo.getCode(), "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * Same flow as the magazine variant, but for MagazineIssueInfo. BOOK and AUDIO both use the
     * book prefix, and it does not go through shareToFacebook first.
     */
    public void shareIssueToFacebook(String code, final MagazineIssueInfo magazineInfo) {
        String msgShare = context.getResources().getString(AppResources.LibStringIds.share_magazine_prefix) + " " + magazineInfo.getTitle() + " "
                + context.getResources().getString(AppResources.LibStringIds.share_web_message)  + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) + "\n";

        if ((contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.AUDIO.getIntValue())) {
            msgShare = context.getResources().getString(AppResources.LibStringIds.share_book_prefix) + " " + magazineInfo.getTitle() + " "
                    + context.getResources().getString(AppResources.LibStringIds.share_web_message) + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) + "\n";
        }

        final String shareText = msgShare;
        requestWithProgress(code, new CacheFileUtils.ResultCallback() {
            @Override
            public void onFailure(ApiError t) {
            }

            @Override
            public void onSuccess(ItemAccessResult itemAccessResult) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TITLE, itemAccessResult.getData().getUrl());
                intent.putExtra(Intent.EXTRA_TEXT, shareText + itemAccessResult.getData().getUrl());
                intent.setType("text/plain");
                intent.setPackage("com.facebook.katana");

                if (isFacebookInstalled()) {
                    context.startActivity(intent);
                } else {
                    Intent i = null;
                    try {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sharer.php?u=" +
                                URLEncoder.encode(shareText, "UTF-8") +
                                URLEncoder.encode(itemAccessResult.getData().getUrl(), "UTF-8") +
                                "&t=" + URLEncoder.encode(magazineInfo.getCode(), "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(i);
                }
            }
        });
    }


    /**
     * Creates a new FacebookShareHelper on each call with this manager's context and content type.
     * Results reach the caller only through the given Facebook callback.
     */
    public void shareToFacebookSdk(String code, String title, String text, Uri uri, final FacebookCallback<Sharer.Result> callback) {
        FacebookShareHelper helper = new FacebookShareHelper(context, contentType);
        helper.share(code, title, text, uri, callback);
    }

    public void shareBySms(melnevex.lib.v3.data.MagazineIssueInfo magazineIssueInfo, String msg, String url) {
        if (msg == null) {
            msg = context.getResources().getString(AppResources.LibStringIds.share_magazine_prefix) + " " + magazineIssueInfo.getMagazineName() + " "
                    + context.getResources().getString(AppResources.LibStringIds.share_web_message) + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) +
                    "\n" + url + magazineIssueInfo.getIssueCode();
        }
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            // The bare sms: URI lets the messaging app pick the recipient, and sms_body pre-fills
            // the text. Any exception, not only ActivityNotFoundException, leads to the error
            // dialog.
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", msg);
            context.startActivity(smsIntent);
        } catch (Exception ex) {
            Resources resources = context.getResources();
            DialogHelper.showAlertDialog(context, false, resources.getString(AppResources.LibStringIds.share_error_title), resources.getString(AppResources.LibStringIds.share_error_message), resources.getString(AppResources.LibStringIds.share_error_button), null, false, false, null, null);
            ex.printStackTrace();
        }
    }

    /**
     * Same contract as shareToFacebook: title only if non-empty, and a missing app is reported to
     * the listener if one is set.
     */
    public void shareToGooglePlus(String title, String notificationMsg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (title != null && !title.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, notificationMsg);
        intent.setType("text/plain");
        intent.setPackage(googlePlusPackage);

        if (isGooglePlusInstalled()) {
            context.startActivity(intent);
        }else {
            if (listener != null) {
                listener.onAppMissing(googlePlusPackage);
            }
        }

    }

    /**
     * Same contract as shareToFacebook, aimed at the Twitter package.
     */
    public void shareToTwitter(String title, String notificationMsg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (title != null && !title.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, notificationMsg);
        intent.setType("text/plain");
        intent.setPackage(TWITTER_PACKAGE);

        if (isTwitterInstalled()) {
            context.startActivity(intent);
        }else {
            if(listener != null){
                listener.onAppMissing(TWITTER_PACKAGE);
            }
        }
    }

    /**
     * The only builder here with a separate audio prefix: magazine by default, book for BOOK,
     * audio for AUDIO. The fallback depends on startActivity throwing ActivityNotFoundException,
     * not on isTwitterInstalled.
     */
    public void shareMagazineToTwitter(String code, final MagazineInfo magazineInfo) {
        String msgShare = context.getResources().getString(AppResources.LibStringIds.share_magazine_prefix) + " " + magazineInfo.getTitle() + " "
                + context.getResources().getString(AppResources.LibStringIds.share_web_message)  + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) + "\n";

        if (contentType == ContentType.BOOK.getIntValue()) {
            msgShare = context.getResources().getString(AppResources.LibStringIds.share_book_prefix) + " " + magazineInfo.getTitle() + " "
                    + context.getResources().getString(AppResources.LibStringIds.share_web_message) + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) + "\n";
        }
        if (contentType == ContentType.AUDIO.getIntValue()) {
            msgShare = context.getResources().getString(AppResources.LibStringIds.share_audio_prefix) + " " + magazineInfo.getTitle() + " "
                    + context.getResources().getString(AppResources.LibStringIds.share_web_message) + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) + "\n";
        }

        final String shareText = msgShare;
        requestWithProgress(code, new CacheFileUtils.ResultCallback() {
            @Override
            public void onFailure(ApiError t) {
            }

            @Override
            public void onSuccess(ItemAccessResult itemAccessResult) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TITLE, itemAccessResult.getData().getUrl());
                intent.putExtra(Intent.EXTRA_TEXT, shareText + itemAccessResult.getData().getUrl());
                intent.setType("text/plain");
                intent.setPackage(TWITTER_PACKAGE);

                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Intent i = null;
                    try {
                        // The web tweet page gets the encoded text and URL joined into the text
                        // parameter, plus a t parameter carrying the encoded magazine code.
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" +
                                URLEncoder.encode(shareText, "UTF-8") +
                                URLEncoder.encode(itemAccessResult.getData().getUrl(), "UTF-8") + "&t=" + URLEncoder.encode(magazineInfo.getCode(), "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * BOOK and AUDIO share the book prefix here. Unlike shareMagazineToTwitter, it checks
     * isTwitterInstalled before choosing between the app and the web tweet page.
     */
    public void shareIssueToTwitter(String code, final MagazineIssueInfo magazineInfo) {
        String default_msg = context.getResources().getString(AppResources.LibStringIds.share_magazine_prefix) + " " + magazineInfo.getTitle() + " "
                + context.getResources().getString(AppResources.LibStringIds.share_web_message) + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) +
                "\n";
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.AUDIO.getIntValue()) {
            default_msg = context.getResources().getString(AppResources.LibStringIds.share_book_prefix) + " " + magazineInfo.getTitle() + " "
                    + context.getResources().getString(AppResources.LibStringIds.share_web_message) + context.getResources().getString(AppResources.LibStringIds.share_web_suffix) +
                    "\n";
        }

        final String shareText = default_msg;
        requestWithProgress(code, new CacheFileUtils.ResultCallback() {
            @Override
            public void onFailure(ApiError t) {
            }

            @Override
            public void onSuccess(ItemAccessResult itemAccessResult) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TITLE, itemAccessResult.getData().getUrl());
                intent.putExtra(Intent.EXTRA_TEXT, shareText + itemAccessResult.getData().getUrl());
                intent.setType("text/plain");
                intent.setPackage(TWITTER_PACKAGE);

                if (isTwitterInstalled()) {
                    context.startActivity(intent);
                } else {
                    Intent i = null;
                    try {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" +
                                URLEncoder.encode(shareText, "UTF-8") +
                                URLEncoder.encode(itemAccessResult.getData().getUrl(), "UTF-8") + "&t=" + URLEncoder.encode(magazineInfo.getCode(), "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * Despite the name, the intent is plain text/plain SEND with no package or mail type, so any
     * text-sharing app can receive it. The body is the looked-up URL only.
     */
    public void shareByEmail(String code) {
        requestWithProgress(code, new CacheFileUtils.ResultCallback() {
            @Override
            public void onFailure(ApiError t) {
            }

            @Override
            public void onSuccess(ItemAccessResult itemAccessResult) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_TITLE, "Pagemart Plus");
                emailIntent.putExtra(Intent.EXTRA_TEXT, itemAccessResult.getData().getUrl());
                emailIntent.setType("text/plain");

                try {
                    context.startActivity(emailIntent);
                } catch (ActivityNotFoundException ex) {

                    // The title and message are hard-coded English rather than the share_error_*
                    // resources the other paths use. Html.fromHtml sets the title colour.
                    new AlertDialog.Builder(context)
                            .setTitle(Html.fromHtml("<font color='#000000'>You don't have email application!</font>"))
                            .setMessage("Please install some application email..")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                            .create()
                            .show();

                }
            }
        });
    }

    /**
     * The looked-up result is not read. A successful lookup only gates the share, and the text
     * comes from title or from buildShareText with the given url.
     */
    public void shareIssueToLine(final MagazineIssueInfo magazineIssueInfo, final String title, final String url) {
        requestWithProgress(magazineIssueInfo.getIssueCode(), new CacheFileUtils.ResultCallback() {
            @Override
            public void onFailure(ApiError t) {
            }

            @Override
            public void onSuccess(ItemAccessResult itemAccessResult) {

                String defaultText = title;
                if (defaultText == null) {
                    defaultText = buildShareText(magazineIssueInfo, url);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, defaultText);
                    intent.setType("text/plain");
                    intent.setPackage(LINE_PACKAGE);

                    context.startActivity(intent);
                } catch (Exception ex) {
                    // If a listener is set, it decides what to do. Otherwise the Play Store app is
                    // tried through a market: URI, and if that also has no handler, the https
                    // store page is opened.
                    if (listener != null) {
                        listener.onAppMissing(LINE_PACKAGE);
                    } else {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LINE_PACKAGE)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + LINE_PACKAGE)));
                        }
                    }

                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Same gating as shareIssueToLine. A null title falls back to buildShareText, and any failure
     * to open the SMS app shows the share_error_* dialog.
     */
    public void shareIssueBySms(final MagazineIssueInfo magazineIssueInfo, final String title, final String url) {
        requestWithProgress(magazineIssueInfo.getIssueCode(), new CacheFileUtils.ResultCallback() {
            @Override
            public void onFailure(ApiError t) {
            }

            @Override
            public void onSuccess(ItemAccessResult itemAccessResult) {

                String msg = title;
                if (msg == null) {
                    msg = buildShareText(magazineIssueInfo, url);
                }
                try {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("sms:"));
                    smsIntent.putExtra("sms_body", msg);
                    context.startActivity(smsIntent);

                } catch (Exception ex) {
                    Resources resources = context.getResources();
                    DialogHelper.showAlertDialog(context, false, resources.getString(AppResources.LibStringIds.share_error_title), resources.getString(AppResources.LibStringIds.share_error_message), resources.getString(AppResources.LibStringIds.share_error_button), null, false, false, null, null);
                    ex.printStackTrace();
                }
            }
        });

    }

    public void setListener(ShareFallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the package name of a target app that could not be used, so the host can prompt
     * an install or offer another route.
     */
    public interface ShareFallbackListener {
        void onAppMissing(String packageName);
    }
}
