package melnevex.lib.remoteconfig;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;

/**
 * A banner the remote configuration switches on: its texts, image and the page it opens.
 */
public class RemoteConfigItem {

    @SerializedName("enabled")
    private Boolean enabled;
    @SerializedName("title")
    private String title;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("linkUrl")
    private String linkUrl;

    /** Null when the configuration does not say; callers treat that as off. */
    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Opens the banner's page in the browser, for the signed-in user: the user's access token goes
     * with the link as its {@code token} parameter.
     */
    public Intent createIntent(UserSession session) {
        Uri.Builder link = Uri.parse(linkUrl).buildUpon();
        AuthorInfo token = session.getToken();
        if (token != null && token.getAccessToken() != null) {
            link.appendQueryParameter("token", token.getAccessToken());
        }
        return new Intent(Intent.ACTION_VIEW, link.build());
    }
}
