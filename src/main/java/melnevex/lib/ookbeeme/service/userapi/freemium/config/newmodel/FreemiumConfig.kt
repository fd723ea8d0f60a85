/*
 * Holds freemium display settings as a Gson-mapped model: each field is filled from the JSON key
 * of the same name, and keys missing from the JSON leave the defaults shown (0, false or null).
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel

import com.google.gson.annotations.SerializedName

class FreemiumConfig{

    //အကြိမ်ရေ
    @SerializedName("occursEveryPageSwipe")
    var occursEveryPageSwipe: Int = 0

    @SerializedName("displayTimeExtend")
    var displayTimeExtend: String? = null

    @SerializedName("isDisplayTimeExtend")
    var isDisplayTimeExtend: Boolean = false

    @SerializedName("isStartedRead")
    var isStartedRead: Boolean = false

    /**
     * Time values are kept as raw strings; nothing here parses or checks their format.
     */
    @SerializedName("timeRemain")
    var timeRemain: String? = null

    @SerializedName("occursEveryTime")
    var occursEveryTime: String? = null

    /**
     * Declared val, so Kotlin callers can read it but not assign it, unlike the other fields.
     */
    @SerializedName("displayVipFreeTime")
    val displayVipFreeTime: String? = null

    @SerializedName("nextTimeLocal")
    var nextTimeLocal: String? = null

    /**
     * The three nested display settings stay null when their keys are missing, so callers must
     * null-check them before use.
     */
    @SerializedName("displayOnOpen")
    var displayOnOpen: FreemiumConfigDisplayOnOpen? = null

    @SerializedName("displayOnClose")
    var displayOnClose: FreemiumConfigDisplayOnClose? = null

    @SerializedName("displayOnReading")
    var displayOnReading: FreemiumConfigDisplayOnReading? = null

}
