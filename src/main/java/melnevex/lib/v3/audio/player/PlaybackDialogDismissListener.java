/*
 * Cancel-button handler for the add-bookmark dialog that only dismisses the dialog, leaving any
 * typed title unsaved; it keeps the PlaybackClickListener that opened it.
 */
package melnevex.lib.v3.audio.player;

import android.app.Dialog;
import android.widget.EditText;

import melnevex.lib.ui.dialog.DialogHelper;

class PlaybackDialogDismissListener implements DialogHelper.OnInputPrimaryListener {
    final PlaybackClickListener clickListener;

    @Override
    public void onClick(EditText title, Dialog dialog) {
        dialog.dismiss();
    }

    PlaybackDialogDismissListener(PlaybackClickListener playbackClickListener) {
        this.clickListener = playbackClickListener;
    }
}
