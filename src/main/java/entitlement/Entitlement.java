package entitlement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A right the user's account holds, named by its code (compared without case).
 */
public class Entitlement implements Serializable {

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
