/*
 * Gson maps the JSON fields id and permissionLevel onto two private integer fields.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class PlanInfo {

    @com.google.gson.annotations.SerializedName("id")
    private int id;

    @com.google.gson.annotations.SerializedName("permissionLevel")
    private int permissionLevel;

    public PlanInfo() {

    }

}
