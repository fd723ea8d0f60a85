/*
 * Handles the audio-detail response that follows a buffet choice in the price dialog, and opens
 * the returned item. Both the cached and the final response follow the same steps: hide the
 * loading dialog, build a UserLibraryInfo with UserLibraryInfoFactory, then hand it back to the
 * PriceDialogListener that created this callback. The content type is read from the
 * ViewPriceManager reached through that listener's PriceItemsResultCallback. An error only closes
 * the loading dialog, and an expired token is ignored.
 */
package melnevex.libv3.ui.v4.viewpricedialog;

import config.AppConfig;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.utilities.UserLibraryInfoFactory;

class AudioDetailCallback implements ApiCallback<AudioDetailJson> {

    /**
     * Used both to reach the ViewPriceManager's dialog info and to open or play the result.
     */
    final PriceDialogListener priceDialogListener;
    final TimedMessageDialog dialog;
    /**
     * Permission level of the chosen buffet option, passed unchanged to getAudioLibraryInfo.
     */
    final int permissionLevel;

    AudioDetailCallback(PriceDialogListener priceDialogListener, TimedMessageDialog dialog, int permissionLevel) {
        this.priceDialogListener = priceDialogListener;
        this.dialog = dialog;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public void onCachingBody(AudioDetailJson result) {
        // The dialog is hidden before the null check, so it closes even when no data arrives and
        // nothing opens.
        dialog.hide();
        if (result.getData() != null) {
            // A new factory for each response; isFromLibrary is read from this same instance after
            // getAudioLibraryInfo has run.
            UserLibraryInfoFactory libraryMapper = new UserLibraryInfoFactory();
            UserLibraryInfo userLibraryInfo = libraryMapper.getAudioLibraryInfo(AppConfig.getInstance().getActivity(), result.getData(), ViewPriceManager.getDialogInfo(priceDialogListener.priceItemsResultCallback.viewPriceManager).getContentType(), permissionLevel);
            // Audio goes to the playback launcher and other types to the reader dialog; buffet
            // mode is the inverse of isFromLibrary.
            if (ViewPriceManager.getDialogInfo(priceDialogListener.priceItemsResultCallback.viewPriceManager).getContentType() != ContentType.AUDIO)
                PriceDialogListener.openPlayer(priceDialogListener, userLibraryInfo, !libraryMapper.isFromLibrary());
            else
                priceDialogListener.playAudio(userLibraryInfo, !libraryMapper.isFromLibrary());
        }
    }

    @Override
    public void onComplete(AudioDetailJson result) {
        // Same steps as onCachingBody, run on the final response; if both responses carry data,
        // the entry is opened twice.
        dialog.hide();
        if (result.getData() != null) {
            UserLibraryInfoFactory libraryMapper = new UserLibraryInfoFactory();
            UserLibraryInfo userLibraryInfo = libraryMapper.getAudioLibraryInfo(AppConfig.getInstance().getActivity(), result.getData(), ViewPriceManager.getDialogInfo(priceDialogListener.priceItemsResultCallback.viewPriceManager).getContentType(), permissionLevel);
            if (ViewPriceManager.getDialogInfo(priceDialogListener.priceItemsResultCallback.viewPriceManager).getContentType() != ContentType.AUDIO)
                PriceDialogListener.openPlayer(priceDialogListener, userLibraryInfo, !libraryMapper.isFromLibrary());
            else
                priceDialogListener.playAudio(userLibraryInfo, !libraryMapper.isFromLibrary());
        }
    }

    @Override
    public void onError(@org.jetbrains.annotations.NotNull ApiError error) {
        // Only the loading dialog is closed; no message is shown for the failure.
        dialog.hide();
    }

    @Override
    public void onTokenExpired(@org.jetbrains.annotations.NotNull String json) {
        // Do nothing
    }
}
