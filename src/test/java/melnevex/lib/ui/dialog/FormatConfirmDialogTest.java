package melnevex.lib.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.AppResources;
import melnevex.lib.property.StorageUtil;
import testing.Screens;

/**
 * Clearing the app's data from the settings asks for "Yes" typed exactly, as its prompt says: anything else is
 * refused with an error and nothing is deleted; "Yes" formats the app's storage and tells the
 * settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatConfirmDialogTest {

    @Test
    public void onlyAnExactYesFormatsTheStorage() throws Exception {
        File book = new File(StorageUtil.getPrimaryDir(), "books/1001/book.epub");
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(new byte[] {1, 2, 3});
        }

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicBoolean reset = new AtomicBoolean();
        FormatConfirmDialog dialog = FormatConfirmDialog.newInstance(() -> reset.set(true), Color.RED);
        dialog.show(activity.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        assertNotNull(shown);
        EditText input = shown.findViewById(AppResources.IdRes.e8);
        assertEquals(List.of("Type Yes to delete all the app's data", "", "Cancel", "Clear data"),
                Screens.shownTexts(shown.getWindow().getDecorView()));

        input.setText("yes");
        shown.findViewById(AppResources.IdRes.S).performClick();
        assertNotNull(input.getError());
        assertTrue(book.exists());
        assertFalse(reset.get());

        input.setText("Yes");
        shown.findViewById(AppResources.IdRes.S).performClick();
        long end = System.currentTimeMillis() + 5_000;
        while (!reset.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(reset.get());
        assertEquals(null, input.getError());
        assertFalse(book.exists());
    }
}
