/*
 * Gson-mapped model of one audio book or feed entry, filled from JSON keys named by
 * @SerializedName, plus pricing and payment state assigned after parsing. Nested entries of the
 * same type live in widgets and are exposed through the ListHolder getList/setList pair, so one
 * entry can act as a container. The price getters choose between "Free", "N/A" and text built from
 * priceInfo. The link helpers turn linkUrl into an in-app path or a numeric audio id.
 */
package app.feed.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import melnevex.lib.data.PriceInfo
import melnevex.lib.ookbeeme.service.ListHolder
import melnevex.lib.property.StorageUtil
import payment.PaymentMethodInfo

class AudioBookInfo : ListHolder<AudioBookInfo>, Serializable {

    @SerializedName("id")
    private var id: Int = 0
    @SerializedName("name")
    var name: String? = null
    @SerializedName("coverUrl")
    var coverUrl: String? = null
        private set
    /**
     * The JSON key is spelled "samepleFileUrl", so this property is filled only when the payload
     * uses that exact spelling.
     */
    @SerializedName("samepleFileUrl")
    var sampleFileUrl: String? = null
        private set
    @SerializedName("language")
    var language: String? = null
        private set
    @SerializedName("isFree")
    var isFree: Boolean = false
        private set
    @SerializedName("price")
    var price: Int = 0
        private set
    @SerializedName("appStoreProductId")
    var appStoreProductId: String? = null
        private set
    @SerializedName("total")
    var total: Int = 0
        private set
    @SerializedName("imageUrl")
    var imageUrl: String? = null
    @SerializedName("linkUrl")
    var linkUrl: String? = null
    @SerializedName("navigationHint")
    var navigationHint: String? = null
        private set
    @SerializedName("iconImageUrl")
    private var iconImageUrl: String? = null
    @SerializedName("orderId")
    var orderId: Int = 0
        private set
    @SerializedName("type")
    var type: Int = 0
        private set

    @SerializedName("widgetsIncluded")
    var isWidgetsIncluded: Boolean = false
        private set

    @SerializedName("highlightedText")
    var highlightText: String? = null
        private set
    @SerializedName("isHighlighted")
    var isHighlighted: Boolean = false
        private set
    @SerializedName("highlightedColor")
    var highlightColor: String? = null
        private set
    @SerializedName("format")
    var format: String? = null
        private set
    @SerializedName("currency")
    var currency: String? = null
        private set
    @SerializedName("rank")
    var rank: Int = 0
        private set
    @SerializedName("isMatureContent")
    var isMatureContent: Boolean = false
    @SerializedName("authorName")
    var authorName: String = ""
    @SerializedName("category")
    val category: String = ""
    @SerializedName("publisher")
    val publisher: String = ""
    @SerializedName("saleDate")
    val saleDate: String = ""

    @SerializedName("description")
    val description: String = ""
    @SerializedName("googlePlayProductId")
    private var googlePlayProductId: String? = null
    @SerializedName("paysBuyProductId")
    private var paysBuyProductId: String? = null
    @SerializedName("title")
    var title: String = ""
    @SerializedName("widgets")
    var widgets: List<AudioBookInfo> = ArrayList()

    /**
     * Has no annotation, so Gson uses the field name itself as the JSON key.
     */
    var googlePrice: String? = null
    var googleMicroPrice: Double = 0.toDouble()

    /**
     * Non-null at construction, so the "N/A" null branches in the price getters apply only once
     * this has been replaced by null.
     */
    var priceInfo: PriceInfo? = PriceInfo()
    var otherPaymentMethodInfoList: List<PaymentMethodInfo>? = null

    var isActiveSample: Boolean = false

    fun setId(id: Int) {
        this.id = id
    }

    /**
     * Returns "" in place of null, so callers always get a non-null string.
     */
    fun getGooglePlayProductId(): String {
        return if (googlePlayProductId != null) {
            googlePlayProductId!!
        } else ""

    }

    fun getIconImageUrl(): String {
        return if (null != iconImageUrl) iconImageUrl!! else ""
    }

    fun getPaysBuyProductId(): String {
        return if (paysBuyProductId != null) {
            paysBuyProductId!!
        } else ""

    }

    /**
     * isFree wins over any price; otherwise a priceInfo price of 129.0 with currency "THB" gives
     * "129.00 THB", and a price of exactly 0.0 gives "N/A". String.format here follows the default
     * locale, so the decimal separator can vary.
     */
    val formattedPrice: String
        get() = if (isFree) {
            "Free"
        } else {
            if (priceInfo == null) {
                "N/A"
            } else {
                if (priceInfo!!.price != 0.0) {
                    String.format("%.2f", priceInfo!!.price) + " " + currency
                } else {
                    "N/A"
                }
            }
        }

    /**
     * Built from the integer price field and currency, not from priceInfo; for example, 99 and
     * "THB" give "99 THB".
     */
    val priceWithCurrency: String
        get() = "$price $currency"

