/*
 * Request class that binds BaseRestApi to MetaMagazineCore and is built from one String.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class MetaMagazineJsonRequest extends BaseRestApi<MetaMagazineCore> {

    public MetaMagazineJsonRequest(String magazineIds) {

    }
}
