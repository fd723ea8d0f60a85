/*
 * Holds one value, possibly null, fixed at construction and read back through getValue.
 */
package melnevex.lib.service;

public class ValueHolder<E> {

    private E value;

    public ValueHolder(E value) {
        this.value = value;
    }

    public E getValue() {
        return value;
    }

}
