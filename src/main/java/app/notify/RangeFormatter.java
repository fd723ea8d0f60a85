/*
 * Formats an inclusive span of integers as a compact list of ranges that leaves out excluded
 * values, and also holds a comma joiner and a push-registration URL lookup. formatRanges builds
 * its text one number at a time, editing the tail of the string so that a run of consecutive
 * numbers grows into one range.
 */
package app.notify;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import melnevex.lib.service.ServiceUrls;

public class RangeFormatter {
    private static final String GET_TOKEN_PATH = "app/%s/user/%s/gcm/deviceToken/%s";
    private static final String AUTH = "auth";

    /**
     * Puts commas only between items; for example, [a, b, c] gives "a,b,c", and an empty list
     * gives "".
     */
    private String joinWithComma(List<String> list) {
        String result = "";
        boolean first = true;
        Iterator<String> iterator = list.iterator();
        while(iterator.hasNext()) {
            String item = iterator.next();
            if(first) {
                result = result + item;
                first = false;
            }
            else {
                result = result + "," + item;
            }
        }

        return result;
    }

    // Lists the numbers from storeIndex to lastIndex that are not in the given list,
    // joining consecutive ones into ranges, e.g. "1-3,5".
    public static String formatRanges(int storeIndex, int lastIndex, ArrayList<Integer> excluded)
    {
        int index;
        // The leading space marks that no number has been written yet; it is stripped at the end.
        String result = " ";
        int current = storeIndex;
        while(current <= lastIndex)
        {
            boolean missing = true;
            index = 0;
            // Every entry of the exclusion list is checked.
            while(index < excluded.size())
            {
                if(current == excluded.get(index).intValue()) {
                    missing = false;
                    break;
                }

                ++index;
            }

            if(missing) {
                // Only the marker is present, so this is the first number written.
                if(result.endsWith(" ")) {
                    result = result + String.valueOf(current);
                }
                else {
                    int previous = current - 1;
                    // An open range that ends at previous is extended; for example, "1-2" with 3
                    // becomes "1-3".
                    if(result.endsWith("-" + String.valueOf(previous))) {
                        result = result.replace("-" + String.valueOf(previous), "-" + String.valueOf(current));
                    }
                    else if(result.endsWith("," + String.valueOf(previous))) {
                        // A lone number after a comma starts a range; for example, "1-3,5" with 6
                        // becomes "1-3,5-6".
                        result = result.replace("," + String.valueOf(previous), "," + String.valueOf(previous) + "-" + String.valueOf(current));
                    }
                    else if(result.endsWith(" " + String.valueOf(previous))) {
                        // The first lone number, still behind the marker, becomes a range and the
                        // space is used up; for example, " 1" with 2 gives "1-2".
                        result = result.replace(" " + String.valueOf(previous), String.valueOf(previous) + "-" + String.valueOf(current));
                    }
                    else {
                        // previous was excluded, so a new item starts after a comma.
                        result += "," + String.valueOf(current);
                    }
                }
            }

            ++current;
        }

        // Removes the marker; if no number was written, for example because storeIndex is above
        // lastIndex or every value is excluded, the result is "".
        return result.replaceAll(" ", "");
    }

    private String getApiKey() {
        return ServiceUrls.getPushRegServiceUrl();
    }
}
