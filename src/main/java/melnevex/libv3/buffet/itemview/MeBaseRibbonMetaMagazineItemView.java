/*
 * Ribbon item view for MetaMagazineInfo. Its applyInfo hook loads the cover URL through the base
 * class's loadCover and passes the info's permission level and isDisney flag, so the matching
 * badge is chosen.
 */
package melnevex.libv3.buffet.itemview;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;

public abstract class MeBaseRibbonMetaMagazineItemView extends MeBaseItemView<MetaMagazineInfo> {
    public MeBaseRibbonMetaMagazineItemView(Context context, DisplayImageOptions displayOptions) {
        super(context,displayOptions);
    }

    @Override
    protected void applyInfo(MetaMagazineInfo info) {
        int pLvl = info.getPermissionLevel();
        boolean isDisneySimba = info.isDisney();

        loadCover(info.getCoverImageUrl(),pLvl,isDisneySimba);
    }


}
