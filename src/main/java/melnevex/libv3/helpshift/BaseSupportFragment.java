/*
 * Base dialog fragment that gives subclasses a frameless themed dialog with a fade animation and
 * the dialog background colour. It routes the back key to onBackKeyPressed, which by default
 * dismisses the dialog.
 */
package melnevex.libv3.helpshift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import melnevex.libv3.R;

public abstract class BaseSupportFragment extends TrackedDialogFragment{

    @Override
    public void onStart() {
        super.onStart();

        // Runs only when the dialog and its window exist, and reapplies the window settings on
        // every onStart.
        if(getDialog() != null && getDialog().getWindow() != null){
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.dialog_background)));
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed, so the dialog's own back handling never
                // cancels it; subclasses change the outcome by overriding onBackKeyPressed. All
                // other keys and actions fall through.
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    onBackKeyPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The style must be set before the dialog is created, which show triggers; both show
        // variants do this first.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_theme);
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_theme);
        return super.show(transaction, tag);
    }

    protected void onBackKeyPressed() {
        this.dismiss();
    }
}
