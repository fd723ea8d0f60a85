/*
 * Specializes ModelBase for SubscriptionListResponse; the constructor runs only ModelBase's
 * no-argument constructor.
 */
package app.query;

import melnevex.lib.ookbeeme.service.ModelBase;

import model.SubscriptionListResponse;

public class TypedQuery extends ModelBase<SubscriptionListResponse> {

    public TypedQuery(String path, String path2, String authKey){
    }
}
