/*
 * Shows one audio item's details in two switchable panes: a description text and a panel of
 * labelled fields. A caller builds the fragment through newInstance, which keeps the item in a
 * field. onViewCreated looks up the views, then onActivityCreated fills the fields from the item
 * and wires the two tab labels. Size and duration arrive as numeric strings and are reformatted;
 * the other fields are shown as given after a colon-space prefix.
 */
package melnevex.libv3.ui.v4.detail.ui.audio.about_information;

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

public class AudioAboutInformationFragment extends AnalyticsFragment {

    /**
     * Tab ids checked by selectTab and the TabIntent annotation; only these two values change
     * anything on screen.
     */
    public static final int TAB_INFO = 1;
    public static final int TAB_DETAIL = 2;

    private TextView titleView;
    private TextView countryView;
    private TextView sizeView;
    private TextView durationView;
    private TextView publisherView;
    private TextView dateView;
    private TextView genreView;
    private TextView typeView;

    /**
     * Item whose getters feed bindInfo; it is set only through newInstance and read once in
     * onActivityCreated.
     */
    private PriceBookAdapter info;
    private ContentType contentType;
    private ExpandableTextView descriptionView;

    private TextView detailTab;
    private TextView infoTab;
    private LinearLayout infoPanel;

    /**
     * The item is held in a plain field, not in the arguments Bundle, so a fragment the system
     * recreates by itself has a null info and its info fields are left unbound.
     */
    public static AudioAboutInformationFragment newInstance(PriceBookAdapter info, ContentType contentType) {
        AudioAboutInformationFragment fragment = new AudioAboutInformationFragment();
        fragment.setInfo(info, contentType);
        return fragment;
    }

    // Shows a number of seconds as hh:mm:ss
    private void setDurationText(String timeInSeconds, TextView textView) {
        // Non-numeric text throws NumberFormatException here, so a bad duration aborts bindInfo
        // before the fields after it are set.
        int seconds = Integer.parseInt(timeInSeconds);
        // d is whole minutes, which is split into hours and minutes below. For 3725 seconds, d is
        // 62, giving hours 1, minutes 2 and seconds 5, shown as ': 01:02:05'.
        int d = seconds / 60;

        // %02d pads to two digits but does not cap them, so 360000 seconds prints as ':
        // 100:00:00'.
        textView.setText(": " + String.format("%02d:%02d:%02d", d / 60, d % 60, seconds % 60));
    }

    // Shows a byte count in the largest unit that stays at or above 1
    private void setSizeText(String bytesInSeconds, TextView textView) {
        // The text must parse as a number or NumberFormatException is thrown. All three unit
        // values are computed up front and the branches below pick one.
        double size = Double.parseDouble(bytesInSeconds) * 1.0;
        double kSize = size / 1024.0;
        double mSize = kSize / 1024.0;
        double gSize = mSize / 1024.0;

        // For 1536 bytes, kSize is 1.5 and mSize about 0.0015, so the second branch prints ': 1.50
        // KB'. String.format uses the default locale, so the decimal separator can be a comma.
        if (kSize < 1.0) {

            textView.setText(String.format(": " + "%.2f Bytes", size));
        } else if (kSize >= 1.0 && mSize < 1.0) {

            textView.setText(String.format(": " + "%.2f KB", kSize));
        } else if (mSize >= 1.0 && gSize < 1.0) {

            textView.setText(String.format(": " + "%.2f MB", mSize));

        } else {

            // GB is the largest unit, so 2048 GB prints as ': 2048.00 GB'.
            textView.setText(String.format(": " + "%.2f GB", gSize));
        }
    }

    private void setInfo(PriceBookAdapter info, ContentType contentType) {
        this.info = info;
        this.contentType = contentType;
    }

    /**
     * TAB_INFO shows the description and hides the info panel; TAB_DETAIL does the reverse. The
     * chosen label is drawn at full alpha and the other at half. The annotation is only a
     * compile-time check, so any other int leaves the views as they are.
     */
    private void selectTab(@TabIntent int tab) {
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


        return inflater.inflate(AppResources.LayoutIds.fragmentAudioAboutInformation, container, false);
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
        // This runs before onActivityCreated, so every field used by bindInfo and selectTab is set
        // by the time those run.
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding runs only once the activity exists. info is non-null only when the fragment was
        // built through newInstance.
        if (info != null) {
            bindInfo(info);
        }
        // Runs whether or not info was bound, so the tabs work even when the text fields are
        // empty.
        setupTabListeners();
    }

    private void bindViews(View view) {
        titleView = view.findViewById(AppResources.ViewIds.audioTitleText);
        countryView = view.findViewById(AppResources.ViewIds.audioCountryText);
        sizeView = view.findViewById(AppResources.ViewIds.audioSizeText);
        durationView = view.findViewById(AppResources.ViewIds.audioDurationText);
        publisherView = view.findViewById(AppResources.ViewIds.audioPublisherText);
        dateView = view.findViewById(AppResources.ViewIds.audioDateText);
        genreView = view.findViewById(AppResources.ViewIds.audioGenreText);
        infoTab = view.findViewById(AppResources.ViewIds.audioInfoTab);
        detailTab = view.findViewById(AppResources.ViewIds.audioDetailTab);
        infoPanel = view.findViewById(AppResources.ViewIds.audioInfoPanel);
        descriptionView = view.findViewById(AppResources.ViewIds.descriptionText);
        typeView = view.findViewById(AppResources.ViewIds.audioTypeText);


    }

    private void setupTabListeners() {
        // Each new view opens on the description pane before any click.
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
        setSizeText(info.getSize(), sizeView);
        setDurationText(info.getDuration(), durationView);
        setTextWithPrefix(info.getPublisher(), publisherView);
        setTextWithPrefix(info.getDate(), dateView);
        setTextWithPrefix(info.getGenre(), genreView);
        setTextWithPrefix(info.getType(), typeView);
        // The description gets no prefix and is the only value shown while the info tab is
        // selected.
        descriptionView.setText(info.getDescription());

    }

    private void setTextWithPrefix(String text, TextView textView) {
        // String concatenation turns a null text into ': null' rather than failing.
        textView.setText(": " + text);

    }

    /**
     * Source-retention int set that lets lint flag selectTab calls with values other than the two
     * tab ids.
     */
    @IntDef({TAB_INFO, TAB_DETAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabIntent {
    }
}
