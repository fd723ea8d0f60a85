/*
 * Declares one callback that receives account information wrapped in a ServiceResult.
 */
package melnevex.lib.service;

import melnevex.lib.data.AccountInfo;

public interface AccountInfoCallback {
	public void onAccountInfo(ServiceResult<AccountInfo> result);
}
