/*
 * Callbacks a package card raises: a tap on the package itself, or on its first or second price,
 * each with the card's position.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package;

import model.BuffetPackageInfo;

public interface BuffetPackageItemListener {
    void onPackageClick(int position);
    void onFirstPriceClick(BuffetPackageInfo packageInfo, int position);
    void onSecondPriceClick(BuffetPackageInfo packageInfo, int position);
}
