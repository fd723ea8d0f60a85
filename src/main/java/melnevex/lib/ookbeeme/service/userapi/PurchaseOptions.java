/*
 * Groups the availability of eight purchase options, each mapped by Gson from its own key.
 * Hyphenated keys such as "dsny-full" cannot be Java names, so they go to camel-case fields.
 * getByName looks an option up by the same key string, and each option also has a getter.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class PurchaseOptions {
    @SerializedName("back")
    private PurchaseAvailability back;
    @SerializedName("full")
    private PurchaseAvailability full;
    @SerializedName("prem")
    private PurchaseAvailability prem;

    @SerializedName("dsny-full")
    private PurchaseAvailability dsnyFull;
    @SerializedName("dsny-prem")
    private PurchaseAvailability dsnyPrem;
    @SerializedName("dsny")
    private PurchaseAvailability dsny;
    @SerializedName("dsny-topf")
    private PurchaseAvailability dsnyTopf;
    @SerializedName("dsny-topp")
    private PurchaseAvailability dsnyTopp;

    /**
     * Matches the exact JSON key, case-sensitively. An unknown name returns null, and so does a
     * known option missing from the response; a null name throws at the first equals. For example,
     * "dsny-prem" returns dsnyPrem, while "dsnyPrem" returns null.
     */
    public PurchaseAvailability getByName(String name){
        if (name.equals("back"))
            return back;
        else if (name.equals("full"))
            return full;
        else if (name.equals("prem"))
            return prem;
        else if(name.equals("dsny")){
            return dsny;
        }else if(name.equals("dsny-full")){
            return dsnyFull;
        }else if(name.equals("dsny-prem")){
            return dsnyPrem;
        }else if(name.equals("dsny-topf")){
            return dsnyTopf;
        }else if(name.equals("dsny-topp")){
            return dsnyTopp;
        }
        return null;
    }

    public PurchaseAvailability getBack() {
        return back;
    }

    public PurchaseAvailability getDsny() {
        return dsny;
    }

    public PurchaseAvailability getDsnyFull() {
        return dsnyFull;
    }

    public PurchaseAvailability getDsnyPrem() {
        return dsnyPrem;
    }

    public PurchaseAvailability getDsnyTopf() {
        return dsnyTopf;
    }

    public PurchaseAvailability getDsnyTopp() {
        return dsnyTopp;
    }

    public PurchaseAvailability getFull() {

        return full;
    }

    public PurchaseAvailability getPrem() {
        return prem;
    }

}
