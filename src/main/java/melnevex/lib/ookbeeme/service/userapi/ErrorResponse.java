/*
 * Holds an error's code and title. Jackson fills it through the annotated fields, or the
 * JSONObject constructor does, and toJson writes it back.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse {
    @JsonProperty(value="code")
    private String code;
    @JsonProperty(value="title")
    private String title;

    public ErrorResponse(){

    }
    /**
     * A null code or title leaves that key out, since org.json's put removes a key given null; put
     * errors are swallowed.
     */
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try{
            json.put("code",code);
            json.put("title",title);
        }catch (JSONException e){

        }
        return json;
    }
    /**
     * getString throws on a missing key, which is caught; if "code" is missing, "title" is never
     * read, so both stay null.
     */
    public ErrorResponse(JSONObject jsonObject){
        try{
            code = jsonObject.getString("code");
            title = jsonObject.getString("title");

        }catch (JSONException e){

        }

    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

}
