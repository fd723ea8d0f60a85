/*
 * Authorized request typed to IssueItemsResponse; passes the class token, key and author info up
 * to AuthorizedRequest.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueItemsResponse;

public class NewModelRequest extends AuthorizedRequest<IssueItemsResponse> {

	public NewModelRequest(String restApiKey, AuthorInfo begetInfo) {

		super(IssueItemsResponse.class, restApiKey, begetInfo);

	}

}
