package request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a magazine update for the user: whether the magazine is not to be added to the
 * library.
 */
public class MagazineRequest {

    @SerializedName("isSkipAddLibrary")
    private boolean skipAddLibrary;

    public boolean isSkipAddLibrary() {
        return skipAddLibrary;
    }

    public void setSkipAddLibrary(boolean skipAddLibrary) {
        this.skipAddLibrary = skipAddLibrary;
    }
}
