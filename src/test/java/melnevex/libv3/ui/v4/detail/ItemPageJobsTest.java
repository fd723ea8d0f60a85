package melnevex.libv3.ui.v4.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runUntil;
import static testing.Screens.shownTexts;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.utilities.DeepLinkHandler;
import testing.Screens;
import testing.DeviceApplication;

/**
 * The item pages as the widgets open them (by the item's link), for a reader signed in through
 * the tab host's sign-in dialog: each item type's page shows its item; a comment posted on a
 * book's page is stored by the store and shown back in the page's reviews, and a rating is stored;
 * the wish buttons of a book's, a magazine's and an audio book's page put them on the reader's
 * wish list, whose screen shows each in the list of its kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ItemPageJobsTest {

    private FragmentTabs tabs;

    @Before
    public void setUp() throws InterruptedException {
        BackendServer.start();
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        tabs.showDialog(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        SignInDialog dialog = (SignInDialog) ShadowDialog.getLatestDialog();
        Screens.tap(dialog.findViewById(AppResources.ViewIds.nextLink));
        ((EditText) dialog.findViewById(AppResources.ViewIds.emailInput)).setText("reader@example.com");
        ((EditText) dialog.findViewById(AppResources.ViewIds.passwordInput)).setText("reader-pass");
        Screens.tap(dialog.findViewById(AppResources.ViewIds.loginButton));
        runUntil(() -> !dialog.isShowing() && UserSession2.getInstance().getSession().isRegistered());
    }

    private void open(ContentType type, String path) {
        String link = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/" + path;
        ContentDetailPresenter.create(type, tabs).linkUrlLoader(link, type).load("");
    }

    @Test
    public void eachItemTypesPageShowsItsItem() throws InterruptedException {
        open(ContentType.BOOK, "book/BK-1004");
        runUntil(() -> texts().contains("Harbour Lights"));
        // its about section gives the sale date as the app writes dates
        runUntil(() -> texts().toString().contains("March 5 , 2024"));
        open(ContentType.MAGAZINE, "magazineissue/MG-BYTE-2403");
        runUntil(() -> texts().toString().contains("Byte"));
        open(ContentType.AUDIO, "audio/AU-3001");
        runUntil(() -> texts().contains("Small Steps to Big Savings (audio)"));
        // the audio page's tags: the primary and the secondary category
        runUntil(() -> texts().contains("Self improvement") && texts().contains("Business"));
        // each on its own page, opened over the last
        open(ContentType.NEWSPAPER, "magazineissue/NP-MORNING-240315");
        runUntil(() -> topTexts().toString().contains("Morning Post"));
        open(ContentType.NOVEL, "book/NV-2001");
        runUntil(() -> topTexts().contains("Letters Under the Rain"));
        open(ContentType.CARTOON, "book/CT-6001");
        runUntil(() -> topTexts().contains("Robot Rangers: First Mission"));
        open(ContentType.DISNEYBOOK, "book/DB-4001");
        runUntil(() -> topTexts().contains("The Brave Little Lantern"));
    }

    @Test
    public void aCommentAndARatingAreStoredAndTheCommentShownBack() throws InterruptedException {
        open(ContentType.BOOK, "book/BK-1004");
        runUntil(() -> find(R.id.pd_review_input) != null);
        EditText input = (EditText) find(R.id.pd_review_input);
        // sent empty, the page says a comment is needed
        Screens.tap(find(R.id.bt_group_send));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Write a comment before you send it.\nOK", Screens.visibleText(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        input.setText("The lighthouse chapter is the best.");
        Screens.tap(find(R.id.bt_group_send));

        // the page clears the input once the store took the comment, and reloads its reviews
        try {
            runUntil(() -> input.getText().length() == 0 && texts().contains("The lighthouse chapter is the best."));
            boolean stored = false;
            for (JsonElement review : BackendServer.store().records("reviews")) {
                stored |= review.getAsJsonObject().get("itemCode").getAsString().equals("BK-1004");
            }
            assertTrue(stored);

            // a rating: four stars, counted in the item's rating
            ((android.widget.RatingBar) find(R.id.pd_review_rating)).setRating(4f);
            runUntil(() -> {
                boolean rated = false;
                for (JsonElement review : BackendServer.store().records("reviews")) {
                    // read once: the stand-in's thread may be adding the rating as the test looks
                    JsonElement rating = review.getAsJsonObject().get("rating");
                    rated |= rating != null && rating.getAsInt() == 4;
                }
                return rated;
            });
        } finally {
            // the stand-in runs on for the other tests: the item's reviews as they were
            com.google.gson.JsonArray reviews = BackendServer.store().records("reviews");
            while (reviews.size() > 0) reviews.remove(0);
        }
    }

    @Test
    public void theWishButtonPutsTheAudioBookOnTheWishList() throws InterruptedException {
        open(ContentType.AUDIO, "audio/AU-3001");
        runUntil(() -> find(R.id.wishlist_container) != null && find(R.id.wishlist_container).hasOnClickListeners());
        // the wish button shows its word
        String wish = tabs.getString(R.string.wishlist_tab_title);
        runUntil(() -> texts().contains(wish) && Screens.findText(find(R.id.wishlist_container), wish) != null);
        Screens.tap(find(R.id.wishlist_container));

        try {
            runUntil(() -> BackendServer.store().records("wishlist/1001").toString().contains("5016"));
            runUntil(() -> "Added to your wish list.".equals(ShadowToast.getTextOfLatestToast()));
            // the wish list's audio page lists it by its title
            DeepLinkHandler.openLink("melnevex://wishlist/", "", null, 0, tabs, 1, false);
            runUntil(() -> wishList(2).contains("Small Steps to Big Savings (audio)"));
        } finally {
            // the stand-in runs on for the other tests: the reader's wish list as it was
            BackendServer.store().records("wishlist/1001").remove(new com.google.gson.JsonPrimitive("5016"));
        }
    }

    @Test
    public void theWishButtonPutsABookAndAMagazineOnTheWishList() throws InterruptedException {
        try {
            open(ContentType.BOOK, "book/BK-1002");
            runUntil(() -> find(R.id.wishlist_container) != null && find(R.id.wishlist_container).hasOnClickListeners());
            Screens.tap(find(R.id.wishlist_container));
            runUntil(() -> BackendServer.store().records("wishlist/1001").toString().contains("BK-1002"));
            // the button shows the book wished
            runUntil(() -> ((android.widget.ImageView) find(R.id.wishlist_icon)).getDrawable() != null
                    && shadowOf(((android.widget.ImageView) find(R.id.wishlist_icon)).getDrawable()).getCreatedFromResId() == R.drawable.ic_wishlist_added);

            // the magazine's page opens over the book's: its own wish button
            open(ContentType.MAGAZINE, "magazineissue/MG-BYTE-2403");
            runUntil(() -> texts().toString().contains("Byte") && rootViews().size() > 2 && last(R.id.wishlist_container) != null && last(R.id.wishlist_container).hasOnClickListeners());
            Screens.tap(last(R.id.wishlist_container));
            runUntil(() -> BackendServer.store().records("wishlist/1001").toString().contains("MG-BYTE-2403"));

            // the wish list: the book and the magazine (a magazine's row shows its issue's name) each in
            // the list of its kind, none in the audio list
            DeepLinkHandler.openLink("melnevex://wishlist/", "", null, 0, tabs, 1, false);
            runUntil(() -> wishList(0).contains("The Quiet Founder") && wishList(1).contains("Byte Monthly March 2024"));
            assertFalse(wishList(0).contains("Byte Monthly March 2024") || wishList(1).contains("The Quiet Founder"));
            assertFalse(wishList(2).contains("The Quiet Founder") || wishList(2).contains("Byte Monthly March 2024"));
        } finally {
            // the stand-in runs on for the other tests: the reader's wish list as it was
            BackendServer.store().records("wishlist/1001").remove(new com.google.gson.JsonPrimitive("BK-1002"));
            BackendServer.store().records("wishlist/1001").remove(new com.google.gson.JsonPrimitive("MG-BYTE-2403"));
        }
    }

    @Test
    public void theFollowButtonOnAMagazinesPageRecordsTheFollow() throws InterruptedException {
        open(ContentType.MAGAZINE, "magazineissue/MG-BYTE-2403");
        runUntil(() -> find(AppResources.ViewIds.followButton) != null && find(AppResources.ViewIds.followButton).hasOnClickListeners());
        com.google.gson.JsonArray follows = BackendServer.store().records("follows");
        com.google.gson.JsonArray before = follows.deepCopy();
        Screens.tap(find(AppResources.ViewIds.followButton));

        try {
            runUntil(() -> follows.toString().length() > before.toString().length()
                    && follows.get(follows.size() - 1).getAsJsonObject().get("user").getAsInt() == 1001);
        } finally {
            // the stand-in runs on for the other tests: the follows as they were
            while (follows.size() > 0) follows.remove(0);
            follows.addAll(before);
        }
    }

    @Test
    public void thePublishersFollowButtonOnAMagazinesPageFollowsThePublisher() throws InterruptedException {
        open(ContentType.MAGAZINE, "magazineissue/MG-BYTE-2403");
        runUntil(() -> find(AppResources.ViewIds.followButton) != null && find(AppResources.ViewIds.followButton).hasOnClickListeners());
        // the first follow row of the page is its publisher, City Media (13)
        View button = find(AppResources.ViewIds.followButton);
        com.google.gson.JsonArray follows = BackendServer.store().records("follows");
        com.google.gson.JsonArray before = follows.deepCopy();
        Screens.tap(button);

        try {
            runUntil(() -> follows.size() > before.size() && Screens.texts(button).contains("Following"));
            com.google.gson.JsonObject follow = follows.get(follows.size() - 1).getAsJsonObject();
            assertEquals(1001, follow.get("user").getAsInt());
            assertEquals(13, follow.get("id").getAsInt());
            assertEquals("a publisher's follow", 4, follow.get("type").getAsInt());

            // tapped again, the publisher is no longer followed
            Screens.tap(button);
            runUntil(() -> follows.size() == before.size() && Screens.texts(button).contains("Follow"));
        } finally {
            // the stand-in runs on for the other tests: the follows as they were
            while (follows.size() > 0) follows.remove(0);
            follows.addAll(before);
        }
    }

    /** The texts of the wish list screen's page: 0 books, 1 magazines, 2 audio. */
    private List<String> wishList(int page) {
        androidx.fragment.app.Fragment lists = tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_shop_tabs));
        if (lists == null || lists.getView() == null) return new ArrayList<>();
        androidx.viewpager.widget.ViewPager pager = lists.getView().findViewById(AppResources.ViewIds.pager);
        View shown = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView();
        return shown == null ? new ArrayList<>() : Screens.texts(shown);
    }

    private View find(int id) {
        for (View root : rootViews()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    /** The view of the page opened last (the top window's). */
    private View last(int id) {
        View top = null;
        for (View root : rootViews()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) top = view;
        }
        return top;
    }

    /** The texts of the page opened last. */
    private List<String> topTexts() {
        List<View> roots = rootViews();
        return shownTexts(roots.get(roots.size() - 1));
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : rootViews()) texts.addAll(shownTexts(root));
        return texts;
    }

    /** The activity's window and the windows of the dialogs shown over it. */
    private List<View> rootViews() {
        return Screens.rootViews(tabs);
    }
}
