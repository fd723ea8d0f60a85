/*
 * Declares what a content entry exposes: its hosting activity, content type, id, name and
 * position.
 */
package app.content;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;

public interface ContentItem {
    FragmentActivity getActivity();

    ContentType getContentType();

    int getId();

    String getName();

    int getPosition();
}
