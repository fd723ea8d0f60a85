/*
 * Adds a refresh call to the start, stop and enabled-check contract of ViewHost.
 */
package app.listeners;

public interface RefreshableListener extends ViewHost {
    void refresh();
}
