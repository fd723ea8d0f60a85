/*
 * Adds a free-reading-time ("timer") icon and tooltips to the detail header of freemium content,
 * beside an ads icon. showTimeIcon builds the timer text from FreemiumManager's current config,
 * wires both icons to open tooltips on tap, and may auto-show tooltips on its first call after
 * onCreate when asked to make the icon visible. Shared-preference flags choose between the ads
 * tooltip, whose dismissal opens the timer tooltip, and the timer tooltip alone. The adsTooltip
 * and buffetTooltip fields always point at the most recently built tooltips, so
 * onConfigurationChanged can close whatever is open on rotation. showBuffetContainer decides from
 * login, ownership and freemium state whether the cross-sale container is shown.
 */
package melnevex.libv3.ui.v4.detail.ui.common.header;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import logging.Logger;

import com.arasthel.asyncjob.AsyncJob;

import app.shop.detail.DetailData;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import melnevex.lib.LibResources;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.ReadyListener;
import melnevex.libv3.service.freemium.FreemiumManager;

public class FreemiumTimerHeaderFragment extends HeaderDetailFragment {

    /**
     * Token looked for in the free-time tooltip string and replaced with the formatted VIP free
     * time.
     */
    private final String freeTimeUnit = "MINUTE";
    /**
     * Filled in onCreate; the methods below read a fresh config into a local variable instead of
     * this field.
     */
    private FreemiumConfig freemiumConfig;

    /**
     * Last computed timer text, shared by the chained dismiss listener in showTooltip and the
     * buffetIcon tap listener, so both show whatever was computed most recently.
     */
    private String timeText;

    public FreemiumTimerHeaderFragment() {
    }

    /**
     * Data, content type, add-to-library callback and ready listener are handed over through
     * setters before the fragment is attached.
     */
    public static FreemiumTimerHeaderFragment newInstance2(DetailData detailData, ContentType contentType, AsyncJob.AsyncResultAction<String> addLibCallback, ReadyListener listener) {
        FreemiumTimerHeaderFragment fragment = new FreemiumTimerHeaderFragment();
        fragment.setDetailData(detailData, contentType, addLibCallback);
        fragment.setListener(listener);
        return fragment;
    }

    private int pendingCount;

    /**
     * Guards so each automatic tooltip path builds and shows its tooltip at most once per
     * instance.
     */
    private boolean tooltipShown, timerShown;

    /**
     * Set once showTimeIcon has run for this instance.
     */
    private boolean dataLoaded;

