/*
 * Maps the answer listing the user's registered devices: the ApiResponse wrapper carries a Devices
 * body, whose "list" field Gson fills with RegisteredDevice entries.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import device.RegisteredDevice;
import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of the user's registered devices.
 */
public class ProfileResult extends ApiResponse<ProfileResult.Devices> {

    public static class Devices {
        @SerializedName("list")
        private List<RegisteredDevice> list;

        /**
         * Returns null when the answer has no "list" field, since no shown code assigns it.
         */
        public List<RegisteredDevice> getList() {
            return list;
        }
    }
}
