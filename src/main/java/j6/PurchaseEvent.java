package j6;

import java.util.List;

/**
 * A purchase reported to the tracking service: its value (-1 when unknown), transaction id,
 * items and store, with the user's authentication cookies.
 */
public class PurchaseEvent {

    private double value = -1;
    private String transactionId;
    private List<String> items;
    private String store;
    private String cookies;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }


    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
