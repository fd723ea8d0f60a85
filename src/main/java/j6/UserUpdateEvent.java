/*
 * Holds the user's profile values for one report to the tracking service, every one of them a
 * string. Each field has a plain getter and setter and nothing here checks, trims or converts a
 * value, so the text a caller sets is the text the event carries. Yes-or-no states such as signed
 * in, newsletter and push are strings too, so the caller decides how they are written. The cookies
 * field carries the user's authentication cookies alongside the profile values.
 */
package j6;

/**
 * What the app knows about its user, reported to the tracking service; a value left null is
 * not sent.
 */
public class UserUpdateEvent {

    private String appUserName;
    /**
     * The user id and the app user name are separate fields; nothing here ties one to the other or
     * fills one from the other.
     */
    private String userId;
    private String name;
    private String email;
    private String nickname;
    private String gender;
    private String locale;
    private String address;
    /**
     * A string rather than a boolean, so an unset state can stay null while a set one takes
     * whatever text form the caller chooses, for example "true" or "yes".
     */
    private String loggedIn;
    private String newsletterSubscription;
    private String pushNotification;
    private String zipCode;
    private String firstInterest;
    private String cookies;

    public String getAppUserName() {
        return appUserName;
    }

    public void setAppUserName(String appUserName) {
        this.appUserName = appUserName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(String loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getNewsletterSubscription() {
        return newsletterSubscription;
    }

    public void setNewsletterSubscription(String newsletterSubscription) {
        this.newsletterSubscription = newsletterSubscription;
    }

    public String getPushNotification() {
        return pushNotification;
    }

    public void setPushNotification(String pushNotification) {
        this.pushNotification = pushNotification;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getFirstInterest() {
        return firstInterest;
    }

    public void setFirstInterest(String firstInterest) {
        this.firstInterest = firstInterest;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
