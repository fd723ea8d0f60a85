package settings;

import corporate.CorporateInfo;
import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of the user's corporate settings: the company the user reads for, or no data when the
 * user has none.
 */
public class SettingsResult extends ApiResponse<CorporateInfo> {
}
