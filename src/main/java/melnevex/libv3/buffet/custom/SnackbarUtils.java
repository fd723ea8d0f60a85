/*
 * Builds an indefinite, single-line scrolling snackbar with app colours and a dismiss action, and
 * keeps the last one in a static field so that action can reach it. It returns the snackbar
 * without displaying it, so callers must call show() themselves.
 */
package melnevex.libv3.buffet.custom;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.thefinestartist.finestwebview.R;

import melnevex.libv3.AppResources;

import config.AppConfig;

public class SnackbarUtils {
    private static Snackbar currentSnackbar;

    public static Snackbar show(View view, CharSequence message) {
        if (view != null && message != null) {
            // LENGTH_INDEFINITE keeps it up until dismissed. A null view or message skips all of
            // this and returns null.
            currentSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
            Snackbar snackbar = currentSnackbar;
            View subview = snackbar.getView();
            TextView textView = subview.findViewById(R.id.snackbar_text);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // Marquee scrolling only runs while the TextView is selected.
            textView.setSelected(true);

            textView.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), AppResources.color.snackbar_text));
            subview.setBackgroundColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), AppResources.color.snackbar_background));
            snackbar.setAction(AppConfig.getInstance().getContext().getString(AppResources.string.snackbar_action), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses whichever snackbar was made most recently, not necessarily the one
                    // that owns this action.
                    SnackbarUtils.getSnackbar().dismiss();
                }
            });
            snackbar.setText(message);
            return snackbar;
        }
        return null;
    }

    static Snackbar getSnackbar() {
        return currentSnackbar;
    }

}
