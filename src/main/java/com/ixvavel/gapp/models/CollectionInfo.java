/*
 * A row of the "collection" table that is also read from JSON with id and name; the int id is the
 * primary key, so a payload without id maps to 0.
 */
package com.ixvavel.gapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "collection")
public class CollectionInfo implements Serializable {
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    protected int id;

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    protected String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Builds the text by hand, e.g. id 3 and name Kids give {id:3, name:Kids}.
        return "{id:"+getId()+", name:"+ getName()+'}';
    }
}
