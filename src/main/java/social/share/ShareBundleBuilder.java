/*
 * Collects share parameters as strings in one Android Bundle under fixed keys such as name, link,
 * url and message. The build methods write only the non-null arguments and return that same
 * Bundle. Values from earlier setter or build calls therefore stay in it, and a new builder is
 * needed to start with an empty set.
 */
package social.share;

import android.os.Bundle;

public class ShareBundleBuilder {
    /**
     * Created once in the constructor and returned by reference from getBundle, so later setter
     * calls still change a Bundle already handed out.
     */
    private Bundle bundle;

    public ShareBundleBuilder() {
        bundle = new Bundle();
    }

    public void setName(String Name) {
        bundle.putString("name", Name);
    }

    public void setLink(String Link) {
        bundle.putString("link", Link);
    }

    public void setDescription(String Description) {
        bundle.putString("description", Description);
    }

    public void setUrl(String URL) {
        bundle.putString("url", URL);
    }

    public void setCaption(String Caption) {
        bundle.putString("caption", Caption);
    }

    public void setPicture(String picture) {
        bundle.putString("picture", picture);
    }


    public void setMessage(String message) {
        bundle.putString("message", message);
    }


    public Bundle getBundle() {
        return bundle;
    }


    public void setPlace(String place) {
        bundle.putString("place", place);
    }

    public void setNoStory(boolean noStory) {
        // The flag is stored as the string "true" or "false", not as a boolean entry.
        bundle.putString("noStory", noStory + "");
    }

    /**
     * A null argument skips its key, leaving any value set earlier under that key in place.
     */
    public Bundle buildFeedBundle(String description, String caption, String link, String message, String picture) {
        if (description != null) {
            setDescription(description);
        }
        if (picture != null) {
            setPicture(picture);

        }
        if (caption != null) {
            setCaption(caption);
        }
        if (link != null) {
            setLink(link);
        }

        if (message != null) {
            setMessage(message);
        }

        return getBundle();
    }

    /**
     * Same as buildFeedBundle, with the name key added.
     */
    public Bundle buildFeedBundleWithName(String description, String caption, String link, String message, String picture, String name) {
        if (description != null) {
            setDescription(description);
        }
        if (picture != null) {
            setPicture(picture);
        }
        if (caption != null) {
            setCaption(caption);
        }
        if (link != null) {
            setLink(link);
        }
        if (message != null) {
            setMessage(message);
        }
        if (name != null) {
            setName(name);
        }

        return getBundle();
    }

    public Bundle buildUrlBundle(String url, String message, String place) {
        if (url != null) {
            setUrl(url);
        }
        if (message != null) {
            setMessage(message);
        }
        if (place != null) {
            setPlace(place);
        }

        return getBundle();
    }

    public Bundle buildUrlBundleNoStory(String url, String message, String place, boolean noStory) {
        if (url != null) {
            setUrl(url);
        }
        if (message != null) {
            setMessage(message);
        }
        if (place != null) {
            setPlace(place);
        }

        // Unlike the other keys, noStory is always written, because a primitive boolean cannot be
        // null.
        setNoStory(noStory);

        return getBundle();
    }
}
