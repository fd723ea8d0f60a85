/*
 * Result of marking a message read, filled by Gson from "isSuccess" and "userMessage", or from an
 * org.json object with the same keys.
 */
package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class SubmitMessageReadInfo
{
    @SerializedName("isSuccess")
    private boolean isSuccess;
    
    @SerializedName("userMessage")
    private String  userMessage;
    
    public SubmitMessageReadInfo(){}
    
    /**
     * optBoolean gives false and optString gives "" for a missing key, so this path never leaves
     * userMessage null, unlike Gson or the empty constructor.
     */
    public SubmitMessageReadInfo(JSONObject rootObject){
        this.isSuccess = rootObject.optBoolean("isSuccess");
        this.userMessage = rootObject.optString("userMessage");
    }
    
    public String getUserMessage()
    {
        return userMessage;
    }
    
    public boolean isSuccess()
    {
        return isSuccess;
    }
    
    public void setSuccess(boolean isSuccess)
    {
        this.isSuccess = isSuccess;
    }
    
    public void setUserMessage(String userMessage)
    {
        this.userMessage = userMessage;
    }
    
    
    
}
