/*
 * Passes follow information together with the position of the affected item.
 */
package melnevex.libv3.interfaceclass;

import melnevex.libv3.service.shop.GetUserFollowInfo;

public interface UserFollowListener {
    void onFollowResult(GetUserFollowInfo info, int positionItem);
}
