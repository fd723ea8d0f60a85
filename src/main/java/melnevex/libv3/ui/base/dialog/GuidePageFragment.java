/*
 * Renders one page of the guide, choosing its layout from the position and orientation mode handed
 * over by GuideDialog's adapter. In portrait mode positions 0 to 2 share one layout filled in by
 * bindPage, while position 3 uses a separate layout whose buttons call the shared guide callbacks;
 * any other mode inflates a landscape layout without binding. Position and mode are saved to and
 * restored from instance state, but callbacks and the click listener exist only when passed to the
 * constructor. Taps on each page's root view go to the supplied click listener.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import guide.GuideCallbacks;
import melnevex.libv3.AppResources;

/**
 * This class just holds guide page components
 * (eg. render the page, bind page content, setup listeners, etc.)
 */
public class GuidePageFragment extends Fragment {
    /**
     * Page index, 0 to 3 in portrait mode; saved under the key position.
     */
    private int position;
    /**
     * A Configuration orientation value; only ORIENTATION_PORTRAIT gets per-position layouts.
     */
    private int mode;
    /**
     * Set in onCreateView; setupButtons and bindPage look their views up in it, so they must run
     * after inflation.
     */
    private View rootView;
    /**
     * Null unless the four-argument constructor was used, and not saved in instance state.
     */
    private GuideCallbacks callbacks;
    private View.OnClickListener clickListener;
    /**
     * One image per bound page, indexed by bindPage's index, so only indices 0 to 2 are valid.
     */
    private int[] imageResIds = {AppResources.DrawableRes.guideImageFirst, AppResources.DrawableRes.guideImageSecond, AppResources.DrawableRes.guideImageThird};

    /**
     * Instantiates a new Guide page fragment.
     * @param position      The position of the page
     * @param mode          The type of page (landscape or portrait) to be rendered
     * @param callbacks     The call back listeners.
     * @param clickListener The on click listener.
     */
    public GuidePageFragment(final int position, final int mode, final GuideCallbacks callbacks, final View.OnClickListener clickListener) {
        this.callbacks = callbacks;
        this.position = position;
        this.mode = mode;
        this.clickListener = clickListener;
    }

    /**
     * Instantiates a new Guide page fragment when the fragment manager re-creates it.
     */
    public GuidePageFragment() {
    }

    /**
     * Instantiates a new Guide page fragment.
     * @param position     The position of the page
     * @param mode         The type of page (landscape or portrait) to be rendered
     */
    public GuidePageFragment(final int position, final int mode) {
        // Leaves callbacks and clickListener null, so the last page's buttons do nothing and no
        // root tap handler is set.
        this.position = position;
        this.mode = mode;
    }

