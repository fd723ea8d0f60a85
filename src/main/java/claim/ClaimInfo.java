package claim;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an offer claim: the service claimed on, what the claim rests on (a shared post, an
 * invited friend or an offer code), the access token of that service and the device claiming.
 */
public class ClaimInfo {

    @SerializedName("service")
    private String service;
    @SerializedName("postId")
    private String postId;
    @SerializedName("friendId")
    private String friendId;
    @SerializedName("offerCode")
    private String offerCode;
    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("devicePath")
    private String devicePath;

    public void setService(String service) {
        this.service = service;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDevicePath(String devicePath) {
        this.devicePath = devicePath;
    }
}
