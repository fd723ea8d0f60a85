/*
 * Holds a user's profile fields, which Gson reads and writes under their @SerializedName keys;
 * toJson and the String constructor form the round trip. Getters turn null text into "", or "n/a"
 * for names, and getDateOfBirth reformats timestamp-style dates. GUEST comes from the
 * three-argument constructor with empty strings and -1 birth parts.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ScreenUtils;

public class ProfileDetailInfo{
    /**
     * Shared and not final; calling a setter on it changes what every reader of GUEST sees.
     */
    public static ProfileDetailInfo GUEST = new ProfileDetailInfo("Guest","",true);
    @SerializedName("emailAddress")
    private String emailAddress;
    @SerializedName("birthYear")
    private int birthYear;
    @SerializedName("birthMonth")
    private int birthMonth;
    @SerializedName("birthDay")
    private int birthDay;
    @SerializedName("isVerified")
    private boolean verified;
    @SerializedName("isDevice")
    private boolean device;
    @SerializedName("profileImageUrl")
    private String profileImageUrl;
    @SerializedName("registrationDate")
    private String registrationDate;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("gender")
    private String gender;
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @SerializedName("mobilePhoneNumber")
    private String mobilePhoneNumber;


    public ProfileDetailInfo(){

    }

    /**
     * Returns "" for null. A value containing "T", such as "1990-05-01T00:00:00", goes whole to
     * ScreenUtils.formatDate with "yyyy-MM-dd"; a value without "T" is returned unchanged.
     */
    public String getDateOfBirth() {
        if(dateOfBirth == null){
            return "";
        }
       if(dateOfBirth.contains("T")){
           String date =  dateOfBirth.split("T")[0];
           return ScreenUtils.formatDate(dateOfBirth,"yyyy-MM-dd");
       }
        return dateOfBirth;
    }
    /**
     * Gson writes the raw fields, not the getter defaults, so null fields are omitted from the
     * output.
     */
    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
    /**
     * Parses with Gson, then copies through the getters. As a result, {"firstName":null} stores
     * "n/a" and a missing email stores "", and dateOfBirth is stored after getDateOfBirth's
     * reformatting. Empty or "null" input makes fromJson return null, and the first getter call
     * then throws NullPointerException.
     */
    public ProfileDetailInfo(String json){
        Gson gson = new Gson();
        ProfileDetailInfo info = gson.fromJson(json,ProfileDetailInfo.class);
        emailAddress = info.getEmailAddress();
        birthYear = info.getBirthYear();
        birthMonth = info.getBirthMonth();
        birthDay = info.getBirthDay();
        verified = info.isVerified();
        device = info.isDevice();
        profileImageUrl = info.getProfileImageUrl();
        registrationDate = info.getRegistrationDate();
        firstName = info.getFirstName();
        lastName = info.getLastName();
        gender = info.getGender();
        dateOfBirth = info.getDateOfBirth();
        mobilePhoneNumber = info.getMobilePhoneNumber();

    }

    /**
     * With isGuest false nothing is assigned: the names passed in are dropped, and the getters
     * then report "n/a" for both.
     */
    public ProfileDetailInfo(String firstName,String lastName,boolean isGuest){
        if(isGuest){
            this.emailAddress = "";
            this.birthYear = -1;
            this.birthMonth = -1;
            this.birthDay = -1;
            this.verified = false;
            this.device = false;
            this.profileImageUrl = "";
            this.registrationDate = "";
            this.firstName = firstName;
            this.lastName = lastName;
            this.gender = "";
            this.dateOfBirth = "";
            this.mobilePhoneNumber = "";
        }
    }
    public int getBirthDay() {
        return birthDay;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public String getEmailAddress() {
        if(emailAddress == null)
            return "";
        return emailAddress;
    }

    /**
     * A null first name reads as "n/a", not "", which differs from most other text getters.
     */
    public String getFirstName() {
        if(firstName == null)
            return  "n/a";
        return firstName;
    }

    public String getGender() {
        if(gender == null)
            return "";
        return gender;
    }

    public String getLastName() {
        if(lastName == null)
            return "n/a";
        return lastName;
    }

    public String getMobilePhoneNumber() {
        if(mobilePhoneNumber == null)
            return "";
        return mobilePhoneNumber;
    }
    /**
     * Joins the names with two spaces; for GUEST, with first name "Guest" and last name "", this
     * gives "Guest  ".
     */
    public String getFullName(){
        return getFirstName()+"  "+getLastName();
    }

    public String getProfileImageUrl() {
        if(profileImageUrl == null)
            return "";
        return profileImageUrl;
    }

    public String getRegistrationDate() {
        if(registrationDate == null)
            return "";
        return registrationDate;
    }

    public boolean isDevice() {
        return device;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    @Override
    public String toString() {
        return "ProfileDetailInfo{" +
                "mEmailAddress='" + emailAddress + '\'' +
                ", mBirthYear=" + birthYear +
                ", mBirthMonth=" + birthMonth +
                ", mBirthDay=" + birthDay +
                ", mIsVerified=" + verified +
                ", mIsDevice=" + device +
                ", mProfileImageUrl='" + profileImageUrl + '\'' +
                ", mRegistrationDate='" + registrationDate + '\'' +
                ", mFirstName='" + firstName + '\'' +
                ", mLastName='" + lastName + '\'' +
                ", mGender='" + gender + '\'' +
                ", mDateOfBirth='" + dateOfBirth + '\'' +
                ", mMobilePhoneNumber='" + mobilePhoneNumber + '\'' +
                '}';
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
