package discount;

/**
 * A discount code chosen for one group of the cart; a group is the category (payment method)
 * its items are paid with.
 */
public class GroupSelection {

    private final String discountCode;
    private final String category;

    public GroupSelection(String discountCode, String category) {
        this.discountCode = discountCode;
        this.category = category;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public String getCategory() {
        return category;
    }
}
