/*
 * Number and dimension helpers: locale-grouped numbers, compact K and M abbreviations, and
 * dp-to-pixel conversion.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.util.TypedValue;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatUtils {

    public static String formatNumber(float number) {
        NumberFormat myFormatter = NumberFormat.getNumberInstance();
        return myFormatter.format(number);
    }

    /**
     * Keeps at most one decimal. For example, 1500 gives "1.5K", and 999999 gives 999.999, which
     * rounds to "1,000K".
     */
    public static String formatCompact(float number) {
        DecimalFormat myFormatter = new DecimalFormat("#,###,###,###,###.#");
        String numString;

        if (number < 1000)
            numString = myFormatter.format(number);
        else if (number < 1000000)
            numString = myFormatter.format(number / 1000) + "K";
        else
            numString = myFormatter.format(number / 1000000) + "M";

        return numString;
    }

    /**
     * Rounds up, so 1dp at density 1.5 gives 1.5 and then 2 pixels.
     */
    public static int dpToPx(Context context, float dp) {
        return (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

}
