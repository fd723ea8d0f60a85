/*
 * Gson target for the formats a magazine supports, read from the supportsPdf, supportsEpub and
 * supportsIxvavel keys. The protected no-argument constructor serves deserialization, and the
 * public constructor builds an instance directly.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

public class GetMagazineLibraryContentFormatsInfo {

    @SerializedName("supportsEpub")
    private boolean supportsEpub;
    @SerializedName("supportsIxvavel")
    private boolean supportsIxvavel;
    @SerializedName("supportsPdf")
    private boolean supportsPdf;

    protected GetMagazineLibraryContentFormatsInfo() {
    }

    /**
     * The parameter order is PDF, EPUB, Ixvavel, which differs from the field order, so callers
     * must pass the PDF flag first.
     */
    public GetMagazineLibraryContentFormatsInfo(boolean supportsPdf, boolean supportsEpub, boolean supportsIxvaVel) {
        this.supportsEpub = supportsEpub;
        this.supportsIxvavel = supportsIxvaVel;
        this.supportsPdf = supportsPdf;
    }

    public boolean isSupportsEpub() {
        return supportsEpub;
    }

    public boolean isSupportsIxvavel() {
        return supportsIxvavel;
    }

    public boolean isSupportsPdf() {
        return supportsPdf;
    }
}
