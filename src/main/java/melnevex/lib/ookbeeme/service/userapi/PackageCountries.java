/*
 * Jackson model for the "packageCountries" string list. The list starts empty, and the getter
 * returns that same list object.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class PackageCountries
{
    @JsonProperty("packageCountries")
    private List<String> packageCountries = new ArrayList<String>();

    public List<String> getPackageCountries(){
        return this.packageCountries;
    }
}
