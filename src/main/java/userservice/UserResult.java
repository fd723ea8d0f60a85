package userservice;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the course service's user and consent endpoints: the data asked for.
 */
public class UserResult<T> {

    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
