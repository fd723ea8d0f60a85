package melnevex.lib.ookbeeme.service.accountapi;

/**
 * Both ids arrive as JSON strings, including the numeric one, so callers parse it themselves.
 */
public class AccountIds {
    
    @k5.c_2("melnevexId")
    private String accountId;
    
    @k5.c_2("melnevexNumericId")
    private String numericAccountId;
    
    public String getAccountId() {
        return this.accountId;
    }
    
    public String getNumericAccountId() {
        return this.numericAccountId;
    }

}
