/*
 * Empty abstract subtype of ModelBase that adds no members.
 */
package melnevex.lib.ookbeeme.service;

public abstract class ModelWrapper<T> extends ModelBase<T> {
}
