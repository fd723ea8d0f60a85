/*
 * Shows a promotion dialog for one banner. The banner travels in the fragment's arguments.
 * bindCustomContent reads it back, picks the tablet or mobile title and description, and sets the
 * image and a package name. It then hands off to the parent's detail binding. getProductId and
 * getSku read the same banner, so a checkout click reports that banner's package id and sku.
 * Callers create the fragment with newInstance and must call setBannerInfo before the dialog binds
 * its views.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog;

import android.os.Bundle;
import android.view.View;

import config.AppConfig;
import melnevex.lib.ookbeeme.service.catalogapi.BannerPromotionInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public class BannerPromotionDialogFragment extends BaseDetailPromotionDialogFragment
{
    /**
     * Argument key shared by setBannerInfo, which writes the banner, and bindCustomContent, which
     * reads it.
     */
    private static final String BANNER_KEY = "BANNER";
    /**
     * Reloaded from the arguments in bindCustomContent, so a recreated fragment gets it back there
     * rather than from setBannerInfo.
     */
    private BannerPromotionInfo bannerInfo;

    /**
     * setBannerInfo puts bannerInfo into the arguments Bundle beside the builder, so a fragment
     * made again from saved state binds the same banner.
     */
    public static BannerPromotionDialogFragment newInstance(BasePromotionDialogFragment.Builder builder)
    {
        Bundle args = new Bundle();
        BannerPromotionDialogFragment fragment = new BannerPromotionDialogFragment();
        args.putParcelable(BaseModernDialogFragment.BUILDER_KEY, builder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindCustomContent(View rootView)
    {
        // The arguments must already hold a banner here; if setBannerInfo was never called this is
        // null and the next line throws.
        bannerInfo = (BannerPromotionInfo) getArguments().getSerializable(BANNER_KEY);
        // setTitleText is the dialog's own title and is not declared in this class or its parents
        // here; setTitle below fills the detail title that the parent class shows.
        setTitleText(getProductTitle(bannerInfo));
        setDetail(getProductDescription(bannerInfo));
        setImageUrl(bannerInfo.getImageUrl());
        // A package id matching none of the cases gives null, and the parent then hides the title
        // container.
        setTitle(resolvePackageName(bannerInfo.getPackageId()));
        // Must run after the setters above, because the parent's bindContent reads the title,
        // detail and image fields only once, at this point.
        super.bindCustomContent(rootView);
    }

    /**
     * The checks run in order and the first match wins: "premium-full" contains "full" and gets
     * the first string, while "abc-prem" gets the second. packageId must not be null.
     */
    public String resolvePackageName(String packageId)
    {
        if (packageId.contains("full"))
        {
            return AppConfig.getInstance().getContext().getString(AppResources.StringIds.E);
        }
        else if (packageId.contains("prem"))
        {
            return AppConfig.getInstance().getContext().getString(AppResources.StringIds.E2);
        }
        else if (packageId.contains("disny"))
        {
            return AppConfig.getInstance().getContext().getString(melnevex.lib.R.string.K0);
        }

        return null;
    }

    /**
     * Chooses the tablet or mobile text block by the device check, so the same banner can show
     * different wording per form factor.
     */
    private String getProductTitle(BannerPromotionInfo bannerInfo)
    {
        if (FragmentTabs.isTablet(AppConfig.getInstance().getContext()))
        {
            return bannerInfo.getDesctiption().getTablet().getProductTitle();
        }
        else
        {
            return bannerInfo.getDesctiption().getMobile().getProductTitle();
        }
    }

    private String getProductDescription(BannerPromotionInfo bannerInfo)
    {
        if (FragmentTabs.isTablet(AppConfig.getInstance().getContext()))
        {
            return bannerInfo.getDesctiption().getTablet().getProductDescription();
        }
        return bannerInfo.getDesctiption().getMobile().getProductDescription();
    }

    /**
     * Needs the Bundle that newInstance attached; on a fragment made any other way getArguments is
     * null.
     */
    public void setBannerInfo(BannerPromotionInfo bannerInfo)
    {
        this.bannerInfo = bannerInfo;
        getArguments().putSerializable(BANNER_KEY, bannerInfo);
    }

    /**
     * Read on checkout by onSecondaryClick, so bannerInfo must be set by then.
     */
    @Override
    public String getProductId()
    {
        return bannerInfo.getPackageId();
    }

    @Override
    public String getSku()
    {
        return bannerInfo.getSku();
    }
}
