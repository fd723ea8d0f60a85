/*
 * Models one user's account and moves it between three forms. Gson fills fields by their
 * @SerializedName keys, the JSONObject constructor reads org.json objects with opt* defaults, and
 * toJson writes the keys that constructor reads. Getters are mostly plain reads; a few turn null
 * into "", and getPermissionLevelName maps the numeric level to a label. subscription travels only
 * through Gson.
 */
package melnevex.lib.ookbeeme.service.userapi;

import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a user's account fields. The initializers describe a guest (userId -1, melnevexId "guest",
 * firstName "Guest"), but only the no-argument constructor keeps them.
 */
public class UserInfo
{

    private static final String BOOK_PERMISSION_LEVEL_KEY = "bookPermissionLevel";
    private static final String GRACE_PERIOD_KEY          = "isGracePeriodPermissionLevel";
    private static final String MAX_DEVICES_KEY           = "maximumNumberOfDevicesAllowed";
    private static final String OFFLINE_ACCESS_LIFETIME_KEY     = "offlineAccessLifetimeInSeconds";
    private static final String MELNEVEX_NUMERIC_ID_KEY      = "melnevexNumericId";
    private static final String REFERRAL_CODE_KEY          = "referralCode";
    private static final String SERVER_TIME_KEY            = "serverTimeUtc";
    private static final String USER_ID_KEY                = "userId";
    private static final String FIRST_NAME_KEY             = "firstName";
    private static final String LAST_NAME_KEY              = "lastName";
    private static final String MELNEVEX_ID_KEY              = "melnevexId";
    private static final String USER_IMAGE_KEY             = "user_image";
    private static final String CAN_STORE_LIBRARY_KEY      = "canStoreLibrary";
    private static final String ACTIVE_PLAN_NAME_KEY       = "activePlanName";
    private static final String DATE_OF_BIRTH_KEY          = "dateOfBirth";
    private static final String PERMISSION_LEVEL_KEY       = "permissionLevel";

    @SerializedName(USER_ID_KEY)
    private int         userId                       = -1;
    @SerializedName(FIRST_NAME_KEY)
    private String      firstName                    = "Guest";
    @SerializedName(LAST_NAME_KEY)
    private String      lastName                     = "";
    @SerializedName(MELNEVEX_ID_KEY)
    private String      melnevexId                     = "guest";
    private String      userImage                    = "";
    /**
     * Gson reads this from "canStoreLibraryItems", but toJson and the JSON constructor use
     * "canStoreLibrary", so the two paths do not share this value.
     */
    @SerializedName("canStoreLibraryItems")
    private boolean     canStoreLibrary              = false;
    @SerializedName(DATE_OF_BIRTH_KEY)
    private String      dateOfBirth                  = "";
    @SerializedName(PERMISSION_LEVEL_KEY)
    private int         permissionLevel              = 0;
    @SerializedName(BOOK_PERMISSION_LEVEL_KEY)
    private int         bookPermissionLevel          = 0;
    @SerializedName(GRACE_PERIOD_KEY)
    private boolean     isGracePeriodPermissionLevel = false;
    @SerializedName(MAX_DEVICES_KEY)
    private int         maximumNumberOfDevicesAllowed    = 0;
    @SerializedName(OFFLINE_ACCESS_LIFETIME_KEY)
    private int         offlineAccessLifetimeInSeconds         = 0;
    @SerializedName(MELNEVEX_NUMERIC_ID_KEY)
    private int         melnevexNumericId              = 0;
    @SerializedName(REFERRAL_CODE_KEY)
    private String      referralCode                 = "";
    @SerializedName(SERVER_TIME_KEY)
    private String      serverTimeUtc                = "";
    /**
     * Has no initializer, so it stays null after the no-argument constructor until Gson sets it.
     */
    @SerializedName(ACTIVE_PLAN_NAME_KEY)
    private String      activePlanName;

    /**
     * Set only by Gson from a "subscription" key; neither toJson nor the JSON constructor reads or
     * writes it, so it is null after either constructor.
     */
    private TestUserInfo subscription;

    public UserInfo ()
    {
    }


    /**
     * Replaces a null, for example an explicit JSON null set through Gson, with "" and keeps it,
     * so a later toJson also writes "".
     */
    public String getServerTimeUtc ()
    {
        if ( serverTimeUtc == null )
        {
            serverTimeUtc = "";
        }
        return serverTimeUtc;
    }


    /**
     * Writes the same keys the JSONObject constructor reads, but not subscription, and
     * canStoreLibrary goes under the key Gson does not use.
     */
    public JSONObject toJson ()
    {
        JSONObject rootObject = new JSONObject();

        try
        {
            rootObject.put(USER_ID_KEY, this.userId);
            rootObject.put(FIRST_NAME_KEY, this.firstName);
            rootObject.put(LAST_NAME_KEY, this.lastName);
            rootObject.put(MELNEVEX_ID_KEY, this.melnevexId);
            rootObject.put(CAN_STORE_LIBRARY_KEY, this.canStoreLibrary);
            // org.json's put with a null value removes the key, so a null plan name is left out
            // and reads back as "" in the JSON constructor.
            rootObject.put(ACTIVE_PLAN_NAME_KEY, activePlanName);
            // The same applies here: a null image drops "user_image", and the constructor then
            // reads it back as null.
            rootObject.put(USER_IMAGE_KEY, this.userImage);
            rootObject.put(DATE_OF_BIRTH_KEY, this.dateOfBirth);
            rootObject.put(PERMISSION_LEVEL_KEY, this.permissionLevel);
            rootObject.put(BOOK_PERMISSION_LEVEL_KEY, this.bookPermissionLevel);
            rootObject.put(GRACE_PERIOD_KEY, this.isGracePeriodPermissionLevel);
            rootObject.put(MAX_DEVICES_KEY, this.maximumNumberOfDevicesAllowed);
            rootObject.put(OFFLINE_ACCESS_LIFETIME_KEY, this.offlineAccessLifetimeInSeconds);
            rootObject.put(MELNEVEX_NUMERIC_ID_KEY, this.melnevexNumericId);
            rootObject.put(REFERRAL_CODE_KEY, this.referralCode);
            rootObject.put(SERVER_TIME_KEY, this.serverTimeUtc);
        }
        catch ( Exception e )
        {
        }

        return rootObject;
    }


