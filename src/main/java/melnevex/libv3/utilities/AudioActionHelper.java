package melnevex.libv3.utilities;

import androidx.fragment.app.FragmentActivity;

/**
 * The actions of an audio item's menu in the featured audio page. Each loads the item's audio
 * widget and hands it to ContentActionHandler with the action the menu entry stands for (the
 * same codes the other audio pages give the handler): 7, 15, 8, 10 and 9.
 */
public class AudioActionHelper {

    private final FragmentActivity activity;
    private final String audioId;
    private final String itemCode;
    private final int contentType;

    /**
     * itemCode is the code the item is shared under; the featured page passes the audio id for
     * both.
     */
    public AudioActionHelper(FragmentActivity activity, String audioId, String itemCode, int contentType) {
        this.activity = activity;
        this.audioId = audioId;
        this.itemCode = itemCode;
        this.contentType = contentType;
    }

    public void rateAudio() {
        run(7);
    }

    public void saveAudio() {
        run(15);
    }

    public void unsaveAudio() {
        run(8);
    }

    public void removeAudio() {
        run(10);
    }

    public void likeAudio() {
        run(9);
    }

    private void run(int action) {
        ContentActionHandler handler = new ContentActionHandler(activity, contentType, action);
        handler.setPendingCode(itemCode);
        handler.loadAudioWidget(audioId);
    }
}
