/*
 * Bundles a magazine, one of its issues, a list of price offers and an integer index, all set in
 * the constructor and read through getters. The fields are package-visible, so classes in this
 * package can also read or change them directly.
 */
package melnevex.lib.v3.reader.pdf.data;

import java.util.List;

import melnevex.lib.v3.data.MagazineInfo;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.v3.data.PriceOffer;

public class MagazineContext {
    MagazineInfo magazine;
    MagazineIssueInfo issue;
    List<PriceOffer> entries;
    int index;

    public MagazineContext(MagazineInfo magazine, MagazineIssueInfo issue, List<PriceOffer>  entries, int index) {
        this.magazine = magazine;
        this.issue = issue;
        this.entries = entries;
        this.index = index;
    }

    public MagazineInfo getMagazine() {
        return magazine;
    }

    public MagazineIssueInfo getIssue() {
        return issue;
    }

    public int getIndex() {
        return index;
    }

    public List<PriceOffer> getEntries() {
        return entries;
    }
}
