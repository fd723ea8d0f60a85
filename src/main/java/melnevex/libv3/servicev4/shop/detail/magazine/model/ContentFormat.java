/*
 * Holds three format-support flags that Gson reads from JSON, one flag per @SerializedName key,
 * and exposes each through a read-only getter.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ContentFormat implements Serializable
{
    /**
     * Each flag is a primitive boolean, so a key missing from the JSON leaves that flag false.
     */
    @SerializedName ("supportsEpub")
    private boolean supportsEpub;

    @SerializedName ("supportsIxvavel")
    private boolean supportsIxvavel;

    @SerializedName ("supportsPdf")
    private boolean supportsPdf;

    public boolean getSupportsEpub()
    {
        return supportsEpub;
    }

    public boolean getSupportsIxvavel()
    {
        return supportsIxvavel;
    }

    public boolean getSupportsPdf()
    {
        return supportsPdf;
    }
}
