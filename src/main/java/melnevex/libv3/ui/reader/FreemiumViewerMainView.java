package melnevex.libv3.ui.reader;

import android.app.Dialog;
import android.os.Bundle;

import java.text.ParseException;

import logging.Logger;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.libv3.buffet.fragment.MyPackagesFragment;
import melnevex.libv3.buffet.services.purchase.PurchaseManager;
import melnevex.libv3.analytics.freemium_event_analytic.FreemiumEventAnalytic;
import melnevex.libv3.interfaceclass.BooleanCallback;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumTimeExtendedSuccessDialog;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumTimeUpDialog;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.service.freemium.FreemiumTimer;
import promotion.Promotion;

/**
 * The reader for timed free reading (FreemiumReader opens it). It follows the free-reading time
 * of FreemiumManager: a fresh open tells of the free time (the first-open dialog, where the config
 * shows freemium on opening); when the time is up the time-up dialog shows; where the config offers an
 * extension, the dialog's extend asks FreemiumManager for it and, once granted, the extended
 * dialog names the new time and reading goes on; closing the time-up dialog closes the reader.
 * Its buy choice opens the package gateway over the reader for the cheapest of the store's
 * package prices (loaded as My packages loads them); a purchase goes on as from My packages.
 * While reading, a reading timer runs at the interval the freemium config gives. Closing the
 * subscription gateway dialog after the time is up closes the reader too.
 */
public class FreemiumViewerMainView extends ObViewerMainView implements FreemiumManager.FreemiumListener {

    private static final String TAG = "FreemiumViewerMainView";

    private FreemiumTimer readingTimer;
    private FreemiumTimeUpDialog timeUpDialog;
    private PurchaseManager purchaseManager;

    public static String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FreemiumManager.getInstance().addListener(this);
        startReadingTimer(FreemiumManager.getInstance().getConfig());
        purchaseManager = new PurchaseManager();
        purchaseManager.attach(this);
        // a fresh open, where the config shows freemium on opening, tells the reader of the free time
        FreemiumConfig config = FreemiumManager.getInstance().getConfig();
        if (savedInstanceState == null && config != null && config.getDisplayOnOpen().isDisplay()) {
            new FreemiumFirstOpenDialog.Builder().createDialog(this).show();
        }
    }

    @Override
    protected void onDestroy() {
        FreemiumManager.getInstance().removeListener(this);
        purchaseManager.detach();
        if (readingTimer != null) {
            readingTimer.stop();
            readingTimer = null;
        }
        super.onDestroy();
    }

    /**
     * The reading timer runs only when the config shows freemium on reading; a running timer is
     * left alone. An interval that does not parse starts no timer.
     */
    private void startReadingTimer(FreemiumConfig config) {
        if (config == null || !config.getDisplayOnReading().isDisplay()) {
            return;
        }
        if (readingTimer != null && readingTimer.isRunning()) {
            return;
        }
        try {
            readingTimer = new ReadingTimeListener().start(DateUtils2.parseTime(config.getOccursEveryTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeStateChanged(boolean timeUp, String time) {
        Logger.d(TAG, "onTimeStateChanged: " + timeUp + " " + time);
        if (timeUp && timeUpDialog == null && !isFinishing()) {
            showTimeUpDialog(time);
        }
    }

    private void showTimeUpDialog(String time) {
        final FreemiumTimeUpDialog.Builder builder = new FreemiumTimeUpDialog.Builder();
        builder.setTimeText(time);
        builder.setPriceStoreInfo(purchaseManager.getCheapestPrice());
        builder.setExtendListener(new FreemiumEventAnalytic.ClickListener() {
            @Override
            public void onClick() {
                extendTime();
            }
        });
        builder.setListener(new BaseModernDialog.DialogActionListener() {
            @Override
            public void onNegativeClick(Dialog dialog) {
                if (builder.hasPrice()) {
                    // the package gateway over the reader, for the package at this price
                    PriceStoreInfo price = builder.getPriceStoreInfo();
                    MyPackagesFragment.choosePackage(FreemiumViewerMainView.this, price, price.getProductId());
                } else {
                    closeViewer();
                }
            }

            @Override
            public void onCloseClick(Dialog dialog) {
                closeViewer();
            }

            @Override
            public void onPositiveClick(Dialog dialog) {
            }
        });
        timeUpDialog = builder.createDialog(this);
        timeUpDialog.show();
    }

    /** The extension of the free time: once granted, the extended dialog names the new time. */
    private void extendTime() {
        FreemiumManager.getInstance().fetchTimeExtend(new BooleanCallback() {
            @Override
            public void onResult(boolean extended) {
                if (!extended || isFinishing()) {
                    return;
                }
                timeUpDialog.dismiss();
                timeUpDialog = null;
                FreemiumTimeExtendedSuccessDialog.Builder builder = new FreemiumTimeExtendedSuccessDialog.Builder();
                builder.setTimeText(FreemiumManager.getInstance().getCurrentTime());
                builder.createDialog(FreemiumViewerMainView.this).show();
            }
        });
    }

    @Override
    public void onConfigChanged(FreemiumConfig config) {
        startReadingTimer(config);
    }

    @Override
    public void onResultReceived(Promotion result) {
        // Promotions are shown by the store pages, not by the reader.
    }

    /**
     * The subscription gateway dialog was closed without a purchase: with no free time left the
     * reader closes.
     */
    public void onGatewayDialogDismissed() {
        if (FreemiumManager.getInstance().isTimeUp()) {
            closeViewer();
        }
    }

    private void closeViewer() {
        // Back first hides what covers the pages; the reader closes once it agrees.
        while (!handleBackPressed()) {
            Logger.d(TAG, "closeViewer: hiding before closing");
        }
        finish();
    }
}
