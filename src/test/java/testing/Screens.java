package testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import app.model2.BookFormat;
import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ui.CheckerScreenActivity;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.ui.PageItem;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.ListItem;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;

/**
 * The job tests' shared screen helpers: running the main looper until the screen changes (network
 * answers arrive on OkHttp threads and report there), reading the texts a screen shows, finding
 * and tapping what a reader sees, signing in through the sign-in dialog, the screen check of a new
 * install, and the phone's Play Store that the host lacks.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper, its clock 50 ms on each pass, until the condition holds (20 s at most). */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        runUntil(condition, true);
    }

    /** As {@link #runUntil}, but runs only what is due: the looper's clock stands still. */
    public static void runDueUntil(BooleanSupplier condition) throws InterruptedException {
        runUntil(condition, false);
    }

    private static void runUntil(BooleanSupplier condition, boolean clockOn) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (clockOn) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(5);
        }
        assertTrue("the screen did not get there; toast " + ShadowToast.getTextOfLatestToast() + ", calls "
                + BackendServer.store().requests(), condition.getAsBoolean());
    }

    /**
     * Runs the main looper a task at a time until the condition holds (20 s at most): the phone
     * does what it is asked (start a screen) at once, so the condition is looked at after each task.
     */
    public static void runEachTaskUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        }
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper, 50 ms at a time, so the calls it started can answer. */
    public static void idleFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * A store card drops a tap within a second of the last one it took (AppHelper.isThrottleElapsed). A
     * phone's clock never runs back; the host's starts again each test, so the last tap of an earlier
     * test is forgotten, as on a phone it lies long past.
     */
    public static void forgetLastCardTap() throws ReflectiveOperationException {
        java.lang.reflect.Field lastTap = melnevex.lib.v3.utils.AppHelper.class.getDeclaredField("lastThrottleTime");
        lastTap.setAccessible(true);
        lastTap.set(null, -1L);
    }

    /**
     * Phone state the host lacks, for the jobs that download: storage with all-files access, and
     * Wi-Fi as the active network (the host's default is mobile data, which asks before each download).
     */
    public static void storageAndWifi() {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Signs in as a reader does: the tabs' sign-in dialog, email and password, then waits for the session. */
    public static void signIn(FragmentTabs tabs, String email, String password) throws InterruptedException {
        tabs.showDialog(false, true);
        idle();
        // the sign-in dialog (the app may open another one over it as it starts)
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown.isShowing() && shown.findViewById(AppResources.ViewIds.nextLink) != null)
                .reduce((first, second) -> second).get();
        tap(dialog.findViewById(AppResources.ViewIds.nextLink));
        ((EditText) dialog.findViewById(AppResources.ViewIds.emailInput)).setText(email);
        ((EditText) dialog.findViewById(AppResources.ViewIds.passwordInput)).setText(password);
        tap(dialog.findViewById(AppResources.ViewIds.loginButton));
        runUntil(() -> !dialog.isShowing() && UserSession2.getInstance().getSession().isRegistered());
    }

    /** The screen check as the phone runs it: portrait, then the turn to landscape, then its OK. */
    public static void passScreenCheck(Intent intent) throws InterruptedException {
        ActivityController<CheckerScreenActivity> controller = Robolectric.buildActivity(CheckerScreenActivity.class, intent).setup();
        idleFor(1_200);
        turnPhone(controller.get(), "land");
        // the check handles the turn itself (configChanges): it is told of it, measures and shows its result
        controller.configurationChange(new Configuration(controller.get().getResources().getConfiguration()));
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
        assertTrue(controller.get().isFinishing());
        turnPhone(controller.get(), "port");
    }

    /**
     * The phone turns ("land" or "port"): its display turns, the app keeping its own language, and
     * each window takes the new size, as the phone's window manager resizes them.
     */
    public static void turnPhone(Activity activity, String orientation) {
        RuntimeEnvironment.setQualifiers("+" + activity.getResources().getConfiguration().getLocales().get(0).getLanguage() + "-" + orientation);
        for (ViewRootImpl root : ReflectionHelpers.<List<ViewRootImpl>>getField(WindowManagerGlobal.getInstance(), "mRoots")) {
            ((ShadowViewRootImpl) Shadow.extract(root)).callDispatchResized();
        }
        idle();
    }

    /** A book in more than one format asks which one to read: the reader picks the given one. */
    public static void chooseFormatWhenAsked(BookFormat format) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return;
        ListView formats = dialog.findViewById(AppResources.ViewIds.formatListView);
        if (formats == null) return;
        for (int i = 0; i < formats.getAdapter().getCount(); i++) {
            if (((PageItem) formats.getAdapter().getItem(i)).getPageData() == format) {
                formats.performItemClick(null, i, i);
                idle();
                return;
            }
        }
    }

    /** The phone's Play Store, which this host lacks: binding the billing service reaches the given one. */
    public static void bindPlayStore(IBinder store) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), store);
    }

    /** The windows of the dialogs shown now, oldest first. */
    public static List<View> dialogRoots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * The activity's window and every dialog shown over it, laid out as on a tall phone: 4000 high, as
     * wide as they are (1080 when not laid out yet), as a pager's pages stand at the width they have.
     */
    public static List<View> shownRoots(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        roots.addAll(dialogRoots());
        for (View root : roots) layOutTall(root);
        return roots;
    }

    private static void layOutTall(View root) {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, 4000);
    }

    /** The texts shown on the activity's window and on every dialog shown over it, laid out (see shownRoots). */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View root : shownRoots(activity)) texts.addAll(shownTexts(root));
        return texts;
    }

    /** The activity's window and the windows of its dialog fragments, as they are. */
    public static List<View> rootViews(FragmentActivity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                roots.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
            }
        }
        return roots;
    }

    /**
     * The texts of the view's tree that are shown (the view and its parents visible, in a window) where
     * the view has room on the screen, as a user sees them (see hasRoom and drawTall).
     */
    public static List<String> shownTexts(View view) {
        drawTall(view);
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && hasRoom(view)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
    /** Every text of the view's tree, shown or not. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The shown texts of the dialog's window, one a line ("" without a dialog). */
    public static String visibleText(Dialog dialog) {
        return dialog == null ? "" : String.join("\n", shownTexts(dialog.getWindow().getDecorView()));
    }

    /** The view and every view under it. */
    public static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    /** The shown view of the given text in the view's tree, with room on the screen, or null. */
    public static View findText(View view, String text) {
        drawTall(view);
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && hasRoom(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Whether a part of the view has room in its window: inside each of its parents as they are laid
     * out and scrolled.
     */
    private static boolean hasRoom(View view) {
        return !room(view).isEmpty();
    }

    /** The part of the view that has room in its window (see hasRoom), in the window's coordinates. */
    private static Rect room(View view) {
        Rect room = new Rect(0, 0, view.getWidth(), view.getHeight());
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            room.offset(child.getLeft() + (int) child.getTranslationX() - parent.getScrollX(),
                    child.getTop() + (int) child.getTranslationY() - parent.getScrollY());
            if (!room.intersect(0, 0, parent.getWidth(), parent.getHeight())) return new Rect();
        }
        return room;
    }

    /**
     * A window's root, before its scan, laid out as on a tall phone (as shownRoots) and drawn once, as
     * the phone draws each frame: a pager or a list that scrolls gets where its scroll has come by now.
     */
    private static void drawTall(View view) {
        if (view.getParent() == null || view.getParent() instanceof View) return;
        layOutTall(view);
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Taps the view as a reader does: it must be shown, with room on its drawn screen (see hasRoom), or
     * the test fails, as a reader can't see or tap a control of 0 px. The tap is a touch at the centre
     * of its room, sent through its window as a finger's, so a control that another view covers gets none.
     */
    public static void tap(View view) {
        View root = view.getRootView();
        drawTall(root);
        assertTrue("no room to tap " + (view.getId() == View.NO_ID ? view : view.getResources().getResourceEntryName(view.getId())),
                view.isShown() && hasRoom(view));
        Rect room = room(view);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now, action, room.exactCenterX(), room.exactCenterY(), 0);
            root.dispatchTouchEvent(touch);
            touch.recycle();
        }
        // the click is posted, as on a phone: run what is due a task at a time, as an animating screen is never idle
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int task = 0; task < 100 && !main.isIdle(); task++) main.runOneTask();
    }

    /**
     * Taps the shown text of a dialog (a button, or a row of a dialog's list), in the newest dialog
     * that shows it.
     */
    public static void tapText(String text) {
        View found = null;
        List<View> roots = dialogRoots();
        for (int i = roots.size() - 1; i >= 0 && found == null; i--) found = findText(roots.get(i), text);
        assertNotNull("no " + text, found);
        while (!found.isClickable() && !(found.getParent() instanceof ListView)) found = (View) found.getParent();
        if (found.getParent() instanceof ListView) {
            ListView list = (ListView) found.getParent();
            int position = list.getPositionForView(found);
            list.performItemClick(found, position, list.getItemIdAtPosition(position));
        } else {
            found.performClick();
        }
        idle();
    }

    /** The first shown list with an adapter in the view's tree, or null. */
    public static RecyclerView list(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the screen's list that shows the title, scrolled to as a reader does, or null. */
    public static View row(View screen, String title) {
        RecyclerView list = list(screen);
        if (list == null) return null;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The app as a reader starts it: storage and Wi-Fi, the tabs signed out, then signed in through
     * the sign-in dialog, on the library tab once it lists the title.
     */
    public static FragmentTabs openLibraryAs(String email, String password, String title) throws InterruptedException {
        BackendServer.start();
        storageAndWifi();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        idle();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        signIn(tabs, email, password);
        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(melnevex.libv3.R.string.tab_all_library), null);
        runUntil(() -> row(tabs.getWindow().getDecorView(), title) != null);
        return tabs;
    }

    /** Taps the drawer row of the menu item with this id; the drawer runs it once it has closed. */
    public static void tapDrawerItem(FragmentTabs tabs, int itemId) {
        ListView drawer = tabs.findViewById(melnevex.libv3.R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof ListItem && ((ListItem) item).getId() == itemId) {
                drawer.performItemClick(null, i, drawer.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                return;
            }
        }
        throw new AssertionError("no drawer item " + itemId);
    }

    /** Opens the drawer as a swipe opens it, drawn (its header is made anew as it is laid out). */
    public static void openDrawer(FragmentTabs tabs) {
        ((androidx.drawerlayout.widget.DrawerLayout) tabs.findViewById(melnevex.libv3.R.id.drawer_layout))
                .openDrawer(androidx.core.view.GravityCompat.START, false);
        shownRoots(tabs);
    }

    /** Opens the profile from the drawer header's account row, and from its menu the row with this label; returns the profile. */
    public static UserProfileDialog openProfileMenuRow(FragmentTabs tabs, int label) {
        openDrawer(tabs);
        tap(tabs.findViewById(melnevex.libv3.R.id.W9));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        UserProfileDialog profile = (UserProfileDialog) tabs.getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG");
        tap(profile.getView().findViewById(melnevex.libv3.R.id.fl_profile_menu));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shownRoots(tabs);
        tapText(tabs.getString(label));
        return profile;
    }

    /**
     * Opens a library item as a reader does: taps its row on the library tab (passing the screen check
     * of a new install), picks the format when asked, and starts the reader the app asks for once the
     * item is downloaded; the phone starts it at once, so the main looper is looked at after each task.
     */
    public static Activity openFromLibrary(FragmentTabs tabs, String title, Class<? extends Activity> reader) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(reader, tapInLibrary(tabs, title, reader)).setup().get();
        idle();
        return screen;
    }

    /** The library's row tapped as in openFromLibrary, up to the reader's intent, which is returned unstarted. */
    public static Intent tapInLibrary(FragmentTabs tabs, String title, Class<? extends Activity> reader) throws InterruptedException {
        tap(row(tabs.getWindow().getDecorView(), title));
        idle();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        if (next != null && CheckerScreenActivity.class.getName().equals(next.getComponent().getClassName())) {
            passScreenCheck(next);
            tap(row(tabs.getWindow().getDecorView(), title));
            idle();
            next = null;
        }
        chooseFormatWhenAsked(reader == ObViewerMainView.class ? BookFormat.PDF : BookFormat.Epub);
        List<Intent> started = new ArrayList<>();
        if (next != null) started.add(next);
        runEachTaskUntil(() -> {
            Intent intent = shadowOf(tabs).getNextStartedActivity();
            if (intent != null) started.add(intent);
            return started.stream().anyMatch(i -> reader.getName().equals(i.getComponent().getClassName()));
        });
        return started.stream().filter(i -> reader.getName().equals(i.getComponent().getClassName())).findFirst().orElseThrow(() ->
                new AssertionError("no " + reader.getSimpleName() + "; started " + started + ", dialog " + ShadowDialog.getLatestDialog()
                        + ", toast " + ShadowToast.getTextOfLatestToast() + ", calls " + BackendServer.store().requests()));
    }

    /**
     * The app as a new process has it: without the process-wide reader task (AppRuntime's) that a
     * reader opened in an earlier test left, which would take the same item up again.
     */
    public static void clearReaderTask() throws ReflectiveOperationException {
        java.lang.reflect.Field task = melnevex.lib.AppRuntime.class.getDeclaredField("currentTask");
        task.setAccessible(true);
        task.set(melnevex.lib.AppRuntime.getInstance(), null);
    }
}
