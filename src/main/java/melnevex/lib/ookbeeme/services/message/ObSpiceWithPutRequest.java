/*
 * Abstract ModelBase subclass, still generic in T, with only a no-argument constructor that calls
 * ModelBase's.
 */
package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.ModelBase;

public abstract class ObSpiceWithPutRequest<T> extends ModelBase<T>
{
    public ObSpiceWithPutRequest()
    {
        super();
    }
}
