/*
 * Resolves Android resources from a passed Context, falling back to a static app-wide Context.
 * When neither is available, getResources returns null and getString returns a fixed error text
 * instead of throwing.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.content.res.Resources;

import config.AppConfig;

public class AppUtilities {
    private static final String RESOURCES_ERROR_MESSAGE = "Error getting resources.";

    public static Context appContext;

    public static Resources getResources(Context context) {
        if (context != null) {
            return context.getResources();
        } else if (appContext != null) {
            return appContext.getResources();
        }

        return null;
    }

    public static String getString(Context context, int resourceId) {
        Resources resources = getResources(context);

        if (resources != null) {
            return resources.getString(resourceId);
        }
        return RESOURCES_ERROR_MESSAGE;
    }

    /**
     * Stores the first non-null context given. On any later call, or on a null argument, it takes
     * AppConfig's context instead whenever that is non-null.
     */
    public static void setAppContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context;
        } else if (AppConfig.getInstance().getContext() != null) {
            appContext = AppConfig.getInstance().getContext();
        }
    }
}
