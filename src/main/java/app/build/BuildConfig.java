package app.build;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.readerapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 403380008;
  public static final String VERSION_NAME = "4.3.38.08";
}
