/*
 * Declares a ModelBase request whose result model is ValueBooleanCore; its constructor takes a
 * base URL and a token.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SkillLaneCanPurchaseRequest extends ModelBase<ValueBooleanCore> {
    public SkillLaneCanPurchaseRequest(String baseUrl, String token) {
    }
}