    /**
     * Shows the timer tooltip on its own; the ads-tooltip preference is cleared before the guard,
     * so even a repeated call writes it.
     */
    private void showTimerTooltip() {
        SharedPreferenceUtils.setShowTooltip(getActivity(), false);
        Logger.e("pzd31", "show timer toolt ip");
        if (timerShown) {
            return;
        }
        timerShown = true;
        FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getConfig();
        timeText = getContext().getString(AppResources.StringIds.freeTimeTooltip);
        // If the string lacks the token it is used unchanged; with the token but no config, the
        // whole text is swapped for the fallback string rather than left with the raw token.
        if (timeText.contains(freeTimeUnit)) {

            if (freemiumConfig != null) {
                timeText = timeText.replace(freeTimeUnit, DateUtils2.formatElapsedTime(freemiumConfig.getDisplayVipFreeTime()));
            } else {
                timeText = getContext().getString(AppResources.StringIds.freeTimeTooltipFallback);
            }
        }

        buffetTooltip = new SimpleTooltip.Builder(getActivity())
                .anchorView(buffetIcon)
                .backgroundColor(getContext().getResources().getColor(LibResources.ColorIds.tooltipBackground))
                .arrowColor(getContext().getResources().getColor(LibResources.ColorIds.tooltipBackground))
                .margin(getContext().getResources().getDimension(AppResources.DimenIds.tooltipMargin))
                .text(timeText)
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    @Override
                    public void onDismiss(SimpleTooltip tooltip) {
                        timerShown = true;
                        // Persisting false means later calls of showTimeIcon on any screen skip
                        // the automatic timer tooltip.
                        SharedPreferenceUtils.setShowTimerTooltip(getActivity(), false);
                    }
                })
                .dismissOnInsideTouch(true)
                .dismissOnOutsideTouch(true)
                .transparentOverlay(false)
                .build();
        buffetTooltip.show();
    }

    /**
     * Shows the ads tooltip first; the timer tooltip is built only when the ads one is dismissed,
     * so the two never appear at the same time.
     */
    private void showTooltip() {
        SharedPreferenceUtils.setShowTooltip(getActivity(), false);
        Logger.e("pzd31", "show toolt ip");
        if (tooltipShown) {
            return;
        }
        tooltipShown = true;
        FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getConfig();
        String adsToolTipText = getString(AppResources.StringIds.adsTooltipText);
        // Computed now so the dismiss listener below can read timeText later without recomputing
        // it.
        timeText = getContext().getString(AppResources.StringIds.freeTimeTooltip);
        if (timeText.contains(freeTimeUnit)) {

            if (freemiumConfig != null) {
                timeText = timeText.replace(freeTimeUnit, DateUtils2.formatElapsedTime(freemiumConfig.getDisplayVipFreeTime()));
            } else {
                timeText = getContext().getString(AppResources.StringIds.freeTimeTooltipFallback);
            }
        }
        adsTooltip = new SimpleTooltip.Builder(getActivity())
                .anchorView(adsIcon)
                .backgroundColor(getContext().getResources().getColor(LibResources.ColorIds.tooltipBackground))
                .arrowColor(getContext().getResources().getColor(LibResources.ColorIds.tooltipBackground))
                .margin(getContext().getResources().getDimension(AppResources.DimenIds.tooltipMargin))
                .text(adsToolTipText)
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    @Override
                    public void onDismiss(SimpleTooltip tooltip) {
                        // Once the ads tooltip closes, chain the timer tooltip
                        if (isAdded() && getActivity() != null) {
                            // The dismissal can happen after the fragment is detached, when
                            // getActivity() would be null; the guard skips the chained tooltip in
                            // that case.
                            buffetTooltip = new SimpleTooltip.Builder(getActivity())
                                    .anchorView(buffetIcon)
                                    .backgroundColor(getContext().getResources().getColor(LibResources.ColorIds.tooltipBackground))
                                    .arrowColor(getContext().getResources().getColor(LibResources.ColorIds.tooltipBackground))
                                    .margin(getContext().getResources().getDimension(AppResources.DimenIds.tooltipMargin))
                                    .text(timeText)
                                    .gravity(Gravity.BOTTOM)
                                    .animated(true)
                                    .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                        @Override
                                        public void onDismiss(SimpleTooltip tooltip) {
                                            timerShown = true;
                                            SharedPreferenceUtils.setShowTimerTooltip(getActivity(), false);
                                        }
                                    })
                                    .transparentOverlay(false)
                                    .build();
                            buffetTooltip.show();
                            // Written again after the chained tooltip is shown, so the ads-tooltip
                            // flag stays false.
                            SharedPreferenceUtils.setShowTooltip(getActivity(), false);
                        }
                    }
                })
                .transparentOverlay(false)
                .build();
        adsTooltip.show();

    }

    /**
     * Recomputes the timer text, wires the icon taps, and on the first call only may show tooltips
     * automatically. Always marks the data as loaded, even when buffetIcon is null.
     */
    public void showTimeIcon(boolean visibility) {
        Logger.e("pzd31", "time icon first");
        if (buffetIcon != null) {
            FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getConfig();
            timeText = getContext().getString(AppResources.StringIds.freeTimeTooltip);
            if (timeText.contains(freeTimeUnit)) {

                if (freemiumConfig != null) {
                    timeText = timeText.replace(freeTimeUnit, DateUtils2.formatElapsedTime(freemiumConfig.getDisplayVipFreeTime()));
                } else {
                    timeText = getContext().getString(AppResources.StringIds.freeTimeTooltipFallback);
                }
            }

            // adsIcon is dereferenced without a null check; only buffetIcon is checked above.
            adsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap builds a new tooltip and replaces the field, so only the latest one
                    // can be dismissed by onConfigurationChanged.
                    adsTooltip = new SimpleTooltip.Builder(getActivity())
                            .anchorView(adsIcon)
                            .backgroundColor(getContext().getResources().getColor(LibResources.ColorIds.tooltipBackground))
                            .arrowColor(getContext().getResources().getColor(LibResources.ColorIds.tooltipBackground))
                            .margin(getContext().getResources().getDimension(AppResources.DimenIds.tooltipMargin))
                            .text(getContext().getString(AppResources.StringIds.adsTooltipText))
                            .gravity(Gravity.BOTTOM)
                            .animated(true)
                            .transparentOverlay(false)
                            .build();
                    adsTooltip.show();
                }
            });
            buffetIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads timeText at tap time, so a later showTimeIcon call changes what this
                    // tooltip says.
                    buffetTooltip = new SimpleTooltip.Builder(getActivity())
                            .anchorView(buffetIcon)
                            .backgroundColor(getContext().getResources().getColor(LibResources.ColorIds.tooltipBackground))
                            .arrowColor(getContext().getResources().getColor(LibResources.ColorIds.tooltipBackground))
                            .margin(getContext().getResources().getDimension(AppResources.DimenIds.tooltipMargin))
                            .text(timeText)
                            .gravity(Gravity.BOTTOM)
                            .animated(true)
                            .transparentOverlay(false)
                            .build();
                    buffetTooltip.show();
                }
            });
            if (visibility) {
                // The automatic tooltips only appear on the first call
                if (!dataLoaded) {
                    // With the ads flag set, the ads-then-timer chain runs; otherwise the timer
                    // tooltip shows only if its own flag is set; with neither flag set no tooltip
                    // appears automatically.
                    if (SharedPreferenceUtils.isShowTooltip(getActivity())) {
                        Logger.e("pzd31", "show tooltip");
                        showTooltip();
                    } else {
                        if (SharedPreferenceUtils.isShowTimerTooltip(getActivity()) && !SharedPreferenceUtils.isShowTooltip(getActivity())) {
                            Logger.e("pzd31", "show only time ");
                            showTimerTooltip();
                        }
                    }
                }
                Logger.e("pzd31", "time not gone");
                // Visibility is applied on every call, unlike the tooltips, which depend on
                // dataLoaded.
                buffetIcon.setVisibility(View.VISIBLE);
            } else {
                Logger.e("pzd31", "time gone");
                buffetIcon.setVisibility(View.GONE);
            }
        }
        dataLoaded = true;
    }

    @Override
    protected void setButtonVisibility() {
        super.setButtonVisibility();
    }

    @Override
    public void showBuffetContainer(boolean isVisible) {
        if(isVisible) {
            boolean isLoggedIn = UserSession2.getInstance().getSession().isRegistered();
            // Example: a logged-in user who does not own a freemium title, with time extension
            // enabled, matches neither branch and the container is left as it is.
            if((isLoggedIn && isOwned()) || !isFreemium()) {
                super.showBuffetContainer(true);
            } else if(!FreemiumManager.getInstance().isTimeExtendEnabled() && isLoggedIn) {
               // Animates only when the cross-sale data is loaded and the container is not yet
               // visible, so repeated calls do not replay the animation.
               if(buffetLoaded && buffetContainer.getVisibility() != View.VISIBLE) animateCrossSale(buffetContainer);
            }
        } else {
            super.showBuffetContainer(false);
        }
    }

    @Override
    public void readNow() {
        super.readNow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.e("pzd31","screen changed");
        // Open tooltips are dismissed on rotation because their anchor positions become invalid.
        // The checks overlap, and the final block dismisses any tooltip still showing in
        // buffetTooltip.
        if (adsTooltip != null && buffetTooltip != null) {
            Logger.e("pzd31", "ssfasfewfrwfff");
            if (adsTooltip.isShowing()) {
                Logger.e("pzd28", "screen changed and ads show");
                adsTooltip.dismiss();
            } else if (buffetTooltip.isShowing()) {
                Logger.e("pzd31", "ssfffsdfswfrewfrf");
                Logger.e("pzd28", "screen changed and timer show");
                buffetTooltip.dismiss();
            }
            if (buffetTooltip.isShowing()) {
                Logger.e("pzd31", "ssffff");
                buffetTooltip.dismiss();
            }
        } else if (adsTooltip != null){
            if (adsTooltip.isShowing()) {
                Logger.e("pzd28", "screen changed and ads show");
                adsTooltip.dismiss();
            }
        }
        if (buffetTooltip != null) {
            Logger.e("pzd31", "sssss");
            if (buffetTooltip.isShowing()) {
                buffetTooltip.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting dataLoaded here lets the first showTimeIcon call after creation show the
        // automatic tooltips.
        freemiumConfig = FreemiumManager.getInstance().getConfig();
        dataLoaded = false;
    }

    /**
     * A null detailModel counts as not freemium, which makes showBuffetContainer(true) show the
     * container through the superclass.
     */
    private boolean isFreemium() {
        return detailModel != null && detailModel.isFreemium();
    }
}