    /**
     * Setup button listeners.
     */
    private void setupButtons() {
        final Button buffetButton = (Button) rootView.findViewById(AppResources.ViewIds.buffetButton);
        TextView laterText = (TextView) rootView.findViewById(AppResources.ViewIds.laterText);
        // Both handlers read callbacks at click time and check for null, so a page built without
        // callbacks ignores these taps.
        laterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallbacks(GuidePageFragment.this) != null) {
                    getCallbacks(GuidePageFragment.this).onLater();
                }
            }
        });
        buffetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallbacks(GuidePageFragment.this) != null) {
                    getCallbacks(GuidePageFragment.this).onViewBuffet();
                }
            }
        });
    }

    /**
     * Bind page for a given page index.
     *
     * @param index The index to bind.
     */
    private void bindPage(int index) {
        // Every view is looked up in rootView, so this must run after the shared guidePage layout
        // is inflated.
        final TextView title = (TextView) rootView.findViewById(AppResources.ViewIds.guideTitle);
        final TextView description1 = (TextView) rootView.findViewById(AppResources.ViewIds.guideDescription1);
        final TextView description2 = (TextView) rootView.findViewById(AppResources.ViewIds.guideDescription2);
        final ImageView image = (ImageView) rootView.findViewById(AppResources.ViewIds.guideImage);
        final ImageView container = (ImageView) rootView.findViewById(AppResources.ViewIds.guideContainer);
        final ImageView book = (ImageView) rootView.findViewById(AppResources.ViewIds.guideBook);
        final ImageView congratulation = (ImageView) rootView.findViewById(AppResources.ViewIds.guideCongratulation);
        final ImageView device = (ImageView) rootView.findViewById(AppResources.ViewIds.guideDevice);

        // An index outside 0 to 2 would fall outside imageResIds, which has three entries.
        image.setImageResource(imageResIds[index]);
        // Each branch sets the visibility of book, congratulation and device itself, so the result
        // does not depend on the layout's defaults.
        if (index == 0) {
            // First page
            book.setVisibility(View.GONE);
            congratulation.setVisibility(View.GONE);
            device.setVisibility(View.GONE);
            title.setText(getResources().getString(AppResources.StringIds.guideTitleFirst));
            description1.setText(getResources().getString(AppResources.StringIds.guideDescriptionFirst));
            description2.setText(getResources().getString(AppResources.StringIds.guideDetailFirst));
            // The first and third pages use guideContainer; the second uses guideContainerAlt.
            container.setImageResource(AppResources.DrawableRes.guideContainer);
        } else if (index == 1) {
            // Second page
            device.setVisibility(View.VISIBLE);
            book.setVisibility(View.VISIBLE);
            congratulation.setVisibility(View.GONE);
            device.setImageResource(AppResources.DrawableRes.guideDeviceSecond);
            title.setText(getResources().getString(AppResources.StringIds.guideTitleSecond));
            description1.setText(getResources().getString(AppResources.StringIds.guideDescriptionSecond));
            description2.setText(getResources().getString(AppResources.StringIds.guideDetailSecond));
            container.setImageResource(AppResources.DrawableRes.guideContainerAlt);
        } else if (index == 2) {
            // Third page
            device.setVisibility(View.VISIBLE);
            book.setVisibility(View.GONE);
            congratulation.setVisibility(View.VISIBLE);
            device.setImageResource(AppResources.DrawableRes.guideDeviceThird);
            container.setImageResource(AppResources.DrawableRes.guideContainer);
            title.setText(getResources().getString(AppResources.StringIds.guideTitleThird));
            // Joins the description and a bold highlight on a new line as HTML, then parses it
            // into styled text.
            description1.setText(Html.fromHtml(getResources().getString(AppResources.StringIds.guideDescriptionThird) + "<br/><b>" + getResources().getString(AppResources.StringIds.guideHighlightThird) + "</b>"));
            description2.setText(getResources().getString(AppResources.StringIds.guideDetailThird));
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values win; each getInt falls back to the current field when its key is absent.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", position);
            mode = savedInstanceState.getInt("mode", mode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only position and mode survive re-creation; callbacks and the click listener do not.
        outState.putInt("position", position);
        outState.putInt("mode", mode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Portrait pages pick a layout by position; position 3 gets the last-page layout with
        // buttons instead of bindPage.
        if (mode == Configuration.ORIENTATION_PORTRAIT) {
            switch (position) {
                case 0:
                    rootView = inflater.inflate(AppResources.LayoutIds.guidePage, container, false);
                    bindPage(0);
                    break;
                case 1:
                    rootView = inflater.inflate(AppResources.LayoutIds.guidePage, container, false);
                    bindPage(1);
                    break;
                case 2:
                    rootView = inflater.inflate(AppResources.LayoutIds.guidePage, container, false);
                    bindPage(2);
                    break;
                case 3:
                    rootView = inflater.inflate(AppResources.LayoutIds.guidePageLast, container, false);
                    setupButtons();
                    break;
            }
        } else {
            // Any non-portrait mode inflates the landscape layout for every position, with no
            // binding or buttons.
            rootView = inflater.inflate(AppResources.LayoutIds.guidePageLandscape, container, false);
        }
        // Taps anywhere on the page go to the listener from GuideDialog, which advances the pager
        // by one.
        rootView.setOnClickListener(clickListener);
        return rootView;
    }


    /**
     * Lets the button handlers read callbacks at click time.
     */
    static GuideCallbacks getCallbacks(GuidePageFragment page) {
        return page.callbacks;
    }

}
