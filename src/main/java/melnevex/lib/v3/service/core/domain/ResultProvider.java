package melnevex.lib.v3.service.core.domain;

/**
 * The generic result accessor. Concrete classes create the result holder.
 *
 */
public abstract class ResultProvider<T>{

    /**
     * Each call builds a fresh holder through create(); nothing is cached.
     */
    public ValueHolder<T> get(){
        return create();
    }

    protected abstract ValueHolder<T> create();
}
