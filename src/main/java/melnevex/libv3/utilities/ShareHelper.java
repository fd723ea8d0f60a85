/*
 * Fetches a share link for one content item and sends it to a share target: a system chooser,
 * email, Facebook, LINE, SMS or Twitter. The constructor starts loading the link at once without a
 * dialog and stores it in shareText. Each public share method uses shareText if it is already
 * filled; otherwise it loads the link again with a loading dialog and shares from the callback.
 * Audio items get their link from fetchBookInfo and all other types from requestContentInfo. Each
 * private share path first logs its channel through the activity's tracker, ignoring any failure.
 */
package melnevex.libv3.utilities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;
import org.jetbrains.annotations.NotNull;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import model.ItemAccessResult;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;

public class ShareHelper {

    public interface ShareCallback {
        void onLinkReady(String shareLink);
    }

    /**
     * activity and originActivity start as the same object; originActivity is used only for the
     * Play Store fallback in shareViaLine.
     */
    private FragmentActivity activity;
    private FragmentActivity originActivity;
    /**
     * Empty until a link arrives. A share call made before the constructor's load returns starts a
     * second load.
     */
    private String shareText;
    private String shareTitle = "";
    private int contentType;
    /**
     * Holds the item text passed to the constructor. It is sent as the id in both info requests
     * and as the "t" parameter of the Twitter web fallback.
     */
    private String contentId;
    private TimedMessageDialog loadingDialog;

    public ShareHelper(FragmentActivity _activity, String _itemText, String _shareTitle, int _contentType) {
        shareText = "";

        originActivity = _activity;
        activity = _activity;
        contentType = _contentType;
        contentId = _itemText;
        if(_contentType == ContentType.MAGAZINE.getIntValue() || _contentType == ContentType.NEWSPAPER.getIntValue()){
            shareTitle = _shareTitle;
        }else{
            shareTitle = _itemText;
        }

        // Preloads the link silently so a later share call can skip the network.
        loadShareText(new ShareCallback() {
            @Override
            public void onLinkReady(String shareLink) {
                shareText = shareLink;
            }
        }, false);
    }

