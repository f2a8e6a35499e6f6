/*
 * Immutable holder for one APK's file path, package name, version name and code, display label and
 * icon, with value equality, copying and positional componentN accessors. The copy$default helper
 * reads a bit mask where each set bit keeps the matching field of the existing instance instead of
 * the passed argument, then hands the merged values to copy. equals and hashCode both cover all
 * six fields in declaration order, so instances built from equal values compare equal and hash
 * alike, with the icon compared through Drawable.equals.
 */
package app.apkinfo;

import android.graphics.drawable.Drawable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppInfo {
  @NotNull
  public final String apkPath;

  @NotNull
  public final String packageName;

  @NotNull
  public final String versionName;

  public final long versionCode;

  @NotNull
  public final String appName;

  @NotNull
  public final Drawable icon;

  public AppInfo(@NotNull String apkPath, @NotNull String packageName,
      @NotNull String versionName, long versionCode, @NotNull String appName,
      @NotNull Drawable icon) {
    this.apkPath = apkPath;
    this.packageName = packageName;
    this.versionName = versionName;
    this.versionCode = versionCode;
    this.appName = appName;
    this.icon = icon;
  }

  @NotNull
  public final String getApkPath() {
    return this.apkPath;
  }

  @NotNull
  public final String getAppName() {
    return this.appName;
  }

  @NotNull
  public final Drawable getIcon() {
    return this.icon;
  }

  @NotNull
  public final String getPackageName() {
    return this.packageName;
  }

  public final long getVersionCode() {
    return this.versionCode;
  }

  @NotNull
  public final String getVersionName() {
    return this.versionName;
  }

  @NotNull
  public final AppInfo copy(@NotNull String apkPath, @NotNull String packageName,
      @NotNull String versionName, long versionCode, @NotNull String appName,
      @NotNull Drawable icon) {
    return new AppInfo(apkPath, packageName, versionName, versionCode, appName, icon);
  }

  /**
   * Bit 1 keeps apkPath, 2 packageName, 4 versionName, 8 versionCode, 16 appName and 32 icon from
   * info; e.g. mask 40 (8 plus 32) keeps the version code and icon from info and takes the other
   * four values from the arguments.
   */
  public static AppInfo copy$default(AppInfo info, String apkPath, String packageName,
      String versionName, long versionCode, String appName, Drawable icon, int mask,
      Object marker) {
    if ((mask & 1) != 0) {
      apkPath = info.apkPath;
    }
    if ((mask & 2) != 0) {
      packageName = info.packageName;
    }
    if ((mask & 4) != 0) {
      versionName = info.versionName;
    }
    if ((mask & 8) != 0) {
      versionCode = info.versionCode;
    }
    if ((mask & 16) != 0) {
      appName = info.appName;
    }
    if ((mask & 32) != 0) {
      icon = info.icon;
    }
    return info.copy(apkPath, packageName, versionName, versionCode, appName, icon);
  }

  @Override
  @NotNull
  public String toString() {
    return "AppInfo(apkPath=" + this.apkPath + ", packageName=" + this.packageName +
        ", versionName=" + this.versionName + ", versionCode=" + this.versionCode +
        ", appName=" + this.appName + ", icon=" + this.icon + ")";
  }

  @NotNull
  public final String component1() {
    return this.apkPath;
  }

  @NotNull
  public final String component2() {
    return this.packageName;
  }

  @NotNull
  public final String component3() {
    return this.versionName;
  }

  public final long component4() {
    return this.versionCode;
  }

  @NotNull
  public final String component5() {
    return this.appName;
  }

  @NotNull
  public final Drawable component6() {
    return this.icon;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    // Comparing an instance with itself returns true at once, before any field is compared.
    if (this == other) {
      return true;
    }
    if (!(other instanceof AppInfo)) {
      return false;
    }
    AppInfo info = (AppInfo) other;
    // The && chain stops at the first field that differs; strings are compared by content and the
    // long version code by value.
    return this.apkPath.equals(info.apkPath) &&
        this.packageName.equals(info.packageName) &&
        this.versionName.equals(info.versionName) &&
        this.versionCode == info.versionCode &&
        this.appName.equals(info.appName) &&
        this.icon.equals(info.icon);
  }

  @Override
  public int hashCode() {
    // Folds each field hash into the running total times 31, in declaration order; Long.hashCode
    // mixes both halves of the 64-bit version code into an int, and int overflow simply wraps.
    return ((((this.apkPath.hashCode() * 31 + this.packageName.hashCode()) * 31
        + this.versionName.hashCode()) * 31 + Long.hashCode(this.versionCode)) * 31
        + this.appName.hashCode()) * 31 + this.icon.hashCode();
  }
}
