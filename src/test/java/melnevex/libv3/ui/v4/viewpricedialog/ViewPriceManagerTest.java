package melnevex.libv3.ui.v4.viewpricedialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shownTexts;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.example.readerapp.R;

import app.shop.detail.BookDetailItem;
import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.BookDetailPriceDialogInfo;

/**
 * The price button of a book's detail (ViewPriceManager, as the detail header starts it): the
 * item's purchase options are loaded from the backend stand-in and the price dialog lists them:
 * a free book under its single-issue label with the free option.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPriceManagerTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        // The host's part: storage is there and the reader granted the app all-files access (the
        // library screens read it, also the ones an earlier test left loading).
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppConfig.getInstance().setActivity(activity);
    }

    @Test
    public void priceButtonOfAFreeBookOffersItFree() throws Exception {
        CallResult<BookDetailInfoResult> detail = new CallResult<>();
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBookDetail("BK-1003", detail);
        BookDetailItem book = new BookDetailItem(detail.await().body.getData());

        new ViewPriceManager(new BookDetailPriceDialogInfo(book, ContentType.BOOK, false), activity) {
            @Override
            public void onPurchaseFinished() {
            }
        }.showPriceDialog(activity.getSupportFragmentManager());

        String free = activity.getString(R.string.free);
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        while (!texts.contains(free) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            texts = new ArrayList<>();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    View root = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                    root.layout(0, 0, 1080, 4000);
                    texts.addAll(shownTexts(root));
                }
            }
            Thread.sleep(5);
        }
        assertTrue(texts.toString(), texts.contains(book.getData().getName()));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.label_single_issue)));
        assertTrue(texts.toString(), texts.contains(free));
    }
}
