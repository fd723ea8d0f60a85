/*
 * Holds one course's id, name and ordered list of parts from JSON. It is Serializable so it can be
 * passed whole.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SkillLaneCourseInfo implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("parts")
    private List<SkillLanePartsInfoServiceV4> parts;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when the JSON had no parts key.
     */
    public List<SkillLanePartsInfoServiceV4> getParts() {
        return parts;
    }
}
