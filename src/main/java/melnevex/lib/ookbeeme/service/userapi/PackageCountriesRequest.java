/*
 * ApiResponse typed to PackageCountries, with no members of its own.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PackageCountriesRequest extends ApiResponse<PackageCountries>
{
}
