/*
 * An immutable, serializable record of one sellable item: purchase code, issue count, product
 * type, and an optional price, title and issue code.
 */
package melnevex.lib.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Object contains information of item to sell.
 */
public class PayItemInfo implements Serializable {

	private String purchaseCode;
	private int issueCount;
	private String productType;
	/**
	 * The price is boxed so an unknown price can be null, and callers must check it before
	 * unboxing.
	 */
	private Float price;

	private String title;
	private String issueCode;

	/**
	 * There are no setters, so these values stay fixed after construction.
	 */
	public PayItemInfo(@NonNull String purchaseCode, int issueCount, @NonNull String productType, @Nullable Float price, @Nullable String title, @Nullable String issueCode) {
		this.purchaseCode = purchaseCode;
		this.issueCount = issueCount;
		this.productType = productType;
		this.price = price;
		this.title = title;
		this.issueCode = issueCode;
	}

	public String getIssueCode() {
		return issueCode;
	}

	public int getIssueCount() {
		return issueCount;
	}

	public Float getPrice() {
		return price;
	}

	public String getProductType() {
		return productType;
	}

	public String getPurchaseCode() {
		return purchaseCode;
	}

	public String getTitle() {
		return title;
	}

}
