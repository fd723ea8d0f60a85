/*
 * Holds a success flag and a message; until they are set, success reads false and message reads
 * null.
 */
package response.model;

public class StatusDetail {

    private boolean success;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
