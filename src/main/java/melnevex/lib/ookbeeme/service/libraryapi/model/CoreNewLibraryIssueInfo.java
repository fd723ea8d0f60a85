/*
 * Types the new library issue response as an ApiResponse carrying a LibraryIssueItem.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class CoreNewLibraryIssueInfo extends ApiResponse<LibraryIssueItem> {

}
