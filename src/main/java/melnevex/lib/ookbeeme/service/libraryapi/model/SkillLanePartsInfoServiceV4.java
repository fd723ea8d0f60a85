/*
 * Holds one course part: its id, name, parent course id, position and chapter lessons. All ids and
 * the position are kept as strings exactly as sent.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import model.CourseLesson;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SkillLanePartsInfoServiceV4 implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("course_id")
    private String courseID;
    @SerializedName("position")
    private String position;
    @SerializedName("chapters")
    private List<CourseLesson> chapters;

    /**
     * Returns the lessons as Gson built them, or null when the key is absent.
     */
    public List<CourseLesson> getChapters() {
        return chapters;
    }

    public String getCourseID() {
        return courseID;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

}
