/*
 * Payment channel that Gson maps from name, imageUrl and paymentUrl. It has no setters, so values
 * come only from JSON binding or the three-argument constructor.
 */
package melnevex.lib.ookbeeme.service.payment;

public class PaymentChannel {
   @com.google.gson.annotations.SerializedName("name")
   private String name;
    @com.google.gson.annotations.SerializedName("imageUrl")
   private String imageUrl;
   @com.google.gson.annotations.SerializedName("paymentUrl")
   private String paymentUrl;

    /**
     * Leaves all three fields null until Gson fills them.
     */
    public PaymentChannel(){

    }

    public PaymentChannel(String name,String imageUrl,String paymentUrl){
        this.name = name;
        this.imageUrl = imageUrl;
        this.paymentUrl = paymentUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getPaymentUrl() {
        return this.paymentUrl;
    }
}
