/*
 * Groups one magazine issue with a list of issues. The list starts as an empty ArrayList.
 * setListInfo stores the caller's list itself, so later changes made through either side show in
 * both.
 */
package melnevex.lib.data;

import java.util.ArrayList;
import java.util.List;
import melnevex.lib.v3.data.MagazineIssueInfo;

public class GroupMagazineIssueInfo {
    private MagazineIssueInfo _magazineIssueInfo;
    private List<MagazineIssueInfo> _listInfo = new ArrayList<MagazineIssueInfo>();

    public List<MagazineIssueInfo> getListInfo() {
        return _listInfo;
    }

    public MagazineIssueInfo getMagazineIssueInfo() {
        return _magazineIssueInfo;
    }

    public void setListInfo(List<MagazineIssueInfo> listInfo) {
        this._listInfo = listInfo;
    }

    public void setMagazineIssueInfo(MagazineIssueInfo magazineIssueInfo) {
        this._magazineIssueInfo = magazineIssueInfo;
    }
}
