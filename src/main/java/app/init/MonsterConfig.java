/*
 * Compile-time build constants for the monster flavor: version code and name, package name, debug
 * flag and build type.
 */
package app.init;

public final class MonsterConfig
{
  public static final int versionCode = 101;
  public static final String versionName = "1.0.1";
  public static final String packageName = "cn.briletia.gumpert.monster";
  public static final boolean isDebug = false;
  public static final String flavor = "monster";
  public static final String buildType = "release";
}
