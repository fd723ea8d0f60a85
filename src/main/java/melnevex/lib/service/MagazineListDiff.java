package melnevex.lib.service;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.MagazineInfo;

public class MagazineListDiff {
    private List<String> added = new ArrayList<String>();
    private List<String> removed = new ArrayList<String>();

    /**
     * Goes through newValues only: codes that are also in oldValues go to added, and the others go
     * to removed.
     */
    public void diff(List<MagazineInfo> oldValues, List<MagazineInfo> newValues) {
        // Old entries missing from newValues never appear in either list.
        int count = oldValues.size();
        // Results add onto earlier calls, since the lists are never cleared.
        for (int i = 0, totalSize = newValues.size(); i < totalSize; i++) {
            MagazineInfo newIssue = newValues.get(i);
            boolean found = false;
            for (int j = 0; j < count; j++) {
                MagazineInfo oldIssue = oldValues.get(j);

                if (newIssue.getMagazineCode().equals(
                        oldIssue.getMagazineCode())) {
                    added.add(newIssue.getMagazineCode());
                    found = true;
                    break;
                }
            }

            if (!found) {
                removed.add(newIssue.getMagazineCode());
            }
        }
    }

    public List<String> getRemoved() {
        return removed;
    }

    public List<String> getAdded() {
        return added;
    }

}
