/*
 * Fixed build identity: release build type with debugging switched off.
 */
package melnevex.lib;

public final class AppBuildConfig {
  public static final String APPLICATION_ID = "melnevex.lib";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_DEBUG = false;
}
