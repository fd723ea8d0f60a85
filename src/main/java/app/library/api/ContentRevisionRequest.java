package app.library.api;

import dalrarel.ServiceRequest;

/**
 * The response of this request is parsed as a ContentRevisionService.
 */
public class ContentRevisionRequest extends ServiceRequest<ContentRevisionService> {

    public ContentRevisionRequest(String itemCode){
    }

}
