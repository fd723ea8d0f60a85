/*
 * Shows a general content item's details in two switchable panes, a description and a panel of
 * labelled fields. It follows the audio screen's lifecycle: newInstance stores the item,
 * onViewCreated looks up the views, and onActivityCreated fills them and wires the tabs. Unlike
 * the audio screen, it shows the size as given and adds a rating, so every field is plain text
 * after a colon-space prefix.
 */
package melnevex.libv3.ui.v4.detail.ui.common.about_information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import audiodetail.PriceBookAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.utilities.ExpandableTextView;

public class CommonAboutInformationFragment extends AnalyticsFragment {

    /**
     * Tab ids accepted by selectTab through the SectionType annotation.
     */
    public static final int TAB_INFO = 1;
    public static final int TAB_DETAIL = 2;

    private TextView titleView;
    private TextView countryView;
    private TextView typeView;
    private TextView sizeView;
    private TextView genreView;
    private TextView publisherView;
    private TextView dateView;
    private TextView extraView;
    private TextView ratingView;

    /**
     * Read once in onActivityCreated; nothing refreshes the views afterwards.
     */
    private PriceBookAdapter info;
    private ContentType contentType;
    private ExpandableTextView descriptionView;

    private TextView detailTab;
    private TextView infoTab;
    private LinearLayout infoPanel;

    /**
     * As in the audio fragment, info lives only in a field. A system-recreated instance has it
     * null, and the info fields are then left unbound.
     */
    public static CommonAboutInformationFragment newInstance(PriceBookAdapter info, ContentType contentType) {
        CommonAboutInformationFragment fragment = new CommonAboutInformationFragment();
        fragment.setInfo(info, contentType);
        return fragment;
    }

    private void setInfo(PriceBookAdapter info, ContentType contentType) {
        this.info = info;
        this.contentType = contentType;
    }

    /**
     * TAB_INFO shows the description and hides the panel; TAB_DETAIL shows the panel instead. Full
     * alpha marks the chosen label and 0.5 dims the other; any other int changes nothing.
     */
    private void selectTab(@SectionType int tab) {
        if (tab == TAB_INFO) {
            infoTab.setAlpha(1.0f);
            detailTab.setAlpha(0.5f);

            infoPanel.setVisibility(View.GONE);
            descriptionView.setVisibility(View.VISIBLE);

        } else if (tab == TAB_DETAIL) {
            infoTab.setAlpha(0.5f);
            detailTab.setAlpha(1.0f);

            descriptionView.setVisibility(View.GONE);
            infoPanel.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(AppResources.LayoutIds.fragmentCommonAboutInformation, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up here because this runs before onActivityCreated, which reads them.
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an item the text fields keep their layout contents, but the tabs below are still
        // wired.
        if (info != null) {
            bindInfo(info);
        }
        setupTabListeners();
    }

    private void bindViews(View view) {

        titleView = view.findViewById(AppResources.ViewIds.commonTitleText);
        countryView = view.findViewById(AppResources.ViewIds.commonCountryText);
        typeView = view.findViewById(AppResources.ViewIds.commonTypeText);
        sizeView = view.findViewById(AppResources.ViewIds.commonSizeText);
        genreView = view.findViewById(AppResources.ViewIds.commonGenreText);
        publisherView = view.findViewById(AppResources.ViewIds.commonPublisherText);
        dateView = view.findViewById(AppResources.ViewIds.commonDateText);
        ratingView = view.findViewById(AppResources.ViewIds.commonRatingText);
        infoTab = view.findViewById(AppResources.ViewIds.commonInfoTab);
        detailTab = view.findViewById(AppResources.ViewIds.commonDetailTab);
        // The description uses the same descriptionText id as the audio layout, while the other
        // ids here carry the common prefix.
        descriptionView = view.findViewById(AppResources.ViewIds.descriptionText);
        infoPanel = view.findViewById(AppResources.ViewIds.commonInfoPanel);

    }

    private void setupTabListeners() {
        // Each new view opens on the description pane.
        selectTab(TAB_INFO);

        infoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_INFO);
            }
        });

        detailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_DETAIL);
            }
        });

    }


    private void bindInfo(PriceBookAdapter info) {
        setTextWithPrefix(info.getTitle(), titleView);
        setTextWithPrefix(info.getCountry(), countryView);
        setTextWithPrefix(info.getType(), typeView);
        // Size is shown as raw text here, without the unit conversion the audio screen applies.
        setTextWithPrefix(info.getSize(), sizeView);
        setTextWithPrefix(info.getGenre(), genreView);
        setTextWithPrefix(info.getPublisher(), publisherView);
        setTextWithPrefix(info.getDate(), dateView);
        // String.valueOf converts the rating to text before the prefix is added.
        setTextWithPrefix(String.valueOf(info.getRating()), ratingView);

        // The description carries no prefix.
        descriptionView.setText(info.getDescription());
    }


    private void setTextWithPrefix(String text, TextView textView) {
        // Concatenation turns a null text into ': null'.
        textView.setText(": " + text);

    }

    /**
     * Compile-time-only annotation that lets lint reject other ints passed to selectTab.
     */
    @IntDef({TAB_INFO, TAB_DETAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SectionType {
    }
}
