/*
 * Authorized request for a library URL, passing LibraryCore.class to AuthorizedRequest as the type
 * of its result.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class LibraryJsonRequest extends AuthorizedRequest<LibraryCore> {

    public LibraryJsonRequest(String url, AuthorInfo authorInfo) {
        super(LibraryCore.class, url, authorInfo);
    }

}
