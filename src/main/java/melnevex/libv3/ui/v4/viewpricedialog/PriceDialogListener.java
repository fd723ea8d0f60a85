/*
 * Reacts to choices made inside ViewPriceDialog. A buy request is forwarded to
 * ViewPriceManager.onPurchaseFinished. A buffet selection dismisses the dialog and starts a detail
 * request: audio content goes through the alacarte shop API and other content through the
 * magazine-issue API. The request's callback then calls back into openPlayer or playAudio here,
 * which either shows an IssueOpenDialog or starts the buffet audio launcher. The activity used
 * throughout comes from AppConfig.
 */
package melnevex.libv3.ui.v4.viewpricedialog;

import androidx.fragment.app.FragmentActivity;

import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.buffet.player.BuffetAudioPlaybackLauncher;
import melnevex.libv3.buffet.player.BuffetLibraryRemover;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;

class PriceDialogListener implements ViewPriceDialog.ViewPriceDialogListener
{

    /**
     * Gives access to the ViewPriceManager, whose dialog info decides the content type and issue
     * code for the buffet branches.
     */
    final PriceItemsResultCallback priceItemsResultCallback;
    final ViewPriceDialog viewPriceDialog;

    PriceDialogListener(PriceItemsResultCallback priceItemsResultCallback, ViewPriceDialog viewPriceDialog) {
        this.priceItemsResultCallback = priceItemsResultCallback;
        this.viewPriceDialog = viewPriceDialog;
    }

    @Override
    public void onBuyRequested() {
        // Buy requests are not handled here; the manager's abstract onPurchaseFinished decides
        // what happens.
        priceItemsResultCallback.viewPriceManager.onPurchaseFinished();
    }

    @Override
    public void onBuffetItemSelected(ObMeFreeInfo model) {
        // The price dialog is dismissed before the request, so only the loading dialog remains on
        // screen.
        viewPriceDialog.dismiss();
        // The issue code comes from the dialog info, not from the model; the model only supplies
        // the permission level.
        if (ViewPriceManager.getDialogInfo(priceItemsResultCallback.viewPriceManager).getContentType() == ContentType.AUDIO)
            showAudioDetail(ViewPriceManager.getDialogInfo(priceItemsResultCallback.viewPriceManager).getIssueCode(), model.getPermissionLevel(), AppConfig.getInstance().getActivity());
        else
            showMagazineDetail(ViewPriceManager.getDialogInfo(priceItemsResultCallback.viewPriceManager).getIssueCode(), model.getPermissionLevel(), AppConfig.getInstance().getActivity());
    }

    /**
     * isSub is true when the entry did not come from the user's library, because callers pass
     * !isFromLibrary.
     */
    public void playAudio(UserLibraryInfo userLibraryInfo, boolean isSub) {
        (new BuffetAudioPlaybackLauncher(AppConfig.getInstance().getActivity()))
            .checkAndOpenAudioBook(userLibraryInfo, isSub);
    }

    /**
     * Static entry point the detail callbacks use to reach the private showPlayerDialog.
     */
    static void openPlayer(PriceDialogListener listener, UserLibraryInfo userLibraryInfo, boolean isSub) {
        listener.showPlayerDialog(userLibraryInfo, isSub);
    }

    private void showPlayerDialog(UserLibraryInfo userLibraryInfo, boolean isSub) {
        final IssueOpenDialog issueOpenDialog = new IssueOpenDialog(AppConfig.getInstance().getActivity());
        // Touches outside the dialog do not cancel it.
        issueOpenDialog.setCanceledOnTouchOutside(false);

        // Nothing opens when initScreenSize returns false.
        if (AppConfig.getInstance().initScreenSize(AppConfig.getInstance().getActivity(), -1)) {
            // A buffet entry is registered with BuffetLibraryRemover; for a library entry the
            // registration is cleared, so an earlier buffet entry is not left set.
            if (isSub) {
                BuffetLibraryRemover.getInstance().setLibraryInfo(userLibraryInfo);
            } else {
                BuffetLibraryRemover.getInstance().setLibraryInfo(null);
            }
            issueOpenDialog.setBuffetMode(isSub);
            issueOpenDialog.openIssue(AppConfig.getInstance().getActivity(), userLibraryInfo, userLibraryInfo.isMatureContent());
        }

    }


    private void showAudioDetail(String issueCode, int permissionLevel, FragmentActivity activity) {
        final TimedMessageDialog dialog = new TimedMessageDialog(activity);
        // The first show argument differs between the two detail paths: true here, false for
        // magazines.
        dialog.show(true, activity.getString(R.string.str5120_common_loading_32));
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestAudioDetail(issueCode, new AudioDetailCallback(this, dialog, permissionLevel));
    }

    private void showMagazineDetail(String bookId, int permissionLevel, FragmentActivity activity) {

        final TimedMessageDialog dialog = new TimedMessageDialog(activity);
        dialog.show(false, activity.getString(R.string.str5120_common_loading_32));

        // The dialog's issue code is sent as the bookId of the magazine-issue request.
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineIssueInfo(bookId, new MagazineIssueCallback(this, dialog, permissionLevel));
    }

}
