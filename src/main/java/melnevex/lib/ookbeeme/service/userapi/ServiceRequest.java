/*
 * ModelBase request typed to ServiceResponse; construction only calls the no-argument superclass
 * constructor.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ServiceRequest extends ModelBase<ServiceResponse> {

	public ServiceRequest(String restApiKey, String sessionToken, String kValues) {

		super();

	}

}
