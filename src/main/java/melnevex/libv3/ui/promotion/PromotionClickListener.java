/*
 * Callback an adapter uses to report a tap on the promotion at a given list position.
 */
package melnevex.libv3.ui.promotion;

import android.view.View;

public interface PromotionClickListener {
    void onPromotionClick(View view, int position);
}
