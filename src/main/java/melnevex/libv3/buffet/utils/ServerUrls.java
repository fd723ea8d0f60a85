/*
 * Each method returns one of two AppConfig values, chosen by the prefix flag and left unchanged:
 * getEncodedSecret or getLocale, and getDeviceId or getCurrentPackage.
 */
package melnevex.libv3.buffet.utils;

import config.AppConfig;

public class ServerUrls {
    public static String getApiBaseUrl(boolean prefix) {
        String url = null;
        if(prefix) url = AppConfig.getInstance().getEncodedSecret();
        else url = AppConfig.getInstance().getLocale();
        return url;
    }

    public static String getCdnUrl(boolean prefix) {
        String url = null;
        if(prefix) url = AppConfig.getInstance().getDeviceId();
        else url = AppConfig.getInstance().getCurrentPackage();
        return url;
    }
}
