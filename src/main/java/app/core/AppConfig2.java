/*
 * Compile-time constants for this build: a debug switch, the application package, build type, an
 * empty flavor, and the version code and name.
 */
package app.core;

/**
 * 定义应用层相关的静态值
 */
public final class AppConfig2 {
    public static final boolean DEBUG_MODE = false;

    public static final String PACKAGE_NAME = "cn.briletia.gumpert.common";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 119;
    public static final String VERSION_NAME = "1.1.9";
}
