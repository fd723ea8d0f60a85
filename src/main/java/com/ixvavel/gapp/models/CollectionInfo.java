package com.ixvavel.gapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import k5.c_2;

/**
 * Collection row whose id is both the JSON id and the database primary key.
 */
@DatabaseTable(tableName = "collection")
public class CollectionInfo implements Serializable {
    @c_2("id")
    @DatabaseField(columnName = "id", id = true)
    protected int id;

    @c_2("name")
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
        return "{id:"+getId()+", name:"+ getName()+'}';
    }
}
