package melnevex.libv3;

/**
 * A store service answer whose payload each subclass maps from the JSON "data" object.
 */
public abstract class ApiResult<T> {

    /** The answer's payload; null when the answer carried none. */
    public abstract T getResult();
}
