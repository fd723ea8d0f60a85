/*
 * Gson-mapped holder for two account identifiers, read from the JSON keys melnevexId and
 * melnevexNumericId; the numeric one is also kept as a string.
 */
package melnevex.lib.ookbeeme.service.accountapi;

public class AccountIds {
    
    @com.google.gson.annotations.SerializedName("melnevexId")
    private String accountId;
    
    @com.google.gson.annotations.SerializedName("melnevexNumericId")
    private String numericAccountId;
    
    public String getAccountId() {
        return this.accountId;
    }
    
    public String getNumericAccountId() {
        return this.numericAccountId;
    }

}
