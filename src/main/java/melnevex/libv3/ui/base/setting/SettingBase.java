/*
 * Holds a flat set of public int constants, each named after its own value. There are two ranges:
 * three-digit codes 901 to 921 and five-digit codes between 99003 and 99066. The class has no
 * state or methods, so callers only compare against these values. Every value here is distinct, so
 * any two constants can be told apart in a switch.
 */
package melnevex.libv3.ui.base.setting;

public class SettingBase {

    /**
     * Six five-digit codes declared apart from the main list: 99046 to 99048 and 99064 to 99066.
     */
    public static final int SETTING_CODE_99046 = 99046;
    public static final int SETTING_CODE_99047 = 99047;
    public static final int SETTING_CODE_99048 = 99048;
    public static final int SETTING_CODE_99064 = 99064;
    public static final int SETTING_CODE_99065 = 99065;
    public static final int SETTING_CODE_99066 = 99066;


    /**
     * Three-digit and five-digit codes are interleaved, so declaration order is not numeric order.
     * Because each name spells out its value, changing a value without renaming the constant makes
     * the two disagree. Codes 99042 to 99045 come next and 99049 to 99063 follow them, with the
     * separately declared 99046 to 99048 above filling the gap between.
     */
    public static final int SETTING_CODE_901 = 901;
    public static final int SETTING_CODE_902 = 902;
    public static final int SETTING_CODE_903 = 903;
    public static final int SETTING_CODE_99019 = 99019;
    public static final int SETTING_CODE_904 = 904;
    public static final int SETTING_CODE_99003 = 99003;
    public static final int SETTING_CODE_905 = 905;
    public static final int SETTING_CODE_99006 = 99006;
    public static final int SETTING_CODE_906 = 906;
    public static final int SETTING_CODE_99020 = 99020;
    public static final int SETTING_CODE_907 = 907;
    public static final int SETTING_CODE_908 = 908;
    public static final int SETTING_CODE_99021 = 99021;
    public static final int SETTING_CODE_99022 = 99022;
    public static final int SETTING_CODE_909 = 909;
    public static final int SETTING_CODE_99023 = 99023;
    public static final int SETTING_CODE_910 = 910;
    public static final int SETTING_CODE_99024 = 99024;
    public static final int SETTING_CODE_911 = 911;
    public static final int SETTING_CODE_99025 = 99025;
    public static final int SETTING_CODE_912 = 912;
    public static final int SETTING_CODE_99026 = 99026;
    public static final int SETTING_CODE_913 = 913;
    public static final int SETTING_CODE_99027 = 99027;
    public static final int SETTING_CODE_914 = 914;
    public static final int SETTING_CODE_99028 = 99028;
    public static final int SETTING_CODE_915 = 915;
    public static final int SETTING_CODE_99029 = 99029;
    public static final int SETTING_CODE_916 = 916;
    public static final int SETTING_CODE_99030 = 99030;
    public static final int SETTING_CODE_917 = 917;
    public static final int SETTING_CODE_99031 = 99031;
    public static final int SETTING_CODE_918 = 918;
    public static final int SETTING_CODE_99032 = 99032;
    public static final int SETTING_CODE_919 = 919;
    public static final int SETTING_CODE_99033 = 99033;
    public static final int SETTING_CODE_920 = 920;
    public static final int SETTING_CODE_99034 = 99034;
    public static final int SETTING_CODE_921 = 921;
    public static final int SETTING_CODE_99035 = 99035;
    public static final int SETTING_CODE_99036 = 99036;
    public static final int SETTING_CODE_99037 = 99037;
    public static final int SETTING_CODE_99038 = 99038;
    public static final int SETTING_CODE_99039 = 99039;
    public static final int SETTING_CODE_99040 = 99040;
    public static final int SETTING_CODE_99042 = 99042;
    public static final int SETTING_CODE_99043 = 99043;
    public static final int SETTING_CODE_99044 = 99044;
    public static final int SETTING_CODE_99045 = 99045;
    public static final int SETTING_CODE_99049 = 99049;
    public static final int SETTING_CODE_99050 = 99050;
    public static final int SETTING_CODE_99051 = 99051;
    public static final int SETTING_CODE_99052 = 99052;
    public static final int SETTING_CODE_99053 = 99053;
    public static final int SETTING_CODE_99054 = 99054;
    public static final int SETTING_CODE_99055 = 99055;
    public static final int SETTING_CODE_99056 = 99056;
    public static final int SETTING_CODE_99057 = 99057;
    public static final int SETTING_CODE_99058 = 99058;
    public static final int SETTING_CODE_99059 = 99059;
    public static final int SETTING_CODE_99060 = 99060;
    public static final int SETTING_CODE_99061 = 99061;
    public static final int SETTING_CODE_99062 = 99062;
    public static final int SETTING_CODE_99063 = 99063;
}
