/*
 * Shows a trimmed version of its text with a coloured "See More" ellipsis and switches between
 * trimmed and full text on each tap. setText stores the full text and builds the trimmed one, and
 * updateDisplayedText shows whichever one the expanded flag selects. The trim length comes from an
 * XML attribute (default 300), and changing it rebuilds the trimmed text.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import melnevex.libv3.AppResources;

public class ExpandableTextView extends TextView {
    private static final int DEFAULT_TRIM_LENGTH = 300;
    /**
     * Static, so setEllipsis changes it for every instance; trimmed text that is already built
     * keeps the old ellipsis until it is rebuilt.
     */
    private static String ellipsis = " See More...";

    private CharSequence originalText, displayText;

    /**
     * When true, the trimmed displayText is shown, not the full text; each click flips it.
     */
    private boolean expanded = true;

    private BufferType bufferType;

    private int trimLength;

    private String ellipsisColor;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    /**
     * The method reads the originalText field, not its parameter, so the field must be set first.
     * With trimLength 300, a 450-character text becomes its first 300 characters plus "...", then
     * two line breaks and the coloured ellipsis.
     */
    private CharSequence buildTrimmedText(CharSequence originalText) {
        if (this.originalText == null || this.originalText.length() <= trimLength) {
            return this.originalText;

        }
        String trimmed = this.originalText.toString().substring(0, trimLength) + "...";
        return new SpannableStringBuilder(trimmed).append(Html.fromHtml("<font color='" + ellipsisColor + "'>" + "&nbsp;" + "<br /><br />" + ellipsis + "</font>"));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // This must come before buildTrimmedText, because that method reads the field.
        originalText = text;
        displayText = buildTrimmedText(text);
        bufferType = type;
        updateDisplayedText();
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        displayText = buildTrimmedText(this.originalText);
        updateDisplayedText();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.ExpandableTextView);
        // setTrimLength also rebuilds and redisplays any text that is already set.
        setTrimLength(ta.getInt(AppResources.StyleableIds.TrimLength, DEFAULT_TRIM_LENGTH));
        ta.recycle();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                updateDisplayedText();
                requestFocusFromTouch();
            }
        });
    }

    private CharSequence getDisplayedText() {
        return expanded ? displayText : originalText;
    }

    private void updateDisplayedText() {
        super.setText(getDisplayedText(), bufferType);
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public int getTrimLength() {
        return trimLength;
    }

    public void setEllipsis(String ellipsis) {
        ExpandableTextView.ellipsis = ellipsis;
    }

    public void setEllipsisColor(int colorId) {
        // Treats the argument as a packed colour value and keeps only its low 24 bits, so the
        // alpha is dropped: 0xFF336699 becomes "#336699".
        ellipsisColor = String.format("#%06X", 0xFFFFFF & colorId);
    }


}
