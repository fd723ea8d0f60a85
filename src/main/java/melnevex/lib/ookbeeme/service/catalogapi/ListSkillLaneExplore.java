/*
 * Turns the "widgets" array into ExploreItems, either as a bare list or wrapped in a
 * MagazineGroupInfo titled "Explore". Both paths call toExploreItem on each widget in order.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ListSkillLaneExplore {

    @SerializedName("widgets")
    private List<SkillLaneExplore> widgets;

    /**
     * Builds a new list on each call. widgets must have been set, since a null list throws
     * NullPointerException at size().
     */
    public List<ExploreItems>getList(){
        List<ExploreItems> a = new ArrayList<>();
        for(int i = 0 ; i < getWidgets().size() ; i++){
            ExploreItems temp = getWidgets().get(i).toExploreItem();
            a.add(temp);
        }
        return a;
    }
    /**
     * The converted items go into the group's explore list through setList, not its magazine list,
     * so readers get them from getList on the result.
     */
    public MagazineGroupInfo toMagazineGroupInfo(){
        MagazineGroupInfo toReturn = new MagazineGroupInfo();
        List<ExploreItems> a = new ArrayList<>();
        for(int i = 0 ; i < getWidgets().size() ; i++){
            ExploreItems temp = getWidgets().get(i).toExploreItem();
            a.add(temp);
        }
        toReturn.setList(a);
        toReturn.setDisplayText("Explore");
        return toReturn;
    }

    public List<SkillLaneExplore> getWidgets() {
        return widgets;
    }
    public void setWidgets(List<SkillLaneExplore> widgets) {
        this.widgets = widgets;
    }

}
