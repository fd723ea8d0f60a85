/*
 * Account profile of the signed-in user, bound by Jackson through @JsonProperty or converted to
 * and from org.json with the same key constants. toJson and the JSONObject constructor mirror each
 * other key for key. Guest is used as the username whenever none is known, both as the JSON
 * default and in getUsername. SessionManager reads the username from here when building its saved
 * record.
 */
package dalrarel.account;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

    public static final String GUEST_USERNAME = "Guest";
    public static final String KEY_ID = "id";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_NAME = "name";
    public static final String KEY_LAST_NAME = "lastname";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_AGE = "age";
    public static final String KEY_PERSONAL_ID = "personalid";
    public static final String KEY_MEMBER_TYPE_ID = "memberTypeID";
    public static final String KEY_MEMBER_TYPE_NAME = "memberTypeName";
    public static final String KEY_PICTURE_URL = "pictureUrl";

    /** The account's flag; an enabled one marks the sign-in data as flagged. */
    public static class Flag {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }


    @JsonProperty(KEY_ID)
    private int userId;
    @JsonProperty(KEY_USERNAME)
    private String username;
    @JsonProperty(KEY_NAME)
    private String firstName;
    @JsonProperty(KEY_LAST_NAME)
    private String lastName;
    @JsonProperty(KEY_EMAIL)
    private String email;
    @JsonProperty(KEY_GENDER)
    private String gender;
    @JsonProperty(KEY_AGE)
    private int age;
    @JsonProperty(KEY_PERSONAL_ID)
    private String personalId;
    @JsonProperty(KEY_MEMBER_TYPE_ID)
    private String memberTypeId;
    @JsonProperty(KEY_MEMBER_TYPE_NAME)
    private String memberTypeName;
    /**
     * Unlike the other fields, flag has no key constant, and neither toJson nor the JSONObject
     * constructor reads or writes it.
     */
    private Flag flag;
    @JsonProperty(KEY_PICTURE_URL)
    private String pictureUrl;

    /**
     * All fields start at their defaults: ints 0 and strings null. getUsername still returns
     * Guest.
     */
    public UserProfile() {
    }

    public int getAge() {
        return age;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public int getUserId() {
        return userId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMemberTypeId() {
        return memberTypeId;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getPersonalId() {
        return personalId;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * A null pictureUrl drops that key, since org.json removes keys put with null. Reading the
     * result back therefore gives null again rather than a string.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID, userId);
            json.put(KEY_USERNAME, username);
            json.put(KEY_NAME, firstName);
            json.put(KEY_LAST_NAME, lastName);
            json.put(KEY_EMAIL, email);
            json.put(KEY_GENDER, gender);
            json.put(KEY_AGE, age);
            json.put(KEY_PERSONAL_ID, personalId);
            json.put(KEY_MEMBER_TYPE_ID, memberTypeId);
            json.put(KEY_MEMBER_TYPE_NAME, memberTypeName);
            json.put(KEY_PICTURE_URL, pictureUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Missing keys fall back to fixed defaults. For example, {"username":"amy"} gives userId 0,
     * age 0, empty names, email and ids, and a null pictureUrl.
     */
    public UserProfile(JSONObject json) {
        this.userId = json.optInt(KEY_ID, 0);
        this.username = json.optString(KEY_USERNAME, GUEST_USERNAME);
        this.firstName = json.optString(KEY_NAME, "");
        this.lastName = json.optString(KEY_LAST_NAME, "");
        this.email = json.optString(KEY_EMAIL, "");
        this.gender = json.optString(KEY_GENDER, "");
        this.age = json.optInt(KEY_AGE, 0);
        this.personalId = json.optString(KEY_PERSONAL_ID, "");
        this.memberTypeId = json.optString(KEY_MEMBER_TYPE_ID, "");
        this.memberTypeName = json.optString(KEY_MEMBER_TYPE_NAME, "");
        this.pictureUrl = json.optString(KEY_PICTURE_URL, null);
    }

    public String getUsername() {
        // A null username is replaced by Guest and stored, so later calls and toJson both see
        // Guest.
        if (username == null) {
            username = GUEST_USERNAME;
        }
        return username;
    }
}
