/*
 * Builds a help screen of support contact rows. The email row opens a chooser for a mailto
 * message, and the phone and hotline rows start a call directly with ACTION_CALL. Boolean
 * resources decide which rows, feedback included, are visible. The view tree is built once and
 * wrapped in a FrameLayout kept in the container field, so later onCreateView calls return that
 * same wrapper. onStart reports the screen to analytics under the name "help".
 */
package melnevex.libv3.ui.base.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.Observable;

import config.AppConfig;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.libv3.AppResources;

public class HelpSettingFragment extends AnalyticsFragment {

    /**
     * Wrapper created on the first onCreateView. While it is non-null, the views and listeners are
     * already set up. The container parameter of onCreateView shadows this field, so the field is
     * reached through this.container.
     */
    private FrameLayout container;
    private RelativeLayout emailRow;
    private LinearLayout phoneRow;
    private LinearLayout hotlineRow;
    private LinearLayout feedbackRow;
    private TextView contactText;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates, wires the listeners and builds the wrapper. Later calls skip
        // all of that and return the cached wrapper. attachToRoot is false because rootView is
        // added to the wrapper below, not to the passed parent.
        if (this.container == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_help, container, false);
            emailRow = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.email_row);
            phoneRow = (LinearLayout) rootView.findViewById(AppResources.ViewIds.phone_row);
            hotlineRow = (LinearLayout) rootView.findViewById(AppResources.ViewIds.hotline_row);
            contactText = (TextView) rootView.findViewById(AppResources.ViewIds.contact_email);
            // The shown address and the mailto URI below read the same string resource, so they
            // always match.
            contactText.setText(AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.support_email));
            // set listener for email click
            emailRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // ACTION_SENDTO with a mailto: URI targets email handlers. The subject and
                    // body extras are fixed literal strings.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject of email");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Body of email");
                    emailIntent.setData(Uri.parse("mailto:" + AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.support_email)));
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(Intent.createChooser(emailIntent, "Send email via :"));
                    } catch (ActivityNotFoundException ex) {

                        // A missing handler shows a short toast instead of ending the activity
                        // with an exception.
                        Toast.makeText(getActivity(), "There are no email applications installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // set listener for dial phone Number
            phoneRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // ACTION_CALL dials at once and needs the call permission. Without it,
                    // startActivity throws SecurityException, which is caught and shown as a
                    // toast.
                    Intent PhoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.support_phone)));
                    try {
                        startActivity(PhoneIntent);
                    } catch (SecurityException ex) {
                        Toast.makeText(getActivity(), "Phone call permission is not granted.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Works like the phone row but dials the number from the hotline string resource.
            hotlineRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent HotlineIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.support_hotline)));
                    try {
                        startActivity(HotlineIntent);
                    } catch (SecurityException ex) {
                        Toast.makeText(getActivity(), "Phone call permission is not granted.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The wrapper fills its parent. rootView is made clickable, so taps on its empty areas
            // are consumed by it.
            this.container = new FrameLayout(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.container.setLayoutParams(params);
            rootView.setClickable(true);

            feedbackRow = (LinearLayout) rootView.findViewById(AppResources.ViewIds.feedback_row);
            // Each row is set to GONE when its flag resource is false. Its listener stays
            // attached, but a hidden row cannot be tapped.
            if (!getResources().getBoolean(AppResources.BoolRes.show_feedback))
                feedbackRow.setVisibility(View.GONE);

            if (!getResources().getBoolean(AppResources.BoolRes.show_email))
                emailRow.setVisibility(View.GONE);

            if (!getResources().getBoolean(AppResources.BoolRes.show_phone))
                phoneRow.setVisibility(View.GONE);

            if (!getResources().getBoolean(AppResources.BoolRes.show_hotline))
                hotlineRow.setVisibility(View.GONE);

            // The same params object is applied again before rootView becomes the wrapper's only
            // child.
            this.container.setLayoutParams(params);
            this.container.addView(rootView);
            return this.container;
        }
        return this.container;
    }

    /**
     * Both the fragment's own trackScreen and the screen tracker run each time the fragment
     * starts, so every return to this screen is reported.
     */
    @Override
    public void onStart() {
        super.onStart();
        trackScreen();
        getScreenTracker().trackScreen();
    }

    /**
     * Left empty: the contact rows are fixed when the view is first built.
     */
    @Override
    protected void rebuildContent() {

    }

    @Override
    protected String getScreenName() {
        // Name under which this screen is reported to analytics.
        return "help";
    }

    /**
     * Left empty: observed changes do not alter this screen.
     */
    @Override
    public void update(Observable observable, Object data) {

    }
}
