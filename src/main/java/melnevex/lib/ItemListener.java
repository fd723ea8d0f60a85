/*
 * Single callback that hands over a replacement IssueInfo.
 */
package melnevex.lib;

import app.magazine2.IssueInfo;

public interface ItemListener {
    void onInfoChanged(IssueInfo newInfo);
}
