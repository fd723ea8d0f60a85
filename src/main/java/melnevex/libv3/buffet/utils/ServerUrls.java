package melnevex.libv3.buffet.utils;

import app.config.MelnevexConfig;

public class ServerUrls {
    public static String getApiBaseUrl(boolean prefix) {
        String url = null;
        if(prefix) url = MelnevexConfig.getInstance().getEncodedSecret();
        else url = MelnevexConfig.getInstance().getLocale();
        return url;
    }

    public static String getCdnUrl(boolean prefix) {
        String url = null;
        if(prefix) url = MelnevexConfig.getInstance().getDeviceId();
        else url = MelnevexConfig.getInstance().getCurrentPackage();
        return url;
    }
}
