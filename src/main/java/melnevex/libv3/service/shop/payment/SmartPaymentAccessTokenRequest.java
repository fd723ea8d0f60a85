/*
 * Request model parameterized with SmartPaymentAccessTokenCore, holding an authorize string and a
 * transaction string.
 */
package melnevex.libv3.service.shop.payment;

import melnevex.lib.ookbeeme.service.ModelBase;

public class SmartPaymentAccessTokenRequest extends ModelBase<SmartPaymentAccessTokenCore> {

    private String mAuthorize;
    private String mTransaction;
}
