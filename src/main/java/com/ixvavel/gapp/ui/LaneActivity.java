/*
 * Screen that shows a lane's sections and saved bookmarks in two tabs and hands a chosen Bookmark
 * back to the caller as its result. onCreate reads the LaneInfo and LaneIndex extras and the saved
 * reading positions. onStart builds the tab pager, or finishes the activity if either extra is
 * missing. A section tap, a bookmark tap or the bookmark menu action each end in returnBookmark,
 * which sets RESULT_OK and finishes. The menu action first reloads the lane from the database,
 * then prefers the saved reading position over the lane's last stored bookmark.
 */
package com.ixvavel.gapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.gapp.R;
import com.ixvavel.gapp.controllers.DatabaseController;
import com.ixvavel.gapp.fragments.BookListFragment;
import com.ixvavel.gapp.fragments.ItemListFragment;
import com.ixvavel.gapp.helpers.BookmarkHelper;
import com.ixvavel.gapp.models.Bookmark;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.ReadingPosition;
import com.ixvavel.gapp.models.Section;
import com.ixvavel.gapp.ui.widget.SlidingTabLayout;

import java.util.List;
import java.util.Map;

public abstract class LaneActivity extends SwipeToolbarActivity {

    /**
     * Replaced with a fresh database copy by resolveAndReturn; its isbn keys both the reading
     * positions and the bookmark lists.
     */
    LaneInfo laneInfo;
    ContentDocument laneIndex;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    LanePagerAdapter pagerAdapter;

