/*
 * Gson ListHolder over explore items that can also be turned into a MagazineGroupInfo labelled
 * Explore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListExplore implements ListHolder<ExploreItems> {

    @SerializedName("items")
    private List<ExploreItems> exploreitems = new ArrayList<ExploreItems>();

    /**
     * Copies the items into a new list, so later changes to this holder's list leave the group
     * unchanged while the item objects stay shared; a null list set through setList makes addAll
     * throw NullPointerException.
     */
    public MagazineGroupInfo toMagazineGroupInfo(){
        MagazineGroupInfo magazineGroupInfo = new MagazineGroupInfo();

        List<ExploreItems> listExploreItems = new ArrayList<>();
        listExploreItems.addAll(getList());

        magazineGroupInfo.setList(listExploreItems);
        magazineGroupInfo.setDisplayText("Explore");

        return magazineGroupInfo;
    }
    @Override
    public List<ExploreItems> getList() {
        return exploreitems;
    }

    @Override
    public void setList(List<ExploreItems> list) {
        this.exploreitems = list;
    }

}
