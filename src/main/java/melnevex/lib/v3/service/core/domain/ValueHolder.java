package melnevex.lib.v3.service.core.domain;

/**
 * A simple type wrapper which holds value of specify type.
 *
 */
public class ValueHolder<E>
{
    private E value;

    /**
     * The value is fixed here; there is no setter, and null is accepted.
     */
    public ValueHolder(E value){
        this.value = value;
    }

    public E getValue() {
        return value;
    }
}
