/*
 * The test checks how BinderListAdapter spreads positions over its binders in the order they were
 * added. LabelBinder is a minimal ItemBinder: it creates bare TextViews and fills position n with
 * labels[n]. bind takes the adapter's view type for a position, creates a holder for it and binds
 * it, so the returned text shows which binder and which local position handled it. With one header
 * and three books the adapter has 4 items: position 0 is the header, and positions 1 to 3 are the
 * books' 0 to 2.
 */
package pelvonor.adapter;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderListAdapterTest {

    /**
     * A holder that only wraps a TextView, so a bound label can be read back from itemView.
     */
    private static class TextHolder extends RecyclerView.ViewHolder {
        TextHolder(TextView view) {
            super(view);
        }
    }

    private static class LabelBinder extends ItemBinder<TextHolder> {
        private final String[] labels;

        /**
         * The binder is given its adapter when it is built, but it is counted only after
         * addBinders.
         */
        LabelBinder(MultiTypeAdapter adapter, String... labels) {
            super(adapter);
            this.labels = labels;
        }

        @Override
        public TextHolder createViewHolder(ViewGroup parent) {
            return new TextHolder(new TextView(parent.getContext()));
        }

        @Override
        public void bindViewHolder(TextHolder holder, int position) {
            ((TextView) holder.itemView).setText(labels[position]);
        }

        /**
         * The binder's item count is its number of labels, and the adapter's total is the sum over
         * binders.
         */
        @Override
        public int getItemCount() {
            return labels.length;
        }
    }

    /**
     * The view type is asked for first, so the adapter has to pick the binder for the position
     * before it creates and binds the holder.
     */
    private static String bind(BinderListAdapter adapter, ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void eachPositionIsBoundByItsBinderAtTheBindersOwnPosition() {
        BinderListAdapter adapter = new BinderListAdapter();
        LabelBinder headers = new LabelBinder(adapter, "Header");
        LabelBinder books = new LabelBinder(adapter, "Book A", "Book B", "Book C");
        adapter.addBinders(headers, books);
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals(4, adapter.getItemCount());
        // A view type is the binder's index in the addBinders order: headers is 0 and books is 1.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(3));
        assertEquals("Header", bind(adapter, parent, 0));
        assertEquals("Book A", bind(adapter, parent, 1));
        // Adapter position 3 minus the header's one item gives books' local position 2, which is
        // "Book C".
        assertEquals("Book C", bind(adapter, parent, 3));
        // The reverse mapping: local position 2 plus the one item before books gives adapter
        // position 3.
        assertEquals(3, adapter.toAdapterPosition(books, 2));
    }

    @Test(expected = IllegalStateException.class)
    public void aBinderThatWasNeverAddedHasNoAdapterPosition() {
        BinderListAdapter adapter = new BinderListAdapter();
        // The binder knows the adapter, but it was never added to it, so asking for its position
        // must throw IllegalStateException.
        adapter.toAdapterPosition(new LabelBinder(adapter, "x"), 0);
    }
}
