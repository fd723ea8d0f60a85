package melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel

import k5.c_2

class FreemiumConfig{

    //အကြိမ်ရေ
    @c_2("occursEveryPageSwipe")
    var occursEveryPageSwipe: Int = 0

    /**
     * Held as raw text; no parsing or format check happens here.
     */
    @c_2("displayTimeExtend")
    var displayTimeExtend: String? = null

    @c_2("isDisplayTimeExtend")
    var isDisplayTimeExtend: Boolean = false

    @c_2("isStartedRead")
    var isStartedRead: Boolean = false

    @c_2("timeRemain")
    var timeRemain: String? = null

    @c_2("occursEveryTime")
    var occursEveryTime: String? = null

    /**
     * Declared val, so only deserialization can set it; it stays null otherwise.
     */
    @c_2("displayVipFreeTime")
    val displayVipFreeTime: String? = null

    @c_2("nextTimeLocal")
    var nextTimeLocal: String? = null

    /**
     * The three display sections are nullable and stay null when absent from the payload.
     */
    @c_2("displayOnOpen")
    var displayOnOpen: FreemiumConfigDisplayOnOpen? = null

    @c_2("displayOnClose")
    var displayOnClose: FreemiumConfigDisplayOnClose? = null

    @c_2("displayOnReading")
    var displayOnReading: FreemiumConfigDisplayOnReading? = null

}
