package melnevex.lib.ookbeeme.service.payment.ais;

/**
 * The state of a purchase made through the operator; null until the server has one.
 */
public class AisPurchaseStatus {

    @com.google.gson.annotations.SerializedName("status")
    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
