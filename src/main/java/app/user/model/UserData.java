/*
 * Mutable holder of three texts and two numbers, each with a getter and a matching setter, plus
 * two read-only consent flags.
 */
package app.user.model;

public class UserData {
    public String getFirstText() {
        return firstText;
    }

    /**
     * Texts start null and numbers start 0 until their setters run, and every setter stores its
     * value without checks.
     */
    private String firstText;
    private int secondNumber;

    public int getFirstNumber() {
        return firstNumber;
    }

    private int firstNumber;

    public String getThirdText() {
        return thirdText;
    }

    private String thirdText;

    public int getSecondNumber() {
        return secondNumber;
    }

    public String getSecondText() {
        return secondText;
    }

    private String secondText;

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public void setFirstNumber(int firstNumber) {
        this.firstNumber = firstNumber;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public void setSecondNumber(int secondNumber) {
        this.secondNumber = secondNumber;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    /** Whether the user exists on (or was just registered with) the consent service. */
    private boolean success;

    /** Whether the user has accepted the consent. */
    private boolean consent;

    /**
     * No method in this class writes success or consent, so within it both keep their default of
     * false.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the consent field, even though the accessor name differs from the field name.
     */
    public boolean isConsentAccepted() {
        return consent;
    }
}
