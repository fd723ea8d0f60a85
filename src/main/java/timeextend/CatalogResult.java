package timeextend;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of extending freemium reading: the time extension granted.
 */
public class CatalogResult extends ApiResponse<TimeExtend> {
}
