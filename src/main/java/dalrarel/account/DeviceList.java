package dalrarel.account;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Device list bound from the "items" key; starts empty, so getItems is non-null before binding.
 */
public class DeviceList {
    @JsonProperty("items")
    private List<DeviceInfo> items;

    public DeviceList() {
        items = new ArrayList<>();
    }

    public List<DeviceInfo> getItems() {
        return items;
    }

}
