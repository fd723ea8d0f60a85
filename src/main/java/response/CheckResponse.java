package response;

/**
 * The tracking service's answer to a status check (its XML apiResponse): whether the call
 * succeeded, whether tracking is enabled for the app, and the date of the next check. The ids, code
 * and label are read along for the log.
 */
public class CheckResponse {

    private boolean success;
    private boolean alive;
    private String id;
    private String statId;
    private String nextStatusCheckingDate;
    private String code;
    private String label;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccessful() {
        return success;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    /** Whether the service tracks events for this app. */
    public boolean isServiceEnabled() {
        return alive;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public void setNextStatusCheckingDate(String nextStatusCheckingDate) {
        this.nextStatusCheckingDate = nextStatusCheckingDate;
    }

    /** When the status is to be checked again, as the service wrote it; null when it gave none. */
    public String getNextDate() {
        return nextStatusCheckingDate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "CheckResponse{success=" + success + ", alive=" + alive + ", id=" + id + ", statId=" + statId
                + ", nextStatusCheckingDate=" + nextStatusCheckingDate + ", code=" + code + ", label=" + label + "}";
    }
}
