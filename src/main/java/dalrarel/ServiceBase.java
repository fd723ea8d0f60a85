/*
 * Generic base for request types; result() returns null unless overridden.
 */
package dalrarel;

public abstract class ServiceBase<T> {

    public T result() {
        return null;
    }

    private String name;

    protected String getName() {
        return name;
    }
}
