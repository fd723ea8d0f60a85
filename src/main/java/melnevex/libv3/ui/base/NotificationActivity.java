/*
 * Handles a push payload passed in the intent extras under "com.parse.Data" and reads its JSON
 * "link" field. An app-scheme link is saved in preferences and opens the tab screen. Any other
 * link is opened with ACTION_VIEW, and partner or "me" schemes fall back to a store page when no
 * app can open them. The activity finishes after routing. It does nothing at all when the
 * "willRead" preference flag is set.
 */
package melnevex.libv3.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends FragmentActivity {
    private static final String SCHEME_ME = "me";
    private static final String SCHEME_APP = "melnevex";
    private static final String SCHEME_APP_PARTNER = "melnevex.ais";
    private static final String SCHEME_PARTNER = "ais";

    private static final String PLAY_URL_APP = "https://play.google.com/store/apps/details?id=com.melnevex.ookbeeapp&hl=en";
    private static final String PLAY_URL_ME = "https://play.google.com/store/apps/details?id=com.melnevex.me&hl=en";
    private static final String PLAY_URL_DEFAULT = "https://play.google.com/store/apps/details?id=com.melnevex&hl=en";

    public static final String PREFS_NAME = "my_prefs";
    /**
     * Starts empty and stays empty when the payload lacks a "link" field or fails to parse, which
     * leads to finish().
     */
    private String link = "";

    private Uri uri;

    /**
     * Opens the tab screen and finishes. onCreate calls finish once more after this returns.
     */
    private void openFragmentTabs() {
        Intent it = new Intent(getApplicationContext(), FragmentTabs.class);
        startActivity(it);
        finish();
    }

    /**
     * If no app can handle the URI, partner schemes open the default store page and the "me"
     * scheme opens its own store page. Any other scheme is only logged.
     */
    private void openExternalLink() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("gcm", "No application can handle this request."
                    + "  Please install a webbrowser");
            e.printStackTrace();
            if (SCHEME_APP_PARTNER.equals(uri.getScheme()) || SCHEME_PARTNER.equals(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(PLAY_URL_DEFAULT));
                startActivity(intent);
            } else if (SCHEME_ME.equals(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(PLAY_URL_ME));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("gcm", "json receive ");
        SharedPreferences preffs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // When the flag is set, the activity returns without routing and without finishing.
        if (preffs.getBoolean("willRead", false)) {
            return;
        }
        if (getIntent().getExtras() != null) {
            // The payload is a JSON string. getString throws JSONException when "link" is missing,
            // which leaves link empty.
            String message = getIntent().getExtras().getString("com.parse.Data");
            if (message != null) {
                try {
                    JSONObject jobject = new JSONObject(message);
                    Logger.log("gcmactivity", "json " + jobject);
                    link = jobject.getString("link");
                } catch (JSONException e) {
                    Logger.log("gcm", "jsoncovert error");
                    e.printStackTrace();
                } catch (NullPointerException ne) {
                    Logger.log("gcm", "NullPointerException: " + ne.getMessage());
                    return;
                }
            }
            // Covers both intents without a payload and payloads without a usable link.
            if (link == null || (link != null && link.isEmpty())) {
                finish();
                return;
            }
            uri = Uri.parse(link);
            // Only app-scheme links are stored. willRead is written as false here, so this path
            // never triggers the early return at the top of onCreate.
            if (SCHEME_APP.equals(uri.getScheme())) {
                SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                Logger.log("gcmactivity", "link " + link);
                editor.putString("SCHEME_HISTORY", link);
                editor.putBoolean("willRead", false);
                // commit writes synchronously, so the link is saved before the tab screen starts.
                editor.commit();
                openFragmentTabs();
            } else {
                openExternalLink();
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