    /**
     * Replaces priceInfo only; the integer price field read by priceWithCurrency is left
     * unchanged.
     */
    fun setPrice(price: PriceInfo) {
        this.priceInfo = price
    }

    /**
     * Same branch choice as formattedPrice, but it returns priceInfo.priceText unchanged instead
     * of formatting the number.
     */
    fun getDigitalPriceText(): String {
        return if (isFree) {
            "Free"
        } else {
            if (priceInfo == null) {
                "N/A"
            } else {
                if (priceInfo!!.price != 0.0) {
                    priceInfo!!.priceText
                } else {
                    "N/A"
                }
            }
        }
    }

    /**
     * Reads only the first payment method and gives "" when the list is empty or that entry's id
     * is null; otherPaymentMethodInfoList must have been set first, or the !! throws.
     */
    val paymentMethodId: String
        get() = if (otherPaymentMethodInfoList!!.size > 0) {
            otherPaymentMethodInfoList!![0].paymentMethodId ?: ""
        } else ""

    /**
     * Same rules as paymentMethodId, applied to the first entry's name.
     */
    val paymentMethodName: String
        get() = if (otherPaymentMethodInfoList!!.size > 0) {
            otherPaymentMethodInfoList!![0].paymentMethodName ?: ""
        } else ""

    val usableLinkUrl: String
        get() {
            // A null linkUrl takes the first branch, where the null fallback gives "".
            return if (linkUrl?.contains("/app/") != false) {
                // A link already containing "/app/" is returned as is; for example,
                // "/app/x/audio/5" stays "/app/x/audio/5".
                linkUrl ?: ""
            } else {
                // For a link such as "list?id=42", this takes "42" and builds "/app/" + folderName
                // + "/audio/42".
                val id = audioIdFromLinkUrl
                "/app/" + StorageUtil.folderName + "/audio/" + id
            }
        }

    val audioId: Int
        get() {
            val lastSegmantFromLinkUrl = lastPathSegment
            // For "/app/x/audio/42/" the segment is "42", giving 42; the "empty" fallback or any
            // non-numeric segment makes parseInt throw NumberFormatException.
            return Integer.parseInt(lastSegmantFromLinkUrl)
        }

    // Last non-empty "/"-separated part of the link, or "empty" when it cannot be read.
    val lastPathSegment: String
        get() = try {
            // dropLastWhile strips empty tokens left by trailing slashes. An empty linkUrl splits
            // to [""], which becomes an empty list, so the index below throws and the catch
            // returns "empty"; a null linkUrl ends the same way through the !!.
            val tokens = linkUrl!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
            tokens[tokens.size - 1]
        } catch (e: Exception) {
            "empty"
        }

    // Everything after "?id=" in the link.
    val audioIdFromLinkUrl: String
        get() = linkUrl!!.substring(linkUrl!!.indexOf("?id=") + 4, linkUrl!!.length)

    /**
     * Lets ListHolder code treat this entry's widgets as its child list.
     */
    override fun getList(): List<AudioBookInfo> {
        return widgets
    }

    override fun setList(list: List<AudioBookInfo>) {
        this.widgets = list
    }

    /**
     * Labels such as "autherName" and "mPriceInfo" differ from the property names. The widgets
     * part prints each nested entry through its own toString.
     */
    override fun toString(): String {
        return "ObAudioBookInfo{" +
                "id=" + id +
                ", name='" + name + '\''.toString() +
                ", autherName='" + authorName + '\''.toString() +
                ", category='" + category + '\''.toString() +
                ", publisher='" + publisher + '\''.toString() +
                ", coverUrl='" + coverUrl + '\''.toString() +
                ", samepleFileUrl='" + sampleFileUrl + '\''.toString() +
                ", format='" + format + '\''.toString() +
                ", language='" + language + '\''.toString() +
                ", isFree=" + isFree +
                ", audioSaleDate='" + saleDate + '\''.toString() +
                ", price=" + price +
                ", description='" + description + '\''.toString() +
                ", googlePlayProductId='" + googlePlayProductId + '\''.toString() +
                ", appStoreProductId='" + appStoreProductId + '\''.toString() +
                ", paysbuyProductId='" + paysBuyProductId + '\''.toString() +
                ", title='" + title + '\''.toString() +
                ", total=" + total +
                ", imageUrl='" + imageUrl + '\''.toString() +
                ", linkUrl='" + linkUrl + '\''.toString() +
                ", navigationHint='" + navigationHint + '\''.toString() +
                ", widgets=" + widgets +
                ", iconImageUrl='" + iconImageUrl + '\''.toString() +
                ", orderId=" + orderId +
                ", type=" + type +
                ", widgetsIncluded=" + isWidgetsIncluded +
                ", googlePrice='" + googlePrice + '\''.toString() +
                ", googleMicroPrice=" + googleMicroPrice +
                ", mPriceInfo=" + priceInfo +
                ", isActiveSample=" + isActiveSample +
                '}'.toString()
    }
}