    /**
     * The callback runs only on success. On an error, a failure or onTokenExpired, the callback is
     * never called, so the requested share never happens; onTokenExpired also leaves any loading
     * dialog up.
     */
    private void loadShareText(final ShareCallback callback, boolean isDialog) {
        if(isDialog) {
            showLoading("");
        }
        if(contentType == ContentType.AUDIO.getIntValue()) {
            CacheFileUtils.fetchBookInfo(AppConfig.getInstance().getContext(), contentId, new ApiCallback<ShareInfoResponse>() {
                @Override
                public void onComplete(ShareInfoResponse shareCore) {
                    Logger.debug("test", "onRequestSuccess");
                    dismissDialog();
                    // A missing or empty audio link is still reported, as "". The share methods
                    // then go ahead with empty text.
                    if (shareCore != null && shareCore.getData() != null && !TextUtils.isEmpty(shareCore.getData().getLinkUrl())) {
                        callback.onLinkReady(shareCore.getData().getLinkUrl());
                        Logger.debug("test", "onRequestSuccess audioShareCore.getData().getLinkUrl() " + shareCore.getData().getLinkUrl());
                    } else {
                        callback.onLinkReady("");
                        Logger.debug("test", "onRequestSuccess  StringUtils.EMPTY");
                    }
                }

                @Override
                public void onCachingBody(ShareInfoResponse response) {

                }

                @Override
                public void onError(@NotNull ApiError exception) {
                    Logger.debug("test", "Fail");
                    dismissDialog();
                }

                @Override
                public void onTokenExpired(@NotNull String message) {

                }
            });
        } else {
            CacheFileUtils.requestContentInfo(AppConfig.getInstance().getContext(), contentId, contentType, new CacheFileUtils.ResultCallback() {
                @Override
                public void onSuccess(@NonNull ItemAccessResult result) {
                    dismissDialog();
                    callback.onLinkReady(result.getData().getLink());
                }

                @Override
                public void onFailure(@NonNull ApiError error) {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Built once on the current activity and reused for every later load.
     */
    private void ensureDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(activity);
        }
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    /**
     * loadShareText always passes "", so the loading string resource is what appears.
     */
    private void showLoading(String dialogText) {
        ensureDialog();

        if(activity == null){
            return;
        }

        if (dialogText.isEmpty()) {
            loadingDialog.show(false, activity.getString(melnevex.libv3.R.string.loading));
        } else {
            loadingDialog.show(false, dialogText);
        }
    }

    /**
     * Tries the market: scheme first. If no app handles it, the Play Store web URL opens instead;
     * a second ActivityNotFoundException is not caught.
     */
    public static void openPlayStore(Context context, String appName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
        }
    }

    /**
     * The chooser's base intent has the message/rfc822 type. Every text/plain handler is then
     * added as a labelled initial intent, except packages whose names contain "twitter",
     * "facebook" or "line". That is a substring test, so a package name containing "online" is
     * skipped as well.
     */
    private void shareViaChooser() {
        try {
            // The cast fails when the activity is not an ObAppCompatActivity; the failure is
            // ignored, and sharing goes on without logging.
            final String shareWay = "ETC";
            ((ObAppCompatActivity)activity).getTracker().logShare(shareWay);
        } catch (Exception e) {
        }
        final String shareBodyText = shareText;
        Resources resources = activity.getResources();
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TITLE, "Melnevex");
        emailIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        emailIntent.setType("message/rfc822");

        PackageManager pm = activity.getPackageManager();
        // Used only to ask PackageManager which activities accept plain text; it is never started.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");


        Intent openInChooser = Intent.createChooser(emailIntent, resources.getString(melnevex.lib.R.string.share_chooser_title));

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // Email packages also get their package set on the base intent, and they are still
            // added to the list because there is no continue.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("line")) {
                continue;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TITLE, "Melnevex");
            intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            intent.setType("text/plain");
            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
        }

        // These labelled intents appear in the chooser alongside the targets that match the rfc822
        // base intent.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

        try {
            activity.startActivity(openInChooser);
        } catch (ActivityNotFoundException e) {
            // Should not happen, it's a valid intent.
        }
    }

    /**
     * Sends a plain text/plain ACTION_SEND with no package, so any text handler can receive it.
     * The alert appears only when no activity at all can handle it.
     */
    private void shareViaEmail() {
        try {
            final String shareWay = "Email";
            ((ObAppCompatActivity) activity).getTracker().logShare(shareWay);
        } catch (Exception e) {
        }
        final String shareBodyText = shareText;
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TITLE, "Melnevex");
        emailIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        emailIntent.setType("text/plain");

