/*
 * Compares two magazine lists by magazine code and records codes added and removed; the result
 * lists are never cleared, so repeated diff calls accumulate.
 */
package melnevex.lib.service;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.MagazineInfo;

public class MagazineListDiff {
    private List<String> added = new ArrayList<String>();
    private List<String> removed = new ArrayList<String>();

    /**
     * Codes of newValues that are not in oldValues go to added, and codes of oldValues that are
     * not in newValues go to removed.
     */
    public void diff(List<MagazineInfo> oldValues, List<MagazineInfo> newValues) {
        // Nested scans make this quadratic in the list sizes; a code repeated in newValues and
        // absent from oldValues is added once for each repeat.
        int count = oldValues.size();
        List<String> newCodes = new ArrayList<String>();
        for (int i = 0, totalSize = newValues.size(); i < totalSize; i++) {
            MagazineInfo newIssue = newValues.get(i);
            newCodes.add(newIssue.getMagazineCode());
            boolean found = false;
            for (int j = 0; j < count; j++) {
                MagazineInfo oldIssue = oldValues.get(j);

                if (newIssue.getMagazineCode().equals(
                        oldIssue.getMagazineCode())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                added.add(newIssue.getMagazineCode());
            }
        }

        // Old codes are checked against newCodes from the first loop, so a code repeated in
        // oldValues is reported once for each repeat.
        for (int j = 0; j < count; j++) {
            String oldCode = oldValues.get(j).getMagazineCode();
            if (!newCodes.contains(oldCode)) {
                removed.add(oldCode);
            }
        }
    }

    /**
     * Returns the live list, so callers see later diff calls append to it.
     */
    public List<String> getRemoved() {
        return removed;
    }

    public List<String> getAdded() {
        return added;
    }

}
