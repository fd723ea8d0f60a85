/*
 * Callback pair for hearing that a cached file's path was resolved or removed.
 */
package melnevex.lib;

public interface FileCacheListener {
    public void onPathResolved(String path);

    public void onPathRemoved(String path);
}
