/*
 * Holds a list of UserMatchingLibraryInfo entries for a ModelBase request typed on
 * CollectionLibraryCore, and can flatten such a list into one HashMap per collection. Each map
 * pairs the collection's id, shelf name, sync time and status with the issue codes of that
 * collection's detail entries, and the maps keep the order of the input list.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore;
import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;

public class CollectionLibrarySyncRequest extends ModelBase<CollectionLibraryCore> {
    private List<UserMatchingLibraryInfo> listInfo;
    public CollectionLibrarySyncRequest(String baseUrl, String token, String apiKey, List<UserMatchingLibraryInfo> listInfo) {
        this.listInfo = listInfo;
    }

    /**
     * Returns a new list with one map per input entry, in input order. An empty input gives an
     * empty list, and a null input or a null detail list throws NullPointerException from the
     * for-each loop.
     */
    private ArrayList<HashMap<String, Object>> convertToArrayHashmap(List<UserMatchingLibraryInfo> libraryInfos) {
        ArrayList<HashMap<String, Object>> result = new ArrayList<>();
        // set up hashmap of request [{"CollectionId":454,"collectionName":"xyz k2 k no k ab","actionTimeUtc":"3 aug 2016","action":"1","BookCodes":["abc","xyz"]},{"CollectionId":251,"collectionName":"10 Fields","actionTimeUtc":"18 aug 2016","action":"3","BookCodes":["ut314v1","ut336v1"]}]
        for (UserMatchingLibraryInfo libraryInfo :
                libraryInfos) {
            HashMap<String, Object> hashMap = new HashMap<>();

            // Issue codes keep the order of the detail list, so two detail entries give a
            // two-element BookCodes list.
            ArrayList<String> bookcodes = new ArrayList<>();
            for (CollectionDetailInfo detailInfo : libraryInfo.getCollectionDetailInfoList()) {
                bookcodes.add(detailInfo.getIssueCode());
            }

            // The key casing is mixed and is written exactly as shown, so a renamed key changes
            // what a reader of the map finds.
            hashMap.put("CollectionId", libraryInfo.getCollectionId());
            hashMap.put("collectionName", libraryInfo.getShelfName());
            hashMap.put("actionTimeUtc", libraryInfo.getSyncTimeUtc());
            // The status goes in as the decimal string of its value, so a status whose getValue()
            // returns 3 becomes "3".
            hashMap.put("action", String.valueOf(libraryInfo.getStatus().getValue()));
            hashMap.put("BookCodes", bookcodes);

            result.add(hashMap);
        }
        return result;
    }

}
