/*
 * Concrete parental-control dialog that passes each hook on to an optional
 * ParentalControlListener: the verify result, rebuildContent as onPasswordRequired, and Observable
 * updates. Each one is skipped while no listener is set, so events that come before setListener
 * are lost.
 */
package melnevex.lib.ui.dialog;

import android.content.Context;

import java.util.Observable;

public class ParentalControlDialog extends BaseParentalControlDialog {

    private ParentalControlListener listener;

    public ParentalControlDialog(Context context, boolean isTablet, boolean showHeader) {
        super(context, isTablet, showHeader);
    }

    @Override
    public void onAgeRestrictionChanged(boolean isParentalControlEnabled) {
        if (listener != null)
            listener.onAgeRestrictionChanged(isParentalControlEnabled);
    }

    public void setListener(ParentalControlListener listener) {
        this.listener = listener;
    }

    @Override
    protected void rebuildContent() {
        if (listener != null)
            listener.onPasswordRequired();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (listener != null)
            listener.update(observable, data);
    }

    public interface ParentalControlListener {

        void onPasswordRequired();

        void onAgeRestrictionChanged(boolean isParentalControlEnabled);

        void update(Observable observable, Object data);
    }

}
