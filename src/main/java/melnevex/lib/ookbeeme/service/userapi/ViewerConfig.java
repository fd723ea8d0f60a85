/*
 * Holds the right-to-left reading flag, filled by Gson or by the JSONObject constructor, and
 * written back by toJson under the same "isRtl" key.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewerConfig {
    @SerializedName("isRtl")
    private boolean rtl;

    public ViewerConfig(){

    }
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try{
            json.put("isRtl",rtl);
        }catch (JSONException e){

        }
        return json;
    }
    /**
     * getBoolean throws on a missing or unreadable "isRtl", which is caught and leaves rtl false;
     * a null obj throws NullPointerException.
     */
    public ViewerConfig(JSONObject obj){
        try {
            rtl = obj.getBoolean("isRtl");
        }catch (JSONException e){

        }
    }

    public boolean isRtl() {
        return rtl;
    }
}
