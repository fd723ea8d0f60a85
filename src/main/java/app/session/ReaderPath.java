/*
 * Extends CompositeKey with a path string. The service code and menu code go to the parent
 * constructor, and the path is kept here.
 */
package app.session;

import android.net.Uri;

import melnevex.lib.ookbeeme.service.CompositeKey;

import org.apache.commons.lang3.StringUtils;

public class ReaderPath extends CompositeKey {

    private String path;

    public ReaderPath(String serviceCode, String menuCode, String path) {
        super(serviceCode, menuCode);
        this.path = path;
    }

    private String joinPath(String[] items) {
        String strPath =StringUtils.join(items, "/");
        String uri = Uri.encode(strPath);

        return uri;
    }
}
