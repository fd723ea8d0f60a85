/*
 * Builds the browse section's pager with up to three pages, book, magazine and audio, each added
 * only when its resource flags allow. Each page change is reported to analytics, and audio
 * playback is paused when the audio page is left. currentPosition holds the page being left so
 * that both the listener and onStop can find it. Pages are recognized by comparing adapter titles
 * with string resources. canGoBack lets the host route a back press to the audio page, and
 * stopping the fragment also stops and resets the shared player and clears the image memory cache.
 */
package melnevex.libv3.ui.base.maintab;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.ui.audio.browse.AudioBrowseFragment;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.browse.BrowseWidgetFragment;
import melnevex.libv3.utilities.AudioPlayerManager;

public class BrowseTabFragment extends AnalyticsFragment {
    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MainTabPagerAdapter pagerAdapter;
    /**
     * Index of the page shown before the latest change. It starts at 0 and is read as the page
     * being left.
     */
    private int currentPosition = 0;
    /**
     * Set in onCreateView. It stays 0 before then, so selectTab does nothing until the view
     * exists.
     */
    int tabCount;
    private BrowseWidgetFragment bookBrowseFragment;
    private BrowseWidgetFragment magazineBrowseFragment;
    private AudioBrowseFragment audioBrowseFragment;
    /**
     * Passed to all three browse pages; it is null after the no-argument constructor.
     */
    private MainTabController owner;

    /**
     * The framework uses this constructor when it recreates the fragment.
     */
    public BrowseTabFragment(){
    }

    public BrowseTabFragment(MainTabController owner){
        this.owner = owner;
    }

    /**
     * Checks the selected title against seven tab titles in turn and sends the first matching
     * analytics name; a title with no match sends nothing.
     */
    private void trackBrowseTab(int position){
        if( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.book_tab_title)) ){
            sendBrowseTracking("book");
        }
        else  if( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.magazine_tab_title)) ){
            sendBrowseTracking("magazine");
        }
        else  if( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.newspaper_tab_title)) ){
            sendBrowseTracking("newspaper");
        }
        else  if( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.audio_tab_title)) ){
            sendBrowseTracking("audio");
        }
        else  if( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(melnevex.lib.R.string.partner_tab_title)) ){
            sendBrowseTracking("disney");
        }
        else  if( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(melnevex.lib.R.string.novel_tab_title)) ){
            sendBrowseTracking("novel");
        }
        else  if( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(melnevex.lib.R.string.video_tab_title)) ){
            sendBrowseTracking("video");
        }
    }
    /**
     * Reports the page twice: first as a screen view with the name as custom dimension 6, then
     * through trackEventSimple with "browse" and the same name. The AppConfig context is cast to
     * AnalyticsApplication, so any other object there would throw ClassCastException.
     */
    private void sendBrowseTracking(String s){
        Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(6, s)
                .build());

        ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("browse", s, "", getActivity());
    }
    /**
     * Pauses the audio page when the given position, the page being left, carries the audio title.
     * The field is set whenever that title exists, so the call never reaches null.
     */
    private void refreshAudioTab(int position){
        if( viewPager.getAdapter().getPageTitle(position)
                .equals(getActivity().getResources().getString(R.string.audio_tab_title)) ){
            audioBrowseFragment.pausePlayback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The lists are made on every call but are filled and used only the first time, while
        // rootView is still null.
        ArrayList<String> itemList = new ArrayList<>();
        ArrayList<Fragment> valuesList = new ArrayList<>();
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_pager, container, false);
            if( AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.browse_book_enabled) ) {
                bookBrowseFragment = new BrowseWidgetFragment(ContentType.BOOK.getIntValue(), owner);
                valuesList.add(bookBrowseFragment);
                itemList.add(getActivity().getResources().getString(R.string.book_tab_title));
            }
            // A single magazine page serves both flags: it appears if either magazine or newspaper
            // is on, using the magazine content type and title.
            if( AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.magazine_enabled) ||
                    AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.newspaper_enabled) ) {
                magazineBrowseFragment = new BrowseWidgetFragment(ContentType.MAGAZINE.getIntValue(), owner);
                valuesList.add(magazineBrowseFragment);
                itemList.add(getActivity().getResources().getString(R.string.magazine_tab_title));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.audio_enabled)) {
                audioBrowseFragment = new AudioBrowseFragment(ContentType.AUDIO.getIntValue(), owner);
                valuesList.add(audioBrowseFragment);
                itemList.add(getActivity().getResources().getString(R.string.audio_tab_title));
            }

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab_strip);
            viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            pagerAdapter = new MainTabPagerAdapter(getFragmentManager(), valuesList, itemList, getActivity());
            // All pages stay alive. If every flag is off, the lists are empty and the limit
            // becomes 0, which ViewPager raises to its minimum of 1.
            viewPager.setOffscreenPageLimit(itemList.size());
            tabCount = itemList.size();
            viewPager.setAdapter(pagerAdapter);

            // getDimension returns pixels as a float, and the cast drops the fraction; for
            // example, 14.7 becomes 14.
            tabStrip.setTextSize((int) getContext().getResources().getDimension(R.dimen.tab_text_size));
            int tabIndicatorColor = getActivity().getResources().getColor(R.color.primary);
            int tabDividerColor = getActivity().getResources().getColor(R.color.colorGrayNormalDarken);
            tabStrip.setIndicatorColor(tabIndicatorColor);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_height));
            tabStrip.setDividerColor(tabDividerColor);
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
            tabStrip.setViewPager(viewPager);

            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    trackBrowseTab(position);
                    // The old page is paused before currentPosition is overwritten. Example: going
                    // from audio (2) to book (0) pauses audio and then stores 0.
                    refreshAudioTab(currentPosition);
                    currentPosition = position;
                    FragmentTabs.getAppConfig().showBar();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Unlike the other sections, nothing runs here for the page shown first, so that page
            // is tracked only once it is selected through the listener.
            return rootView;
        }
        else {
            return rootView;
        }
    }

    @Override
    protected String getScreenName() {
        // Screen name set on the tracker before the screen-view hit in sendBrowseTracking.
        return "browse";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty; content is built once in onCreateView.
     */
    @Override
    protected void rebuildContent() {

    }

    /**
     * Observer updates are ignored.
     */
    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Calls the base class's trackScreen on every start, then marks the main tab bar visible.
        trackScreen();
        FragmentTabs.setMainTabVisible(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setMainTabVisible(false);
        // Pauses the audio page if it is on screen, then stops and resets the shared player and
        // clears the image memory cache, all before super.onStop().
        refreshAudioTab(currentPosition);
        //add audio stop here
        AudioPlayerManager.getInstance().getPlayer().stop();
        AudioPlayerManager.getInstance().getPlayer().reset();
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * Returns true when the audio tab on screen consumed the back press by closing its lane's list.
     */
    public boolean canGoBack() {
        // The && short-circuits, so handleBackPressed runs only while the audio title is current;
        // that title exists only when audioBrowseFragment was created. Example: with the book page
        // on screen, this returns false without touching the audio page.
        return viewPager.getAdapter().getPageTitle(viewPager.getCurrentItem())
                .equals(getActivity().getResources().getString(R.string.audio_tab_title))
                && audioBrowseFragment.handleBackPressed();
    }

    public void selectTab(String tabName){
        // Switches to the tab whose title equals tabName. No match does nothing, and a later
        // duplicate title would win because the loop does not stop.
        for(int i = 0; i < tabCount ;i++){
            if( viewPager.getAdapter().getPageTitle(i).equals(tabName) ){
                if( viewPager != null)
                    viewPager.setCurrentItem(i);
            }
        }

    }
}