        try {
            activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(activity);
            dlgAlert.setTitle(Html.fromHtml("<font color='#000000'>You don't have email application!</font>"));
            dlgAlert.setMessage("Please install some application email..");
            dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dlgAlert.create().show();
        }
    }

    /**
     * Uses the Facebook SDK share dialog when it can show link content. Otherwise it opens the web
     * sharer with the link appended without URL encoding.
     */
    private void shareViaFacebook() {
        try {
            final String shareWay = "Facebook";
            ((ObAppCompatActivity) activity).getTracker().logShare(shareWay);
        } catch (Exception e) {
        }

        final String shareBodyText = shareText;
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareBodyText))
                    .build();
            ShareDialog.show(activity, content);
        } else {
            Intent sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sharer.php?u=" + shareBodyText));
            activity.startActivity(sharingIntent);
        }
    }

    /**
     * Targets the LINE package explicitly; if that package is not installed, it opens the
     * package's Play Store page instead.
     */
    private void shareViaLine() {
        try {
            final String shareWay = "Line";
            ((ObAppCompatActivity) activity).getTracker().logShare(shareWay);
        } catch (Exception e) {
        }

        final String shareBodyText = shareText;
        Intent intentToLine = new Intent(Intent.ACTION_SEND);
        intentToLine.putExtra(Intent.EXTRA_TITLE, shareBodyText);
        intentToLine.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        intentToLine.setType("text/plain");
        intentToLine.setPackage("jp.naver.line.android");
        try {
            activity.startActivity(intentToLine);
        } catch (ActivityNotFoundException e) {
            openPlayStore(originActivity, "jp.naver.line.android");
        }
    }

    /**
     * Opens an SMS composer through the sms: URI with the link in the "sms_body" extra. Any
     * exception only shows a toast.
     */
    private void shareViaSms() {
        try {
            final String shareWay = "Message";
            ((ObAppCompatActivity) activity).getTracker().logShare(shareWay);
        } catch (Exception e) {
        }

        final String message = shareText;
        try {

            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("sms:"));
            intent.putExtra("sms_body", message);
            activity.startActivity(intent);

        } catch (Exception smsException) {
            Toast.makeText(activity, "Something went wrong while share via SMS.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tries the Twitter app first. If it is missing, the tweet web intent carries the link and
     * contentId, both URL-encoded as UTF-8.
     */
    private void shareViaTwitter() {
        try {
            final String shareWay = "Twitter";
            ((ObAppCompatActivity) activity).getTracker().logShare(shareWay);
        } catch (Exception e) {
        }
        final String shareBodyText = shareText;
        Intent intentToTwitter = new Intent(Intent.ACTION_SEND);
        intentToTwitter.putExtra(Intent.EXTRA_TITLE, shareBodyText);
        intentToTwitter.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        intentToTwitter.setType("text/plain");
        intentToTwitter.setPackage("com.twitter.android");
        try {
            activity.startActivity(intentToTwitter);
        } catch (ActivityNotFoundException e) {
            Intent twitterIntent = null;
            try {
                twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(shareBodyText, "UTF-8") + "&t=" + URLEncoder.encode(contentId, "UTF-8")));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            activity.startActivity(twitterIntent);
        }
    }

    /**
     * Scans every installed application for an exact package name match. On Android 11 and later,
     * the list holds only packages visible to this app, so an installed app can read as absent.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean installed = false;
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    public void share() {
        if(!shareText.isEmpty()){
            shareViaChooser();
        } else {
            // Passes true, so the loading dialog stays up until the request answers.
            loadShareText(new ShareCallback() {
                @Override
                public void onLinkReady(String shareLink) {
                    shareText = shareLink;
                    shareViaChooser();
                }
            }, true);
        }
    }

    /**
     * Same lazy-load pattern as share, ending in shareViaEmail.
     */
    public void shareEmail() {
        if(shareText == null || shareText.isEmpty()){
            loadShareText(new ShareCallback() {
                @Override
                public void onLinkReady(String shareLink) {
                    shareText = shareLink;
                    shareViaEmail();
                }
            }, true);
        }else{
            shareViaEmail();
        }
    }

    /**
     * Same lazy-load pattern as share, ending in shareViaFacebook.
     */
    public void shareFacebook() {
        if(!shareText.isEmpty()) {
            shareViaFacebook();
        } else {
            loadShareText(new ShareCallback() {
                @Override
                public void onLinkReady(String shareLink) {
                    shareText = shareLink;
                    shareViaFacebook();
                }
            }, true);
        }
    }

    /**
     * Same lazy-load pattern, ending in shareViaSms.
     */
    public void shareSms() {
        if(shareText == null || shareText.isEmpty()) {
            loadShareText(new ShareCallback() {
                @Override
                public void onLinkReady(String shareLink) {
                    shareText = shareLink;
                    shareViaSms();
                }
            }, true);
        }else{
            shareViaSms();
        }
    }

    /**
     * Same lazy-load pattern, ending in shareViaLine.
     */
    public void shareLine() {
        if(shareText == null || shareText.isEmpty()) {
            loadShareText(new ShareCallback() {
                @Override
                public void onLinkReady(String shareLink) {
                    shareText = shareLink;
                    shareViaLine();
                }
            }, true);
        }else{
            shareViaLine();
        }
    }

    /**
     * Same lazy-load pattern, ending in shareViaTwitter.
     */
    public void shareTwitter() {
        if(shareText == null || shareText.isEmpty()) {
            loadShareText(new ShareCallback() {
                @Override
                public void onLinkReady(String shareLink) {
                    shareText = shareLink;
                    shareViaTwitter();
                }
            }, true);
        }else {
            shareViaTwitter();
        }
    }
}
