package melnevex.lib.remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's remote configuration: banners (the store promo, the library promo, the migration
 * banner) that are switched on and described from outside the app, each a JSON value under its
 * key. A fetch activates the values fetched and then tells the listener; listeners added with
 * {@link Companion#addOnFetchCompleteListener} hear of every fetch, and of the last one at once
 * when a fetch has completed already (as a listener added to a completed task is).
 * No remote configuration service is part of this build, so a fetch activates no values and
 * every banner stays off.
 */
public class RemoteConfigManager {

    public static final String KEY_PROMO = "promo_banner";
    public static final String KEY_LIBRARY_PROMO = "library_promo_banner";
    public static final String KEY_MIGRATION_BANNER = "migration_banner";

    public static final RemoteConfigManager INSTANCE = new RemoteConfigManager();
    public static final Companion Companion = new Companion();

    private final Map<String, String> activeValues = new HashMap<>();
    private final List<OnCompleteListener<Boolean>> fetchListeners = new ArrayList<>();
    private Task<Boolean> lastFetch;

    private RemoteConfigManager() {
    }

    /** Fetches and activates the configuration, then tells the listener. */
    public void fetchAndActivate(OnCompleteListener<Boolean> listener) {
        Task<Boolean> task = Tasks.forResult(activate(new HashMap<String, String>()));
        synchronized (this) {
            lastFetch = task;
        }
        listener.onComplete(task);
        for (OnCompleteListener<Boolean> fetchListener : new ArrayList<>(fetchListeners)) {
            fetchListener.onComplete(task);
        }
    }

    /** Makes the fetched values the ones read; true when any value changed. */
    private synchronized boolean activate(Map<String, String> fetched) {
        boolean changed = !activeValues.equals(fetched);
        activeValues.clear();
        activeValues.putAll(fetched);
        return changed;
    }

    /** The banner under the key, or null when the configuration has none or it is not valid. */
    private synchronized RemoteConfigItem getItem(String key) {
        String value = activeValues.get(key);
        if (value == null) {
            return null;
        }
        try {
            return new Gson().fromJson(value, RemoteConfigItem.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public RemoteConfigItem getMigrationBanner() {
        return getItem(KEY_MIGRATION_BANNER);
    }

    /** The calls the screens make on the manager's shared instance. */
    public static final class Companion {
        private Companion() {
        }

        public void fetch(OnCompleteListener<Boolean> listener) {
            INSTANCE.fetchAndActivate(listener);
        }

        public void fetchConfig(OnCompleteListener<Boolean> listener) {
            INSTANCE.fetchAndActivate(listener);
        }

        public void addOnFetchCompleteListener(OnCompleteListener<Boolean> listener) {
            Task<Boolean> done;
            synchronized (INSTANCE) {
                INSTANCE.fetchListeners.add(listener);
                done = INSTANCE.lastFetch;
            }
            if (done != null) {
                listener.onComplete(done);
            }
        }

        /** The store's promo banner. */
        public RemoteConfigItem getConfig() {
            return INSTANCE.getItem(KEY_PROMO);
        }

        /** The library's promo banner. */
        public RemoteConfigItem getPromoConfig() {
            return INSTANCE.getItem(KEY_LIBRARY_PROMO);
        }
    }
}
