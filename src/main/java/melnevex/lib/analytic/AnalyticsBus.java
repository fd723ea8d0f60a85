/*
 * Observable singleton, created on the first getInstance call, that hands analytic events to
 * registered observers. post, track and dispatch all route to notifyEvent.
 */
package melnevex.lib.analytic;

import java.util.Observable;

public class AnalyticsBus extends Observable
{
    private static AnalyticsBus instance;

    public static AnalyticsBus getInstance()
    {
        if (instance == null) {
            instance = new AnalyticsBus();
        }
        return instance;
    }

    public void notifyEvent(AnalyticEvent event) {
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // afterwards, so each event needs its own setChanged.
        setChanged();
        notifyObservers(event);
    }

    public void post(AnalyticEvent event) {
        notifyEvent(event);
    }

    public void track(AnalyticEvent event) {
        notifyEvent(event);
    }

    public void dispatch(AnalyticEvent event) {
        notifyEvent(event);
    }

    private AnalyticsBus() {
    }
}
