package melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.catalogapi.BannerPromotionInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;

/**
 * The banner promotion dialog shows its banner: the package's name in its title and the banner's
 * description.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class BannerPromotionDialogFragmentTest {

    @Test
    public void theBannersPackageNameAndDescriptionAreShown() {
        BackendServer.start();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // Idling runs the work that setup posted to the main looper before the dialog is added.
        shadowOf(Looper.getMainLooper()).idle();
        BannerPromotionInfo banner = banner();

        BannerPromotionDialogFragment dialog = BannerPromotionDialogFragment.newInstance(new OnedayPromotionDialogFragment.Builder());
        dialog.setBannerInfo(banner);
        dialog.showInManager(tabs.getSupportFragmentManager());
        // The show is committed as a fragment transaction, so the looper must idle before
        // getView() returns the dialog's view instead of null.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals(View.VISIBLE, root.findViewById(AppResources.ViewIds.o9).getVisibility());
        assertEquals(tabs.getString(AppResources.StringIds.E), ((TextView) root.findViewById(AppResources.ViewIds.Bh)).getText().toString());
        // The expected text is the productDescription that banner() gives to both the mobile and
        // the tablet entries, so the check holds whichever entry the dialog reads.
        assertEquals("All magazines for a month", ((TextView) root.findViewById(AppResources.ViewIds.yh)).getText().toString());
    }

    @Test
    public void theBannerIsShownAgainWhenThePhoneMakesTheAppAgain() {
        BackendServer.start();
        ActivityController<FragmentTabs> controller = Robolectric.buildActivity(FragmentTabs.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        BannerPromotionDialogFragment dialog = BannerPromotionDialogFragment.newInstance(new OnedayPromotionDialogFragment.Builder());
        dialog.setBannerInfo(banner());
        dialog.showInManager(controller.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        // the phone ends the app in the background and makes the tabs again from their saved state
        Bundle saved = new Bundle();
        // The old activity is only stopped; the new FragmentTabs is set up from the bundle, so the
        // dialog checked below is one the fragment manager recreated.
        controller.pause().saveInstanceState(saved).stop();
        FragmentTabs again = Robolectric.buildActivity(FragmentTabs.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();

        // The lookup goes by tag because the restored fragment is a new instance, and its texts
        // show that the banner survived the saved state.
        View root = again.getSupportFragmentManager().findFragmentByTag("PROMOTION").getView();
        assertEquals(again.getString(AppResources.StringIds.E), ((TextView) root.findViewById(AppResources.ViewIds.Bh)).getText().toString());
        assertEquals("All magazines for a month", ((TextView) root.findViewById(AppResources.ViewIds.yh)).getText().toString());
    }

    private static BannerPromotionInfo banner() {
        return new Gson().fromJson("{\"packageId\":\"buffet.full.1m\",\"sku\":\"gp.plan.full.1m\","
                + "\"imageUrl\":\"" + System.getProperty(BackendServer.URL_PROPERTY) + "images/banner.png\","
                + "\"descriptions\":{\"mobile\":{\"productTitle\":\"Read everything\",\"productDescription\":\"All magazines for a month\"},"
                + "\"tablet\":{\"productTitle\":\"Read everything\",\"productDescription\":\"All magazines for a month\"}}}", BannerPromotionInfo.class);
    }
}
