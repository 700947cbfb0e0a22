package app.perch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "app.perch";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1.0";
  /** Base URL of the remote backend. */
  public static final String PERCH_BASE_URL = "https://tracker.example";
  public static final boolean PERCH_REMOTE_ENABLED = true;
}
