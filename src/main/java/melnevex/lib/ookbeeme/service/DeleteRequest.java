/*
 * An Apache HttpClient request that reports DELETE as its method but can carry a request body,
 * because it extends the entity-enclosing base.
 */
package melnevex.lib.ookbeeme.service;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * Delete request
 */
class DeleteRequest extends HttpEntityEnclosingRequestBase {
    public final static String METHOD_DELETE = "DELETE";

    /**
     * URI.create throws IllegalArgumentException if the string is not a valid URI.
     */
    public DeleteRequest(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    public DeleteRequest(final URI uri) {
        super();
        setURI(uri);
    }

    public DeleteRequest() {
        super();
    }

    @Override
    public String getMethod() {
        return METHOD_DELETE;
    }

}
