/*
 * Request model parameterized with ValueBooleanCore for preparing a one-price Google Play
 * purchase; the constructor keeps the Google Play product id and issue code in final fields, so
 * both are fixed once the object is built.
 */
package melnevex.libv3.service.shop.payment;

import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class PreparePurchaseOnePriceGooglePlayRequest extends ModelBase<ValueBooleanCore> {

    final private String googlePlayProductId;
    final private String issueCode;


    public PreparePurchaseOnePriceGooglePlayRequest(String appCode,
                                                    String authorization,
                                                    String googlePlayProductId,
                                                    String issueCode){

        this.googlePlayProductId = googlePlayProductId;

        this.issueCode = issueCode;
    }
}
