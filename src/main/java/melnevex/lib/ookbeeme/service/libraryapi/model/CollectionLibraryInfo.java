package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.util.List;

import k5.c_2;

/**
 * One collection as returned by the server, with its books in details; the list may be null if the
 * key is absent.
 */
public class CollectionLibraryInfo {
    @c_2("accountId")
    private int accountId;
    @c_2("id")
    private int id;
    @c_2("collectionName")
    private String collectionName;
    @c_2("collectionType")
    private int collectionType;
    @c_2("syncTimeUtc")
    private String syncTimeUtc;
    @c_2("dateCreatedUtc")
    private String dateCreatedUtc;
    @c_2("details")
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
