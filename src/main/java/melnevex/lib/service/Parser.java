package melnevex.lib.service;

/**
 * Turns a JSON string into an object of type E, throwing JsonConvertException when it cannot.
 */
public abstract class Parser<E> {
    /**
     * @param json json content to pull value from
     * @return represent object class
     */
    abstract E parse(String json) throws JsonConvertException;

}
