/*
 * Records each step of an in-app purchase flow as a row in a local ORMLite table and reports that
 * row to the server. The static with factory builds an entry from a PriceDialogItem and the
 * signed-in session. logResponseToServer or logToServer then stamps the time and a step number,
 * saves the row, and sends it through NewAlacarteClientService. All entries share the static
 * ORDER_INDEX counter. When the server reply reports success, the entry is flagged as logged and
 * saved again, so rows left unflagged are ones that no successful reply reached.
 */
package melnevex.libv3.servicev4.purchase.model;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;

import melnevex.lib.data.inapp.PurchaseInfoInAppBilling;
import melnevex.lib.data.interfaces.HelpShiftDebug;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.database.OrmUserPurchaseLogDbManager;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogItem;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;

@DatabaseTable(tableName = "UserPurchaseLogInfo")
public class UserPurchaseLogInfo extends PurchaseInfoInAppBilling implements Serializable, HelpShiftDebug {
    /**
     * Shared by all instances. logToServer sets it to 1 for a USER_CLICK_BUY_BUTTON entry and adds
     * one for any other entry, so click, BEFORE_CANPURCHASE and RESPONSE_CANPURCHASE get 1, 2 and
     * 3. It goes back to 1 only on a new click or in a new process.
     */
    public static int ORDER_INDEX = 1;
    /**
     * Placeholder time, kept until logToServer stamps the current time.
     */
    private static final String dummyTimeStamp = ("2010-03-01T00:00:00Z");
    /**
     * ORMLite assigns this on insert, and createOrUpdate uses it to choose between insert and
     * update. allowGeneratedIdInsert lets an entry that already carries a nonzero id be inserted
     * with that id.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @DatabaseField
    private boolean isLoggedToServer;
    @DatabaseField
    private String receipt;

    /**
     * Being transient, it is skipped by Java serialization and by Gson with default settings, but
     * ORMLite still stores it in its column.
     */
    @DatabaseField
    private transient String timeStamp = dummyTimeStamp;
    @DatabaseField
    private int orderIndex = 1;
    @DatabaseField
    private String userName = "";

    /**
     * Set only for audio items, whose issue code is numeric; other types store contentCode
     * instead.
     */
    @DatabaseField
    private int contentId;
    /**
     * Holds 1 for books, 2 for magazines and newspapers, 3 for audio. Any other ContentType leaves
     * 0, and then isAudio, isBook and isMagazine all return false.
     */
    @DatabaseField
    private int contentType;
    @DatabaseField
    private String contentCode;
    @DatabaseField
    private String productId;
    @DatabaseField
    private int resultCode;

    @DatabaseField
    private String message;
    @DatabaseField
    private int melnevexNumbericId;
    @DatabaseField
    private String actionCode;
    @DatabaseField()
    private String serviceResult;

    public UserPurchaseLogInfo() {
    }