    /**
     * Saved reading positions keyed by isbn, loaded once in onCreate from the subclass's settings
     * key.
     */
    Map<String, ReadingPosition> lanes;

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lane, menu);
        // The lane menu is inflated before the superclass adds its own items.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles menu selections; the bookmark action returns the resolved bookmark.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The bookmark action may finish the activity with a result, but super is still called
        // afterward.
        if (id == R.id.action_bookmark) {
            resolveAndReturn();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so the custom close animation is used.
        finish();
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    /**
     * Storage key that BookmarkHelper.readBookmarks uses for this lane type's bookmark lists.
     */
    protected abstract String getLaneKey();
    /**
     * Storage key that BookmarkHelper.readElements uses for this lane type's reading positions.
     */
    protected abstract String getSettingsKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the view for this activity
        setContentViewAndInit(R.layout.activity_lane);

        Bundle bundle = getIntent().getExtras();
        // The extras must carry "LaneInfo" and "LaneIndex". If either is missing, onStart
        // finishes the activity; if there are no extras at all, this line throws.
        laneInfo = (LaneInfo) bundle.get("LaneInfo");
        laneIndex = (ContentDocument) bundle.get("LaneIndex");
        // Read here so the map is ready before any menu action or tab selection can use it.
        lanes = BookmarkHelper.readElements(getSettingsKey());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = this.initToolbar();
        // The navigation button acts as back, and the empty title leaves the tabs to label the
        // screen.
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setCustomTabView(R.layout.include_header_tab, R.id.tab_title);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_indicator));

        // A new adapter is built on every onStart, so returning to the activity rebuilds both
        // tabs.
        if (laneInfo != null && laneIndex != null) {
            viewPager = (ViewPager) this.findViewById(R.id.viewpager);
            pagerAdapter = new LanePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
        }
        else
            this.finish();
    }

    /**
     * Every selection path ends here: the bookmark goes in the "bookmark" extra with RESULT_OK,
     * then the activity finishes.
     */
    private void returnBookmark(Bookmark bookmark)
    {
        Intent result = new Intent();
        result.putExtra("bookmark", bookmark);
        setResult(RESULT_OK, result);
        finish();
    }

    private void returnPositionBookmark()
    {
        // getPosition() is used as an index into the lane's sections, so it must be within
        // laneIndex.sections.
        ReadingPosition position = lanes.get(laneInfo.isbn);
        Section selection = laneIndex.sections.get(position.getPosition());
        int paragraphId = 0;
        // The paragraph number is the text after the first colon, for example "p:12" gives 12; an
        // ID with no colon keeps 0.
        if ((position.getParagraphId() != null) && position.getParagraphId().contains(":"))
            paragraphId = Integer.parseInt(position.getParagraphId().split(":")[1]);
        Bookmark bookmark = new Bookmark(laneInfo.isbn, selection.name, paragraphId);
        returnBookmark(bookmark);
    }

    private void returnSelectedItem(Section selection)
    {
        // Picking a section from the details tab returns the section's start, paragraph 0.
        Bookmark bookmark = new Bookmark(laneInfo.isbn, selection.name, 0);
        returnBookmark(bookmark);
    }

    private void returnLastBookmark()
    {
        // Returns the last bookmark in the lane's stored list; if there is none, nothing is
        // returned and the activity stays open.
        Map<String, List<Bookmark>> bookmarks = BookmarkHelper.readBookmarks(getLaneKey());
        if (bookmarks != null && bookmarks.containsKey(laneInfo.isbn)) {
            List<Bookmark> elements = bookmarks.get(laneInfo.isbn);
            if (elements != null && elements.size() > 0)
                returnBookmark(elements.get(elements.size()-1));
        }
    }

    private void resolveAndReturn()
    {
        // Reloads the lane by isbn so the returned bookmark uses current database data.
        laneInfo = DatabaseController.getInstance().getLaneByIsbn(laneInfo.isbn);

        // A saved reading position with a paragraph ID wins; otherwise the lane's latest stored
        // bookmark is used.
        if (lanes.containsKey(laneInfo.isbn)) {
            ReadingPosition select = lanes.get(laneInfo.isbn);
            if (select != null && select.getParagraphId() != null)
                returnPositionBookmark();
            else
                returnLastBookmark();
        }
        else
            returnLastBookmark();
    }

    /**
     * Fixed two-page adapter: both fragments are created in the constructor and getItem hands back
     * the same instances.
     */
    class LanePagerAdapter extends FragmentPagerAdapter {
        /**
         * Page indices: 0 holds the section list and 1 the bookmark list, in the same order as
         * titles.
         */
        final int TAB_DETAILS = 0;
        final int TAB_MAP = 1;
        private Fragment pages[] = new Fragment[2];
        /**
         * Built by the field initializer before the constructor body runs, using the outer
         * activity's string resources.
         */
        private CharSequence titles[] = new CharSequence[]{getFirstTabTitle(), getSecondTabTitle()};

        /**
         * Linear search over the sections that returns the index of the first section with the
         * given name, or -1 if none matches.
         */
        private int indexOfStation(String shortName) {
            for (int i = 0; i < laneIndex.sections.size(); i++)
            {
                Section section = laneIndex.sections.get(i);
                if (section.name.equals(shortName))
                    return i;
            }
            return -1;
        }

        public LanePagerAdapter(FragmentManager fm) {
            super(fm);
            // The first tab lists the lane's sections; a tap returns that section as a bookmark.
            BookListFragment listFrag = new BookListFragment();
            listFrag.setBooks(laneIndex.sections);
            listFrag.setListener(new BookListFragment.BookSelectListener() {
                @Override
                public void onSelect(Section selection) {
                    returnSelectedItem(selection);
                }
            });

            pages[0] = listFrag;
            final ItemListFragment itemFrag = new ItemListFragment();
            itemFrag.setBooks(laneIndex.sections);
            // The second tab lists saved bookmarks; a tap returns the chosen bookmark unchanged.
            itemFrag.setListener(new ItemListFragment.ItemSelectListener() {
                @Override
                public void onSelect(Bookmark bookmark) {
                    returnBookmark(bookmark);
                }
            });

            pages[1] = itemFrag;

            // Bookmarks are loaded 800 ms later on the main thread and pushed into the second tab
            // only if this lane has an entry.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, List<Bookmark>> bookmarks = BookmarkHelper.readBookmarks(getLaneKey());
                    if (bookmarks != null && bookmarks.containsKey(laneInfo.isbn)) {
                        List<Bookmark> elements = bookmarks.get(laneInfo.isbn);
                        itemFrag.setBookmarks(elements);
                    }
                }
            }, 800L);
        }

        private CharSequence getFirstTabTitle() {
            return getString(R.string.action_details);
        }

        private CharSequence getSecondTabTitle() {
            return getString(R.string.action_bookmarks);
        }

        @Override
        public int getCount() {
            // Always 2, matching both fixed arrays.
            return pages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be 0 or 1; any other value is outside the titles array.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }
    }
}
