/*
 * Listener told when an ObBaseWidget is attached and when it is detached.
 */
package app.listeners;

import melnevex.lib.ui.interactive.ObBaseWidget;

public interface WidgetListener {
    void onWidgetAttached(ObBaseWidget widget);

    void onWidgetDetached(ObBaseWidget widget);
}
