/*
 * Supplies the shop V4 dev service address from ServiceUrls.
 */
package melnevex.libv3.servicev4.purchase;

import melnevex.lib.service.ServiceUrls;

public class PurchaseOptionsService {

    private String getUrlapiPath() {
        return ServiceUrls.getShopV4ServiceDevUrl();
    }

}
