package discover;

import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineGroupInfo;

/**
 * Told when the user asks to see the whole of a discover row: the row's group, the items it
 * holds, its label and its position on the screen.
 */
public interface SeeAllListener {

    void onSeeAll(MagazineGroupInfo group, ListMagazine magazines, String label, int rowNo);
}
