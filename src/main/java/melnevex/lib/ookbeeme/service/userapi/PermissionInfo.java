/*
 * Holds a user's permission state: level, offline-access lifetime, Disney-content flag, server
 * time, a permitted flag with its duration, an update flag, and lists of permissions and roles.
 * Gson fills every field by its @SerializedName key. The JSONObject constructor and toJson read
 * and write only the first four fields, under the key constants, so an object passed through
 * toJson and back keeps just those four.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PermissionInfo {
    /**
     * These keys are shared by toJson and the JSONObject constructor so the two match each other;
     * Gson uses the names on the fields instead.
     */
    private static final String PERMISSION_LEVEL_KEY = "permisisonLevel";
    private static final String OFFLINE_ACCESS_KEY  =  "offlineAccessLifeTimeInSecodes";
    private static final String HAS_DISNEY_ACCESS_KEY  =  "hasDisneyContentAccess";
    private static final String SERVER_TIME_KEY  =  "serverTime";
    @SerializedName("permissionLevel")
    private int permissionLevel;
    @SerializedName("offlineAccessLifetimeInSeconds")
    private int offlineAccessLifetimeInSeconds;
    @SerializedName("hasDisneyContentAccess")
    private boolean hasDisneyContentAccess;
    @SerializedName("serverTime")
    private String serverTime;
    @SerializedName("isPermitted")
    private boolean permitted;
    @SerializedName("duration")
    private int duration;
    @SerializedName("hasUpdate")
    private boolean hasUpdate;
    @SerializedName("permissions")
    private List<String> permissions;
    @SerializedName("roles")
    private List<String> roles;

    public PermissionInfo(){

    }
    /**
     * Leaves out permitted, duration, hasUpdate and both lists. A null serverTime drops its key,
     * because org.json's put removes a key given null, and any put error is swallowed.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PERMISSION_LEVEL_KEY,permissionLevel);
            jsonObject.put(OFFLINE_ACCESS_KEY,offlineAccessLifetimeInSeconds);
            jsonObject.put(HAS_DISNEY_ACCESS_KEY,hasDisneyContentAccess);
            jsonObject.put(SERVER_TIME_KEY,serverTime);
        }catch (JSONException e){

        }
        return jsonObject;
    }
    /**
     * A null input leaves every field at its default (0, false, null). Missing keys give 0, false
     * and "" through the opt getters, so serverTime becomes "" rather than null. The Gson-only
     * fields are never set here.
     */
    public PermissionInfo(JSONObject jsonObject){
        if(jsonObject == null)
            return;
        permissionLevel = jsonObject.optInt(PERMISSION_LEVEL_KEY);
        offlineAccessLifetimeInSeconds = jsonObject.optInt(OFFLINE_ACCESS_KEY);
        hasDisneyContentAccess         = jsonObject.optBoolean(HAS_DISNEY_ACCESS_KEY);
        serverTime                     = jsonObject.optString(SERVER_TIME_KEY);
    }

    public int getOfflineAccessLifetimeInSeconds() {

        return offlineAccessLifetimeInSeconds;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public String getServerTime() {
        return serverTime;
    }

    public boolean isHasDisneyContentAccess() {
        return hasDisneyContentAccess;
    }

    public void setHasDisneyContentAccess(boolean disneyContentAccess) {
        hasDisneyContentAccess = disneyContentAccess;
    }

    /**
     * Whether the server grants the access asked for (reading buffet items, the shelf).
     */
    public boolean isPermitted() {
        return permitted;
    }

    /**
     * Seconds the granted access lasts before it is asked for again.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Whether the user's permissions changed on the server since they were last read.
     */
    public boolean hasUpdate() {
        return hasUpdate;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public List<String> getRoles() {
        return roles;
    }
}
