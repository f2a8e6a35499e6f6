/*
 * Holds fixed compile-time build constants: debug off, build type release, empty flavor, version
 * code 119, version name 1.1.9.
 */
package app.config.support;

public final class BuildConfigSupport {
  public static final boolean isDebug = false;
  public static final String applicationId = "com.example.app.support";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 119;
  public static final String versionName = "1.1.9";
}
