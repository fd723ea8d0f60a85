/*
 * Holds an author and an issue code in private fields, nothing else.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;

public class LibraryManageJsonRequest {
    private AuthorInfo _author;
    private String _issueCode;
}
