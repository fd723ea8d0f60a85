/*
 * An API response wrapper specialised to carry a ContentRevision payload.
 */
package app.library.api;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ContentRevisionService extends ApiResponse<ContentRevision>{
}
