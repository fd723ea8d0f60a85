/*
 * Gson target for one collection sent by the server. It carries the collection's id, owner
 * account, name, type, sync and creation timestamps, and its book details. Every field is read
 * only through getters.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CollectionLibraryInfo {
    @SerializedName("accountId")
    private int accountId;
    @SerializedName("id")
    private int id;
    @SerializedName("collectionName")
    private String collectionName;
    @SerializedName("collectionType")
    private int collectionType;
    @SerializedName("syncTimeUtc")
    private String syncTimeUtc;
    @SerializedName("dateCreatedUtc")
    private String dateCreatedUtc;
    /**
     * Each element of the details array becomes a CollectionDetailInfo with no parent link set.
     * This list is null when the details key is absent.
     */
    @SerializedName("details")
    private List<CollectionDetailInfo> collectionDetailInfoList;

    public int getAccountId() {
        return accountId;
    }

    public List<CollectionDetailInfo> getCollectionDetailInfoList() {
        return collectionDetailInfoList;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public String getDateCreatedUtc() {
        return dateCreatedUtc;
    }

    public int getId() {
        return id;
    }

    public String getSyncTimeUtc() {
        return syncTimeUtc;
    }
}
