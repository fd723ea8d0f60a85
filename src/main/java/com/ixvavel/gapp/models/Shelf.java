/*
 * A tree of shelves, each with a name, title, image, optional subsections and a lane list that
 * code sets through setLanes. getAllLanes gathers lanes from the whole tree, while
 * getFeaturedTitles and getSubsectionNames read only the direct subsections. getFeaturedTitles
 * also inserts a #hero subsection when none exists, which changes what later calls see.
 */
package com.ixvavel.gapp.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Shelf implements Serializable {
    @SerializedName("img")
    public String image;
    @SerializedName("subs")
    public List<Shelf> subsections;
    @SerializedName("name")
    public String name;
    @SerializedName("ttl")
    public String title;

    /**
     * Has no SerializedName name, so it is filled only by the constructor or by code, not by that name from
     * JSON.
     */
    public boolean featured;


    /**
     * A null list is skipped by the tree walk.
     */
    private List<LaneInfo> lanes;
    public static final String HERO_SHELF_KEY = "#hero";
    public static final String PICK_SHELF_KEY = "#pick";
    public static final String ALL_SHELF_KEY = "#all";
    public static final String PROMOTE_SHELF_KEY = "##promote";
    public static final String NEW_RELEASE_SHELF_KEY = "#new-release";

    /**
     * Compares names case-sensitively; subsections and every subsection name must be non-null.
     */
    private boolean containsSubsection(String name)
    {
        for(Shelf s : subsections) {
            if (s.name.equals(name))
                return true;
        }
        return false;
    }
    /**
     * Pre-order walk: a shelf's own lanes go first, then each subsection's in list order, e.g.
     * root [a] with child [b] and grandchild [c] gives [a, b, c]; each tree level adds one stack
     * frame.
     */
    private void collectLanes(Shelf rootShelf, List<LaneInfo> result)
    {
        if(rootShelf.lanes!=null)
            result.addAll(rootShelf.lanes);
        if(rootShelf.subsections == null)
            return;
        for(Shelf subSection : rootShelf.subsections)
        {
            collectLanes(subSection, result);
        }
    }
    public List<LaneInfo> getAllLanes(){
        ArrayList<LaneInfo> result = new ArrayList<>();
        collectLanes(this, result );
        return result;
    }

    /**
     * Returns null when there are no subsections. Otherwise, on first use, it inserts at index 0 a
     * #hero shelf titled name + " #hero" that carries this shelf's featured flag, then returns the
     * titles of the featured subsections in list order, so the hero title is first when this shelf
     * is featured.
     */
    public List<String> getFeaturedTitles(){
        if(subsections==null)
            return null;
        if(!this.containsSubsection(HERO_SHELF_KEY)){
            subsections.add(0,new Shelf(HERO_SHELF_KEY, name+" "+ HERO_SHELF_KEY, featured));
        }
        List<String> featuredNames = new ArrayList<>();
        for(Shelf s :subsections){
            if(s.featured)
                featuredNames.add(s.title);
        }
        return featuredNames;
    }


    /**
     * Direct children only, in list order, including any #hero entry added by getFeaturedTitles.
     */
    public List<String> getSubsectionNames(){
        if(subsections==null)
            return  null;
        List<String> subsectionNames = new ArrayList<>();
        for(Shelf s :subsections){
            subsectionNames.add(s.name);
        }
        return subsectionNames;
    }
    public Shelf() {
    }

    public Shelf(String name, String title, boolean featured) {
        this.name = name;
        this.title = title;
        this.featured = featured;

    }

    public List<LaneInfo> getLanes() {
        return lanes;
    }
    public void setLanes(List<LaneInfo> lanes) {
        this.lanes = lanes;
    }

    @Override
    public String toString() {
        return name;
    }
}
