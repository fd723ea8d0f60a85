/*
 * Shows a free-trial prompt that the user can close with "not now" or use to start a Facebook
 * login asking for public_profile and email. The login result arrives in onActivityResult, which
 * hands it to the FacebookConnector's callback manager. This activity is registered as the
 * connector's ConnectListener, so state changes reach onStateChanged, where each outcome is
 * tracked and a connected state closes the screen. The ServiceObserveManager shared with the
 * connector is attached with the current session in onStart and detached in onStop.
 */
package melnevex.libv3.ui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.Observable;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.ObMeFragmentActivity;
import melnevex.lib.analytic.ScreenTracker;
import melnevex.lib.analytic.SessionTracker;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.datacontainer.FacebookConnector;
import melnevex.libv3.service.baseservice.ServiceObserveManager;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.base.setting.SettingHolder;

public class FreeTrialActivity extends ObMeFragmentActivity implements FacebookConnector.ConnectListener {
    private FacebookConnector dataContainer;
    /**
     * Created with the instance and handed to the connector in onCreate. It is attached and
     * detached with onStart and onStop.
     */
    private ServiceObserveManager baseService = new ServiceObserveManager();

    private void initComponent() {
        TextView tvNotNow = (TextView) findViewById(AppResources.ViewIds.tv_not_now);
        Button btnConnectFb = (Button) findViewById(AppResources.ViewIds.btn_connect_facebook);

        // "Not now" records a "later" event and closes without logging in.
        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("free-trial-activation", "later", "later", FreeTrialActivity.this);
                finish();
            }
        });

        btnConnectFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the Facebook login flow; the result comes back through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(
                        FreeTrialActivity.this,
                        Arrays.asList("public_profile", "email"));
                getMeTracker().trackConnectClick();
            }
        });


    }

    @Override
    protected void restoreCore() {

    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Every state change is tracked: value 1 when connecting in the connected state, 0 otherwise.
     * On success the activity finishes only when a tab controller exists, and it hides that
     * controller's search first.
     */
    @Override
    public void onStateChanged(boolean isConnecting, int loginState) {
        // 701 is the connected login state
        trackFacebookConnect(loginState == 701 && isConnecting);
        if (loginState == 701 && isConnecting) {
            MainTabController tabController = SettingHolder.getInstance().getTabHost();
            // Without a tab host, the activity stays open even after a successful connect.
            if (tabController == null) {
                return;
            }
            tabController.hideSearch();
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's callback manager needs the activity result to complete the login.
        // dataContainer is created in onCreate, before any login can start.
        dataContainer.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(AppResources.LayoutIds.activity_free_trial);

        initComponent();

        // Created after setContentView and initComponent. The anonymous subclass gives the
        // connector this activity's session and screen trackers.
        dataContainer= new FacebookConnector(this, baseService,this) {
            @Override
            public SessionTracker getAnalytics(){
                return FreeTrialActivity.this.getTracker();
            }
            @Override
            public ScreenTracker getHostView(){
                return FreeTrialActivity.this.getMeTracker();
            }
        };


        getMeTracker().setScreenName("Free Trial");
    }

    @Override
    protected void onPause() {
        // Image requests are paused while the activity is not in the foreground and resumed in
        // onResume.
        Glide.with(this).pauseRequests();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendGoogleAnalytics();
        baseService.attach(this);
        baseService.setSession(UserSession2.getInstance().getSession());
    }

    @Override
    protected void onStop() {
        baseService.detach();
        super.onStop();
    }

    /**
     * Records a connect attempt, with value 1 for success and 0 for failure.
     */
    private void trackFacebookConnect(boolean isSuccess) {
        ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventWithValue("free-trial-activation", "connect-with-facebook", "free-trial-redeemed", isSuccess ? 1L : 0L, FreeTrialActivity.this);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "free-trial";
    }
}
