/*
 * Compile-time build constants for the location module: version, package name, debug flag, an
 * empty flavor and build type.
 */
package app.location;

public final class AppConfig
{
  public static final int versionCode = 119;
  public static final String versionName = "1.1.9";
  public static final String packageName = "cn.briletia.gumpert.locaiton";
  public static final boolean isDebug = false;
  public static final String flavor = "";
  public static final String buildType = "release";
}
