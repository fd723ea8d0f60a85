/*
 * Holds a user account read from a JSON object and can write it back as JSON. The constructor uses
 * opt getters, so a missing key yields an empty string, false or 0 instead of an error. The
 * registration date is parsed as "dd/MM/yyyy HH:mm:ss" in the default time zone. The two card
 * dates fall back to a fixed text, are parsed as "yyyy/MM/dd" in UTC, and stay null when parsing
 * fails. parseToJson writes the same keys with the same patterns and zones, so values read here
 * come back in their read form.
 */
package melnevex.lib.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

    private static final String EMAIL = "Email";
    private static final String FIRSTNAME = "FirstName";
    private static final String ISTEST = "IsTest";
    private static final String REGISTERDATE = "RegisDate";
    private static final String ISTHE1CARDUSER = "IsThe1CardUser";
    private static final String The1CARDNUMBER = "The1CardNumber";
    private static final String THE1CARDCURRENTREWARDPOINTS = "The1CardCurrentRewardPoints";
    private static final String THE1CARDLASTUPDATE = "The1CardLastUpdate";
    private static final String THE1CARDPOINTEXPIREDATE = "The1CardPointExpireDate";
    private static final String THE1CARDEXPIREINGPOINTS = "The1CardExpiringPoints";
    private static final String LASTNAME = "LastName";
    private static final String UserId = "UserId";

    private String _email;
    private String _firstName;
    private String _lastName;
    private boolean _isTest;
    private Date _regisDate;
    private boolean _isThe1CardUser;
    private String _the1CardNumber;
    private int _the1CardCurrentRewardPoints;
    private Date _the1CardLastUpdate;
    private Date _the1CardPointExpireDate;
    private int _the1CardExpiringPoints;
    private long _userid;

    public AccountInfo(JSONObject jsonObject) {
        String date;
        _email = jsonObject.optString(EMAIL);
        _firstName = jsonObject.optString(FIRSTNAME);
        _lastName = jsonObject.optString(LASTNAME);
        _isTest = jsonObject.optBoolean(ISTEST);
        // A missing key gives an empty string, which fails to parse, so _regisDate stays null.
        date = jsonObject.optString(REGISTERDATE);
        SimpleDateFormat format = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm:ss");
        try {
            _regisDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        _isThe1CardUser = jsonObject.optBoolean(ISTHE1CARDUSER);
        _the1CardNumber = jsonObject.optString(The1CARDNUMBER);
        _the1CardCurrentRewardPoints = jsonObject
                .optInt(THE1CARDCURRENTREWARDPOINTS);
        // The fallback only covers a missing key; a JSON null comes back as the text "null", which
        // the next check swaps for the same fallback.
        String lastUpdateText = jsonObject.optString(THE1CARDLASTUPDATE, "2011/07/01");
        String pointExpireDateText = "2011/07/01";

        if (lastUpdateText == null || lastUpdateText.equals("null"))
            lastUpdateText = "2011/07/01";

        // The expire date follows the same rule: fallback for a missing key, and again when the
        // value reads "null".
        pointExpireDateText = jsonObject.optString(THE1CARDPOINTEXPIREDATE, "2011/07/01");
        if (pointExpireDateText == null || pointExpireDateText.equals("null"))
            pointExpireDateText = "2011/07/01";

        // The card dates are parsed as UTC. A card date that fails to parse stays unset.
        format = new SimpleDateFormat("yyyy/MM/dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            _the1CardLastUpdate = format.parse(lastUpdateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            _the1CardPointExpireDate = format.parse(pointExpireDateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Missing or non-numeric points give 0.
        _the1CardExpiringPoints = jsonObject.optInt(THE1CARDEXPIREINGPOINTS);

        // A missing UserId gives 0.
        _userid = jsonObject.optLong(UserId);
    }

    /**
     * A JSONException stops the writes where it occurs and the partly filled object is still
     * returned.
     */
    public JSONObject parseToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(EMAIL, _email);
            json.put(FIRSTNAME, _firstName);
            json.put(LASTNAME, _lastName);
            json.put(ISTEST, _isTest);
            // A null date is left out of the output.
            SimpleDateFormat format = new SimpleDateFormat(
                    "dd/MM/yyyy HH:mm:ss");
            // Uses the default time zone, as the constructor does, so the registration time
            // matches what was read.
            String date = _regisDate == null ? null : format.format(_regisDate);
            json.put(REGISTERDATE, date);
            json.put(ISTHE1CARDUSER, _isThe1CardUser);
            json.put(The1CARDNUMBER, _the1CardNumber);
            json.put(THE1CARDCURRENTREWARDPOINTS, _the1CardCurrentRewardPoints);
            // UTC, like the parser, so a round trip keeps the day.
            format = new SimpleDateFormat("yyyy/MM/dd");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String update = _the1CardLastUpdate == null ? null : format.format(_the1CardLastUpdate);
            String expire = _the1CardPointExpireDate == null ? null
                    : format.format(_the1CardPointExpireDate);
            json.put(THE1CARDLASTUPDATE, update);
            json.put(THE1CARDPOINTEXPIREDATE, expire);
            json.put(THE1CARDEXPIREINGPOINTS, _the1CardExpiringPoints);
            // Written back as a long under the same key it was read from.
            json.put(UserId, _userid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getEmail() {
        return _email;
    }

    public String getFirstName() {
        return _firstName;
    }

    public String getLastName() {
        return _lastName;
    }

    public Date getRegisterDate() {
        return _regisDate;
    }

    public int getThe1CardCurrentRewardPoint() {
        return _the1CardCurrentRewardPoints;
    }

    public int getThe1CardExpiringPoints() {
        return _the1CardExpiringPoints;
    }

    public Date getThe1CardLastUpdate() {
        return _the1CardLastUpdate;
    }

    public String getThe1CardNumber() {
        return _the1CardNumber;
    }

    public Date getThe1CardPointExpireDate() {
        return _the1CardPointExpireDate;
    }

    public long getUserid() {
        return _userid;
    }

    public boolean isThe1CardUser() {
        return _isThe1CardUser;
    }

    public boolean isUserTest() {
        return _isTest;
    }
}
