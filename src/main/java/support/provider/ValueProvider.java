/*
 * UI-thread contract for returning a value of the type made by a supplied Producer callback.
 */
package support.provider;

import androidx.annotation.UiThread;

@UiThread
public interface ValueProvider {

    <T> T provide(Producer<T> producer);

    interface Producer<T> {
        T produce();
    }
}
