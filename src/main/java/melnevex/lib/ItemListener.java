package melnevex.lib;

import issue.IssueInfo;

/**
 * Receives the replacement IssueInfo whenever an item's info changes.
 */
public interface ItemListener {
    void onInfoChanged(IssueInfo newInfo);
}
