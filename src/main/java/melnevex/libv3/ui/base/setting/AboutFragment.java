/*
 * Shows an about screen with the app version, the stored device id and a header. It also has three
 * rows that open the open-source licenses screen, a website URL and a terms-of-use URL.
 * onCreateView inflates and wires everything once, wraps it in a full-size FrameLayout and returns
 * that same container on later calls. onStart reports the screen view through the base class
 * tracker. The observer update and rebuildContent hooks do nothing here.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.util.Observable;

import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.R;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.AppResources.ViewIds;
import melnevex.libv3.utilities.AppUtilities;

public class AboutFragment extends AnalyticsFragment {

    private TextView versionText;
    private TextView deviceIdText;
    private RelativeLayout licensesRow;
    private RelativeLayout websiteRow;
    private RelativeLayout termsRow;
    private View rootView;
    private FrameLayout containerLayout;

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // containerLayout also acts as a built-once flag. The first call inflates, binds and fills
        // the views, and every later call goes straight to returning the cached container, so
        // listeners and texts are set a single time per fragment instance.
        if (containerLayout == null) {
            rootView = inflater.inflate(LayoutIds.fragment_about, container, false);
            deviceIdText = (TextView) rootView.findViewById(ViewIds.about_device_id);
            versionText = (TextView) rootView.findViewById(ViewIds.about_version);

            licensesRow = (RelativeLayout) rootView.findViewById(ViewIds.about_licenses);
            websiteRow = (RelativeLayout) rootView.findViewById(ViewIds.about_website);
            termsRow = (RelativeLayout) rootView.findViewById(ViewIds.about_terms);

            licensesRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the licenses list provided by the Google Play services OSS licenses
                    // library.
                    startActivity(new Intent(getActivity(), OssLicensesMenuActivity.class));
                }
            });

            websiteRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The website address comes from a string resource and goes to whichever app
                    // can view it, through an implicit ACTION_VIEW intent.
                    String url = AppUtilities.getString(getActivity(), StringIds.about_website_url);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });

            termsRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the terms of use, the page the settings' Terms of use row opens.
                    String url = AppUtilities.getString(getActivity(), R.string.terms_of_use_url);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            // Shows the device id held statically in StorageUtil, the same value DeviceAdapter
            // compares against to mark the current device.
            deviceIdText.setText(StorageUtil.deviceId);

            // Version reads as name plus code: versionName 2.1.0 and versionCode 45 give "2.1.0
            // (45)". If the package lookup throws, the text stays empty.
            String version = "";
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                version = pInfo.versionName + " (" + pInfo.versionCode + ")";
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            versionText.setText(version);

            TextView textView = (TextView) rootView.findViewById(ViewIds.about_header);
            textView.setText(StringIds.about_header_text);

            containerLayout = new FrameLayout(getActivity());
            containerLayout.setLayoutParams(params);

            // A clickable root consumes touches on empty areas, so they do not reach views beneath
            // the fragment.
            rootView.setClickable(true);
            containerLayout.setLayoutParams(params);
            containerLayout.addView(rootView);


        }

        return containerLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // trackScreen runs on every start, so each return to this screen is reported again, along
        // with the dedicated about-view event.
        trackScreen();
        getScreenTracker().trackAboutView();
    }

    @Override
    protected String getScreenName() {
        return "about";
    }

    @Override
    protected void rebuildContent() {

    }
}
