/*
 * Handles the magazine-issue response requested when a non-audio buffet option is picked, and
 * opens the first issue it returns. Cached and final responses follow the same steps: hide the
 * loading dialog, map the first result into a UserLibraryInfo with UserLibraryInfoFactory, and
 * pass it back to the PriceDialogListener. The content type comes from the ViewPriceManager
 * reached through that listener's PriceItemsResultCallback. An error only closes the loading
 * dialog, and an expired token is ignored.
 */
package melnevex.libv3.ui.v4.viewpricedialog;

import config.AppConfig;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.utilities.UserLibraryInfoFactory;

class MagazineIssueCallback implements ApiCallback<MagazineIssueRequestResult> {

    final PriceDialogListener priceDialogListener;
    final TimedMessageDialog dialog;
    /**
     * Permission level of the selected buffet option, passed unchanged to getBookLibraryInfo.
     */
    final int permissionLevel;

    MagazineIssueCallback(PriceDialogListener priceDialogListener, TimedMessageDialog dialog, int permissionLevel) {
        this.priceDialogListener = priceDialogListener;
        this.dialog = dialog;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public void onCachingBody(MagazineIssueRequestResult result) {
        // Hidden first, so an empty result still clears the loading dialog.
        dialog.hide();
        // Only the first entry is used, and an empty list opens nothing. The entry is cast to
        // BookInfo, so an element of any other type throws ClassCastException.
        if (result.getResult().size() > 0) {
            UserLibraryInfoFactory libraryMapper = new UserLibraryInfoFactory();
            // Unlike the audio path, the content type is passed here as its int value.
            UserLibraryInfo userLibraryInfo = libraryMapper.getBookLibraryInfo(AppConfig.getInstance().getActivity(), (BookInfo) result.getResult().get(0), ViewPriceManager.getDialogInfo(priceDialogListener.priceItemsResultCallback.viewPriceManager).getContentType().getIntValue(), permissionLevel);

            // This callback is created only when the content type is not AUDIO, so this normally
            // takes the openPlayer branch.
            if (ViewPriceManager.getDialogInfo(priceDialogListener.priceItemsResultCallback.viewPriceManager).getContentType() != ContentType.AUDIO)
                PriceDialogListener.openPlayer(priceDialogListener, userLibraryInfo, !libraryMapper.isFromLibrary());
            else
                priceDialogListener.playAudio(userLibraryInfo, !libraryMapper.isFromLibrary());
        }
    }

    @Override
    public void onComplete(MagazineIssueRequestResult result) {
        // Same steps as onCachingBody for the final response; a cached and a final delivery would
        // each open the issue.
        dialog.hide();
        if (result.getResult().size() > 0) {
            UserLibraryInfoFactory libraryMapper = new UserLibraryInfoFactory();
            UserLibraryInfo userLibraryInfo = libraryMapper.getBookLibraryInfo(AppConfig.getInstance().getActivity(), (BookInfo) result.getResult().get(0), ViewPriceManager.getDialogInfo(priceDialogListener.priceItemsResultCallback.viewPriceManager).getContentType().getIntValue(), permissionLevel);
            if (ViewPriceManager.getDialogInfo(priceDialogListener.priceItemsResultCallback.viewPriceManager).getContentType() != ContentType.AUDIO)
                PriceDialogListener.openPlayer(priceDialogListener, userLibraryInfo, !libraryMapper.isFromLibrary());
            else
                priceDialogListener.playAudio(userLibraryInfo, !libraryMapper.isFromLibrary());
        }
    }

    @Override
    public void onError(@org.jetbrains.annotations.NotNull ApiError error) {
        // A failure only closes the loading dialog.
        dialog.hide();
    }

    @Override
    public void onTokenExpired(@org.jetbrains.annotations.NotNull String json) {
        // Do nothing
    }
}
