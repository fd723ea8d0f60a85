package request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a token refresh: the refresh token, the client's private pin and the additional
 * value the service asks for.
 */
public class RefreshRequest {

    @SerializedName("refreshToken")
    private String refreshToken;
    @SerializedName("clientPrivatePin")
    private int clientPrivatePin;
    @SerializedName("additional")
    private String additional;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getClientPrivatePin() {
        return clientPrivatePin;
    }

    public void setClientPrivatePin(int clientPrivatePin) {
        this.clientPrivatePin = clientPrivatePin;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }
}