    /**
     * Returns true when the DAO reports the row inserted or updated. On the first call for a new
     * entry the row is inserted and id is set; later calls update that same row. Any exception is
     * caught, logged and turned into false.
     */
    public boolean createOrUpdateToDatabase() {
        Log.d("20210514", "UserPurchaseLogInfo createOrUpdateToDatabase");
        try {
            Dao.CreateOrUpdateStatus status = OrmUserPurchaseLogDbManager.INSTANCE.getHelper().getUserPurchaseInfoDao().createOrUpdate(this);
            Log.d("20210514", "UserPurchaseLogInfo createOrUpdateToDatabase status.isCreated(): " + status.isCreated());
            Log.d("20210514", "UserPurchaseLogInfo createOrUpdateToDatabase status.isUpdated(): " + status.isUpdated());
            if (status.isCreated() || status.isUpdated()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.d("20210514", "UserPurchaseLogInfo createOrUpdateToDatabase Exception: " + e.toString());
            e.printStackTrace();
            Log.d("20210514", "UserPurchaseLogInfo createOrUpdateToDatabase return false");
            return false;
        }
    }

    /**
     * Returns the number of rows the DAO deleted. That is 0 when no row matches or the delete
     * throws.
     */
    public int deleteFromDatabase() {
        int result = 0;
        try {
            result = OrmUserPurchaseLogDbManager.INSTANCE.getHelper().getUserPurchaseInfoDao().delete(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets the result code and a message, e.g. "RESPONSE_REDEEM is fail" for that action code with
     * isSuccess false, then runs the full logToServer path.
     */
    public void logResponseToServer(int resultCode, boolean isSuccess) {
        Log.d("20210514", "UserPurchaseLogInfo logResponseToServer isSuccess: " + isSuccess);
        setResultCode(resultCode);
        setMessage(getActionCode() + " is " + (isSuccess ? "success" : "fail"));
        logToServer();
    }

    /**
     * Needs a non-null actionCode. The row is saved locally with its timestamp and step number
     * before the network call, so it survives a failed send with isLoggedToServer still false.
     * Each call moves the shared counter, even when repeated on the same entry.
     */
    public void logToServer() {
        this.timeStamp = DateUtils2.nowAsIso();
        if (getActionCode().equalsIgnoreCase(ActionCode.USER_CLICK_BUY_BUTTON.getStrValue())) {
            ORDER_INDEX = 1;
        } else {
            ORDER_INDEX++;
        }

        this.orderIndex = ORDER_INDEX;
        this.createOrUpdateToDatabase();
        logToServer(StorageUtil.folderName, UserSession2.getInstance().getSession().getSession().getToken().getUserId());
    }

    /**
     * Builds a new entry that is not yet saved; nothing is stored or sent until logToServer runs.
     */
    public static UserPurchaseLogInfo with(PriceDialogItem priceInfo, String productId, ActionCode actionCode) {
        Log.d("20210514", "UserPurchaseLogInfo with priceInfo: " + priceInfo.toString());
        Log.d("20210514", "UserPurchaseLogInfo with actionCode: " + ActionCode.strValueOf(actionCode));
        Log.d("20210514", "UserPurchaseLogInfo with purchaseCode: " + productId);
        return new UserPurchaseLogInfo(priceInfo, productId, actionCode);
    }

    private UserPurchaseLogInfo(PriceDialogItem priceInfo, String productId, ActionCode actionCode) {
        ContentType contentType = priceInfo.getContentType();
        if (contentType == ContentType.AUDIO) {
            // Integer.parseInt throws NumberFormatException when an audio item's issue code is not
            // a decimal integer.
            this.contentId = Integer.parseInt(priceInfo.getIssueCode());
            this.contentType = 3;
        } else {
            this.contentCode = priceInfo.getIssueCode();
            if (contentType == ContentType.BOOK) {
                this.contentType = 1;
            } else if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
                this.contentType = 2;
            }
        }

        this.productId = productId;
        // Starts at 200 with an empty message; logResponseToServer overwrites both.
        this.resultCode = 200;
        this.message = "";
        this.userName = UserSession2.getInstance().getSession().getSession().getUserName();
        this.melnevexNumbericId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        this.actionCode = actionCode.getStrValue();
    }

    private void logToServer(String folderName, int acctId) {
        // The cached body and the final reply pass the same check, and a second save just updates
        // the same row by id. onError and onTokenExpired do nothing, so the row stays unflagged.
        NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestUserPurchaseLog(this, folderName, acctId, new ApiCallback<ActionResult>() {
            @Override
            public void onCachingBody(ActionResult actionResult) {
                // Counts as logged only when a reply exists, reports success and its data reports
                // valid.
                if (actionResult != null && actionResult.isSuccess() && actionResult.getData().isValid()) {
                    UserPurchaseLogInfo.this.setIsLoggedToServer(true);
                    UserPurchaseLogInfo.this.createOrUpdateToDatabase();
                }
            }

            @Override
            public void onComplete(ActionResult actionResult) {
                if (actionResult != null && actionResult.isSuccess() && actionResult.getData().isValid()) {
                    UserPurchaseLogInfo.this.setIsLoggedToServer(true);
                    UserPurchaseLogInfo.this.createOrUpdateToDatabase();
                }
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    public String getActionCode() {
        return this.actionCode;
    }

    public String getContentCode() {
        return this.contentCode;
    }

    public int getContentId() {
        return this.contentId;
    }

    public int getContentType() {
        return this.contentType;
    }

    public int getId() {
        return this.id;
    }

    public String getMessage() {
        return this.message;
    }

    public int getMelnevexNumbericId() {
        return this.melnevexNumbericId;
    }

    public int getOrderIndex() {
        return this.orderIndex;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getReceipt() {
        return this.receipt;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getServiceResult() {
        return this.serviceResult;
    }

    @Override
    public String getTimeStamp() {
        return this.timeStamp;
    }

    @Override
    public String getTitleHeader() {
        return "Google Play";
    }

    public String getUserName() {
        return this.userName;
    }

    public boolean isAudio() {
        return this.contentType == 3;
    }

    public boolean isBook() {
        return this.contentType == 1;
    }

    public boolean isLoggedToServer() {
        return this.isLoggedToServer;
    }

    public boolean isMagazine() {
        return this.contentType == 2;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLoggedToServer(boolean isLoggedToServer) {
        this.isLoggedToServer = isLoggedToServer;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns this so the call can be chained, as in with(...).setReceipt(receipt).
     */
    public UserPurchaseLogInfo setReceipt(String receipt) {
        this.receipt = receipt;
        return this;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Each constant's string equals its name. logToServer compares getActionCode() with
     * USER_CLICK_BUY_BUTTON's string, ignoring case, to restart the step counter.
     */
    public enum ActionCode {
        USER_CLICK_BUY_BUTTON("USER_CLICK_BUY_BUTTON"),
        BEFORE_CANPURCHASE("BEFORE_CANPURCHASE"),
        RESPONSE_CANPURCHASE("RESPONSE_CANPURCHASE"),
        BEFORE_REQUEST_PURCHASE_PLAYSTORE("BEFORE_REQUEST_PURCHASE_PLAYSTORE"),
        RESPONSE_FROM_PLAYSTORE("RESPONSE_FROM_PLAYSTORE"),
        BEFORE_USER_REDEEM("BEFORE_USER_REDEEM"),
        RESPONSE_REDEEM("RESPONSE_REDEEM");
        private String strValue;

        ActionCode(String strValue) {
            this.strValue = strValue;
        }

        /**
         * Package-private equivalent of getStrValue, used by with when logging.
         */
        static String strValueOf(ActionCode actionCode) {
            return actionCode.strValue;
        }

        public String getStrValue() {
            return this.strValue;
        }
    }
}
