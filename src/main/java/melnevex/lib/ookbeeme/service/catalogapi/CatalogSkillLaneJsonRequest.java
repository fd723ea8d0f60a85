/*
 * REST request typed to CatalogSkillLaneCore that keeps the given code string in _code.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class CatalogSkillLaneJsonRequest extends BaseRestApi<CatalogSkillLaneCore> {

	private String _code;

    public CatalogSkillLaneJsonRequest(String url, String code){
		this._code = code;
	}

}
