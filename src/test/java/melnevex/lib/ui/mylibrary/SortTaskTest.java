/*
 * Drives SortTask with a title option and with an option that throws on every comparison, records
 * each answer through a callback, and runs the main looper until the expected number of answers
 * arrives. The tests show three things: the sorted answer is the caller's own list, reordered in
 * place; an empty list gets one answer during the sort call and a second one later; and a failure
 * reaches onSortError while the callback still receives the items in their input order.
 */
package melnevex.lib.ui.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.ProgressItem;

/**
 * The library's sorting (SortTask, as LibraryFragment sorts its rows with the chosen SortOption):
 * the option's preferred item comes first, an empty list is answered at once, and a failing option
 * is reported without losing the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SortTaskTest {

    /** Like the library's title order: the alphabetically smaller title is preferred. */
    private static final SortOption<ProgressItem<String>> BY_TITLE = new SortOption<ProgressItem<String>>() {
        @Override
        public ProgressItem<String> pickPreferred(ProgressItem<String> a, ProgressItem<String> b) {
            // compareToIgnoreCase puts "bedtime Tales" before "City Living" despite the lowercase
            // b; equal titles return null, so neither item is preferred.
            int order = a.getItem().compareToIgnoreCase(b.getItem());
            return order == 0 ? null : order < 0 ? a : b;
        }

        @Override
        public int getPriority() {
            return 2;
        }

        @Override
        public String getKey() {
            return "title";
        }
    };

    private static final class Recorder implements SortTask.SortCallback<String> {
        /**
         * Each onSorted call adds its list here, so the size counts the answers, including the
         * early one given for an empty list.
         */
        final List<List<ProgressItem<String>>> sorted = new ArrayList<>();
        /**
         * Holds the exception passed to onSortError and stays null when no error is reported.
         */
        Exception error;

        @Override
        public void onSorted(List<ProgressItem<String>> items) {
            sorted.add(items);
        }

        @Override
        public void onSortError(Exception caught) {
            error = caught;
        }
    }

    @Test
    public void thePreferredItemComesFirst() {
        List<ProgressItem<String>> items = items("Harbour Lights", "bedtime Tales", "City Living");
        Recorder recorder = new Recorder();

        new SortTask<String>().sort(items, BY_TITLE, recorder);
        awaitSorted(recorder, 1);

        // assertSame shows the callback got the caller's own list, which is why the order check
        // can read items directly.
        assertSame(items, recorder.sorted.get(0));
        assertEquals(Arrays.asList("bedtime Tales", "City Living", "Harbour Lights"), titles(items));
    }

    @Test
    public void anEmptyListIsAnsweredBeforeTheJobRuns() {
        Recorder recorder = new Recorder();

        new SortTask<String>().sort(new ArrayList<ProgressItem<String>>(), BY_TITLE, recorder);

        // This is checked before the looper runs at all, so the first answer for an empty list
        // arrives within the sort call itself.
        assertEquals(1, recorder.sorted.size());
        awaitSorted(recorder, 2);
        assertTrue(recorder.sorted.get(1).isEmpty());
    }

    @Test
    public void aFailingOptionIsReportedAndTheListKept() {
        List<ProgressItem<String>> items = items("Harbour Lights", "City Living");
        // Throws on every comparison, so sorting any two or more items fails.
        SortOption<ProgressItem<String>> failing = new SortOption<ProgressItem<String>>() {
            @Override
            public ProgressItem<String> pickPreferred(ProgressItem<String> a, ProgressItem<String> b) {
                throw new IllegalStateException("no date");
            }

            @Override
            public int getPriority() {
                return 0;
            }

            @Override
            public String getKey() {
                return "added";
            }
        };
        Recorder recorder = new Recorder();

        new SortTask<String>().sort(items, failing, recorder);
        awaitSorted(recorder, 1);

        assertNotNull(recorder.error);
        // Even after the failure, the callback gets a list in the original order.
        assertEquals(Arrays.asList("Harbour Lights", "City Living"), titles(recorder.sorted.get(0)));
    }

    private static List<ProgressItem<String>> items(String... titles) {
        List<ProgressItem<String>> items = new ArrayList<>();
        for (String title : titles) {
            items.add(new ProgressItem<>(title));
        }
        return items;
    }

    private static List<String> titles(List<ProgressItem<String>> items) {
        List<String> titles = new ArrayList<>();
        for (ProgressItem<String> item : items) {
            titles.add(item.getItem());
        }
        return titles;
    }

    /** The sort runs on a background thread and answers on the main looper. */
    private static void awaitSorted(Recorder recorder, int answers) {
        // Five-second wall-clock deadline: each round runs the tasks queued on the main looper so
        // that posted answers are delivered, then sleeps 10 ms to let the background work go on.
        // On timeout, the assert below reports how many answers were missing.
        long end = System.currentTimeMillis() + 5000;
        while (recorder.sorted.size() < answers && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again instead of dropping it; the loop still runs until
                // the count is met or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        assertEquals(answers, recorder.sorted.size());
    }
}
