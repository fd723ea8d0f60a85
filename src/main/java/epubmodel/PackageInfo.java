package epubmodel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the reader keeps of a book's package.opf (read into JSON, attributes as keys): the EPUB
 * version, the page progression direction of the spine and the rendition layout ("reflowable" or
 * "pre-paginated"). An empty instance stands for a book without package.opf.
 */
public class PackageInfo {

    private String version = "";
    private String pageProgressionDirection = "";
    private String layout = "";

    public PackageInfo() {
    }

    public PackageInfo(JSONObject json) {
        JSONObject pkg = json.optJSONObject("package");
        if (pkg == null) {
            return;
        }
        version = pkg.optString("version");
        JSONObject spine = pkg.optJSONObject("spine");
        if (spine != null) {
            pageProgressionDirection = spine.optString("page-progression-direction");
        }
        JSONObject metadata = pkg.optJSONObject("metadata");
        if (metadata != null) {
            // one meta element comes as an object, several as an array
            JSONArray metas = metadata.optJSONArray("meta");
            if (metas == null && metadata.optJSONObject("meta") != null) {
                metas = new JSONArray().put(metadata.optJSONObject("meta"));
            }
            if (metas != null) {
                for (int i = 0; i < metas.length(); i++) {
                    JSONObject meta = metas.optJSONObject(i);
                    if (meta != null && "rendition:layout".equals(meta.optString("property"))) {
                        layout = meta.optString("content");
                    }
                }
            }
        }
    }

    public String getVersion() {
        return version;
    }

    public String getPageProgressionDirection() {
        return pageProgressionDirection;
    }

    public String getLayout() {
        return layout;
    }
}
