/*
 * Process-wide broadcaster of a connected/disconnected flag to registered listeners, with every
 * call locking the same listener list.
 */
package com.ixvavel.gapp.helpers;

import java.util.ArrayList;
import java.util.List;

public class StatusNotifier {
  private static StatusNotifier instance = new StatusNotifier();
  private List<StatusListener> listeners = new ArrayList<>();

  public interface StatusListener {
    void onStatusChanged(boolean connected);
  }

  public void notifyListeners(boolean connected) {
    // Callbacks run under the lock, so a listener that adds or removes listeners from
    // onStatusChanged can make the ArrayList iteration throw ConcurrentModificationException.
    synchronized (listeners) {
      for (StatusListener listener : listeners) {
        listener.onStatusChanged(connected);
      }
    }
  }

  public void addListener(StatusListener listener) {
    synchronized (listeners) {
      // A listener added twice gets each notice twice, and remove drops only one entry.
      listeners.add(listener);
    }
  }

  public void removeListener(StatusListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  public static StatusNotifier getInstance() {
    return instance;
  }
}
