package support.provider;

import androidx.annotation.l1_2;

@l1_2
public interface ValueProvider {

    <T> T provide(Producer<T> producer);

    /**
     * Supplies a value on demand; passed to provide as a callback.
     */
    interface Producer<T> {
        T produce();
    }
}
