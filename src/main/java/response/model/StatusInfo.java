/*
 * Mutable status holder; success defaults to false and message to null, and the setters accept any
 * value without checks.
 */
package response.model;

public class StatusInfo {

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
