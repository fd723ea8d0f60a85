/*
 * Links one isbn to one collection in the "collection_lane" table, so the same book in two
 * collections becomes two rows; its primary key comes from computeKey rather than from a setter.
 */
package com.ixvavel.gapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "collection_lane")
public class CollectionLane implements Serializable {

    @DatabaseField(columnName = "isbn")
    protected String isbn;
    @DatabaseField(columnName = "collection_id")
    protected int collectionId;

    @DatabaseField(columnName = "id", id = true)
    protected String laneKey;

    public int getCollectionId() {

        return collectionId;
    }

    /**
     * Key is collectionId/isbn, e.g. 5 and "978" give "5/978"; no other member here fills laneKey.
     */
    public String computeKey(){
        laneKey = collectionId+"/"+isbn;
        return laneKey;
    }


    public String getIsbn() {
        return isbn;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }
}
