/*
 * Builds the placeholder shown when a shelf has no content. It inflates a layout with a
 * description and three buttons, and picks the description text from the content type. Each button
 * tap is forwarded to the ActionListener given at construction, and the setters let the owner
 * change the text and visibility afterwards.
 */
package melnevex.libv3.ui.myshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.lib.LibResources;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;

public class EmptyLibrary extends LinearLayout {

    private final LinearLayout containerLayout;
    private TextView descriptionText;
    private Button updateButton, shopButton, restoreButton;
    /**
     * Each button handler calls this listener without a null check, so one must be supplied for
     * taps to work.
     */
    private ActionListener listener;

    public interface ActionListener {
        void onUpdateClicked();
        void onShopClicked();
        void onRestoreClicked();
    }

    public EmptyLibrary(Context context, int contentType, ActionListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true returns the root passed in, so rootLayout is this
        // EmptyLibrary itself and the match-parent params apply to it.
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(AppResources.LayoutIds.emptyLibrary, this, true);
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        descriptionText = (TextView) rootLayout.findViewById(AppResources.ViewIds.emptyLibraryDescription);
        containerLayout = (LinearLayout) rootLayout.findViewById(AppResources.ViewIds.emptyLibraryContainer);
        // An empty listener still makes the container clickable, so its taps are consumed here
        // rather than reaching views underneath.
        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // region Setup Update Button
        updateButton = (Button) rootLayout.findViewById(AppResources.ViewIds.emptyLibraryUpdateButton);
        updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpdateClicked();
            }
        });
        // endregion
        // region Setup Shop Button
        shopButton = (Button) rootLayout.findViewById(AppResources.ViewIds.emptyLibraryShopButton);
        shopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShopClicked();
            }
        });
        // endregion
        // region Setup Restore Button
        restoreButton = (Button) rootLayout.findViewById(AppResources.ViewIds.emptyLibraryRestoreButton);
        restoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRestoreClicked();
            }
        });
        // endregion
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue()) {
            descriptionText.setText(getContext().getResources().getString(LibResources.StringIds.emptyBookShelf));
        } else if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
            descriptionText.setText(getContext().getResources().getString(AppResources.StringIds.emptyMagazineShelf));
        } else if (contentType == ContentType.AUDIO.getIntValue()) {
            descriptionText.setText(getContext().getResources().getString(AppResources.StringIds.emptyAudioShelf));
        }
    }

    public void setDescriptionText(String text) {
        descriptionText.setText(text);
    }

    public void setUpdateButtonText(String text) {
        updateButton.setText(text);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and passes it straight to the button; the shop and
     * restore setters work the same way.
     */
    public void setUpdateButtonVisibility(int visibility) {
        updateButton.setVisibility(visibility);
    }

    public void setShopButtonText(String text) {
        shopButton.setText(text);
    }

    public void setShopButtonVisibility(int visibility) {
        shopButton.setVisibility(visibility);
    }

    public void setRestoreButtonText(String text) {
        restoreButton.setText(text);
    }

    public void setRestoreButtonVisibility(int visibility) {
        restoreButton.setVisibility(visibility);
    }

}
