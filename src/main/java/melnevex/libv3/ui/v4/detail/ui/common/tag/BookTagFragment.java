/*
 * Shows a detail item's author, publisher and two category tags as text views, each of which opens
 * a ContentTypeListFragment dialog for its link when clicked. newInstance stores the item and
 * content type in plain fields, not in Bundle arguments. onViewCreated looks up the four views,
 * and onActivityCreated then fills their texts and click handling. prepareTexts writes the cleaned
 * display strings into the name fields, and bindTexts copies those fields into the views.
 */
package melnevex.libv3.ui.v4.detail.ui.common.tag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.shop.detail.DetailData;

import java.util.Observable;

import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.v4.sortpage.ContentTypeListFragment;
import melnevex.libv3.utilities.LibraryUtils;

public class BookTagFragment extends AnalyticsFragment {
    private DetailData info;
    private ContentType contentType;
    private TextView primaryCategoryView, secondaryCategoryView, publisherView, authorView;
    private String authorName, publisherName, primaryCategoryName, secondaryCategoryName;

    /**
     * The item and content type go into instance fields through the private setArguments overload,
     * so they survive only as long as this fragment object.
     */
    public static BookTagFragment newInstance(DetailData info, ContentType contentType) {
        BookTagFragment fragment = new BookTagFragment();
        fragment.setArguments(info, contentType);
        return fragment;
    }

    /**
     * This overload only shares its name with Fragment.setArguments(Bundle): it assigns the two
     * fields and writes nothing that the framework restores.
     */
    private void setArguments(DetailData info, ContentType contentType) {
        this.info = info;
        this.contentType = contentType;
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.Layouts.fragment_book_tags, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only looks up the views here; texts and listeners are bound later in onActivityCreated, once
     * info has been checked.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        findViews(view);
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * prepareTexts has to run first because the four name fields it fills are what get shown.
     */
    private void bindTexts(DetailData info) {
        prepareTexts(info);
        authorView.setText(authorName);
        primaryCategoryView.setText(primaryCategoryName);
        secondaryCategoryView.setText(secondaryCategoryName);
        publisherView.setText(publisherName);
    }

    /**
     * Each getter is called with contains() before anything else, so author, publisher and both
     * rank texts must be non-null.
     */
    private void prepareTexts(DetailData info) {
        if (info.getAuthor().contains("#")) {
            // Removes every '#' anywhere in the name, not just a leading one.
            authorName = info.getAuthor().replace("#", "");
        } else {
            authorName = info.getAuthor();
        }
        if (info.getPublisher().contains("#")) {
            publisherName = info.getPublisher().replace("#", "");
        } else {
            publisherName = info.getPublisher();
        }
        // Drop the leading "#n" token and the word "in " from ranked category names
        if (info.getPrimaryCategoryRankText().contains("#")) {
            // Needs at least two space-separated words once '#' is present, because temp[1] is
            // read unconditionally. Example: "#3 in Fiction Books" splits to [#3, in, Fiction,
            // Books]; the loop appends temp[2] and temp[3], giving "in Fiction Books", and
            // removing "in " leaves "Fiction Books".
            String[] temp = info.getPrimaryCategoryRankText().split(" ");
            String tempPrimary = temp[1];
            for (int i = 1; i < temp.length - 1; i++) {
                tempPrimary = tempPrimary + " " + temp[i + 1];
            }
            primaryCategoryName = tempPrimary.replace("in ", "");
        } else {
            primaryCategoryName = info.getPrimaryCategoryRankText();
        }
        if (info.getSecondaryCategoryRankText().contains("#")) {
            String[] temp = info.getSecondaryCategoryRankText().split(" ");
            String tempSecondary = temp[1];
            for (int i = 1; i < temp.length - 1; i++) {
                tempSecondary = tempSecondary + " " + temp[i + 1];
            }
            secondaryCategoryName = tempSecondary.replace("in ", "");
        } else {
            secondaryCategoryName = info.getSecondaryCategoryRankText();
        }

        // When both categories end up with the same text, the "#1 " and "#2 " prefixes keep the
        // two tags visibly distinct. For example, "Fiction" twice becomes "#1 Fiction" and "#2
        // Fiction". The same applies to author and publisher below.
        if (primaryCategoryName.equals(secondaryCategoryName)) {
            primaryCategoryName = "#1 " + primaryCategoryName;
            secondaryCategoryName = "#2 " + secondaryCategoryName;
        }
        if (authorName.equals(publisherName)) {
            authorName = "#1 " + authorName;
            publisherName = "#2 " + publisherName;
        }
    }

    /**
     * A tag stays clickable only when both its link and its name are non-empty; otherwise it is
     * set to GONE. The category checks use getPrimaryCategoryName and getSecondaryCategoryName,
     * not the rank texts that were displayed.
     */
    private void bindClickListeners(final DetailData info) {
        if (!TextUtils.isEmpty(info.getPrimaryCategoryLink()) && !TextUtils.isEmpty(info.getPrimaryCategoryName())) {
            primaryCategoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If checkInternetConnection returns false the click does nothing, and no
                    // dialog opens.
                    if (LibraryUtils.checkInternetConnection(getActivity()))
                        showSortPage(info.getPrimaryCategoryLink());
                }
            });
        } else {
            primaryCategoryView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getSecondaryCategoryLink()) && !TextUtils.isEmpty(info.getSecondaryCategoryName())) {
            secondaryCategoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetConnection(getActivity()))
                        showSortPage(info.getSecondaryCategoryLink());
                }
            });
        } else {
            secondaryCategoryView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getPublisherLink()) && !TextUtils.isEmpty(info.getPublisher())) {
            publisherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetConnection(getActivity()))
                        showSortPage(info.getPublisherLink());
                }
            });
        } else {
            publisherView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getAuthorLink()) && !TextUtils.isEmpty(info.getAuthor())) {
            authorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetConnection(getActivity()))
                        showSortPage(info.getAuthorLink());
                }
            });
        } else {
            authorView.setVisibility(View.GONE);
        }
    }

    private void findViews(View rootView) {
        authorView = rootView.findViewById(AppResources.ViewIds.tag_author);
        primaryCategoryView = rootView.findViewById(AppResources.ViewIds.tag_primary_category);
        secondaryCategoryView = rootView.findViewById(AppResources.ViewIds.tag_secondary_category);
        publisherView = rootView.findViewById(AppResources.ViewIds.tag_publisher);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Texts and listeners need both the views found in onViewCreated and info set by
        // newInstance, so this runs after view creation. After recreation info is gone, so the
        // tags are hidden.
        if (info == null) {
            getView().setVisibility(View.GONE);
            return;
        }
        bindTexts(info);
        bindClickListeners(info);
    }

    /**
     * Opens the list as a dialog through the child fragment manager with an empty tag, passing the
     * clicked link, the item's issue name and the content type given to newInstance.
     */
    private void showSortPage(String linkUrl) {
        ContentTypeListFragment contentTypeListFragment = ContentTypeListFragment.newInstance(linkUrl, info.getIssueName(), contentType);
        contentTypeListFragment.show(getChildFragmentManager(), "");
    }
}