    /**
     * Every field is overwritten, so the guest initializers never survive. A missing int becomes
     * 0, a missing string "" and a missing boolean false. For example, {"userId":7} gives userId
     * 7, firstName "", permissionLevel 0 and userImage null.
     */
    public UserInfo (JSONObject rootObject)
    {
        this.userId = rootObject.optInt(USER_ID_KEY);
        this.firstName = rootObject.optString(FIRST_NAME_KEY);
        this.lastName = rootObject.optString(LAST_NAME_KEY);
        this.melnevexId = rootObject.optString(MELNEVEX_ID_KEY);
        this.canStoreLibrary = rootObject.optBoolean(CAN_STORE_LIBRARY_KEY);
        this.activePlanName = rootObject.optString(ACTIVE_PLAN_NAME_KEY);
        // Unlike the other strings, this one defaults to null rather than "" when the key is
        // absent.
        this.userImage = rootObject.optString(USER_IMAGE_KEY, null);
        this.dateOfBirth = rootObject.optString(DATE_OF_BIRTH_KEY);
        this.permissionLevel = rootObject.optInt(PERMISSION_LEVEL_KEY);
        this.bookPermissionLevel = rootObject.optInt(BOOK_PERMISSION_LEVEL_KEY);
        this.isGracePeriodPermissionLevel = rootObject.optBoolean(GRACE_PERIOD_KEY);
        this.maximumNumberOfDevicesAllowed = rootObject.optInt(MAX_DEVICES_KEY);
        this.offlineAccessLifetimeInSeconds = rootObject.optInt(OFFLINE_ACCESS_LIFETIME_KEY);
        this.melnevexNumericId = rootObject.optInt(MELNEVEX_NUMERIC_ID_KEY);
        this.referralCode = rootObject.optString(REFERRAL_CODE_KEY);
        this.serverTimeUtc = rootObject.optString(SERVER_TIME_KEY);
    }


    /**
     * Reports every instance as valid; no field is checked.
     */
    public boolean isValid ()
    {
        return true;
    }


    public boolean getCanStoreLibrary ()
    {
        return canStoreLibrary;
    }

    public String getActivePlanName(){
        return this.activePlanName;
    }

    public int getBookPermissionLevel()
    {
        return bookPermissionLevel;
    }


    @Deprecated
    public String getDateOfBirth ()
    {
        return dateOfBirth;
    }


    @Deprecated
    public String getFirstName ()
    {
        // Turns a null name into "", which can happen after Gson reads an explicit null.
        return this.firstName == null ? "" : this.firstName;
    }


    public TestUserInfo getSubscription ()
    {
        return subscription;
    }


    /**
     * Returns the same object as getSubscription.
     */
    public TestUserInfo getSubscriptionDetails(){ return subscription; }
    @Deprecated
    public String getLastName ()
    {
        return this.lastName == null ? "" : this.lastName;
    }


    public int getMaximumNumberOfDevicesAllowed ()
    {
        return maximumNumberOfDevicesAllowed;
    }


    @Deprecated
    public String getFullName ()
    {
        // Reads the fields directly, without the null handling of the getters above. With the
        // guest defaults it gives "Guest" + " " + "" = "Guest ", trailing space included, and a
        // null name shows as "null".
        return this.firstName + " " + this.lastName;
    }


    public int getOfflineAccessLifetimeInSeconds ()
    {
        return offlineAccessLifetimeInSeconds;
    }


    public String getMelnevexId ()
    {
        return this.melnevexId;
    }


    public int getMelnevexNumericId ()
    {
        return melnevexNumericId;
    }


    public int getPermissionLevel ()
    {
        return permissionLevel;
    }

    /**
     * Maps 0 to "Free", 1 to "Value", 2 to "Basic" and 3 to "Premium". Any other value, negative
     * or above 3, gives "Unknown". It reads permissionLevel, not bookPermissionLevel.
     */
    public String getPermissionLevelName(){
        int permission = this.getPermissionLevel();

        if ( permission == 0 )
        {
            return "Free";
        }
        else if ( permission == 1 )
        {
            return "Value";
        }
        else if ( permission == 2 )
        {
            return "Basic";
        }
        else if ( permission == 3 )
        {
            return "Premium";
        }
        else
        {
            return "Unknown";
        }
    }

    public String getReferralCode ()
    {
        return referralCode;
    }


    public int getUserId ()
    {
        return userId;
    }


    public String getUserImage ()
    {
        return userImage;
    }


    public boolean isGracePeriodPermissionLevel ()
    {
        return isGracePeriodPermissionLevel;
    }


    public void setUserImage (String userImage)
    {
        this.userImage = userImage;
    }
}
