/*
 * An AsyncRequest typed for BuquPaymentInfo whose start and cancel hooks are empty.
 */
package melnevex.lib.service;

import melnevex.lib.data.BuquPaymentInfo;

public class BuquPaymentRequest extends AsyncRequest<BuquPaymentInfo> {
    @Override
    protected void onStart() {
    }

    @Override
    protected void onCancelRequest() {

    }
}
