package melnevex.lib.data;

/**
 * The answer to a Paysbuy payment request: whether it was accepted, the reference the payment
 * page opens with, the approval code and the server's error message.
 */
public class PaysbuyRequestInfo {
    private boolean _isSuccess;
    private String _referrencCode;
    private String _approveCode;
    private String _errorMessage;

    public PaysbuyRequestInfo(boolean isSuccess) {
        _isSuccess = isSuccess;
    }

    public boolean isIssucess() {
        return _isSuccess;
    }

    public void setReferrencCode(String referrencCode) {
        _referrencCode = referrencCode;
    }

    public String getRefString() {
        return _referrencCode;
    }

    public void setApproveCode(String approveCode) {
        _approveCode = approveCode;
    }

    public void setErrorMessage(String errorMessage) {
        _errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }
}
