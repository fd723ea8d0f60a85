/*
 * Request model parameterized with SmartClaimCore, holding a token string and a transaction
 * string.
 */
package melnevex.libv3.service.shop.payment;

import melnevex.lib.ookbeeme.service.ModelBase;

public class SmartPaymentClaimRequest extends ModelBase<SmartClaimCore> {

    private String mToken;
    private String mTransaction;
}
