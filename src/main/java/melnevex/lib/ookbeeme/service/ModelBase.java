/*
 * Empty generic base extended by GzipResponseModel and ModelWrapper.
 */
package melnevex.lib.ookbeeme.service;

public abstract class ModelBase<T>  {
}
