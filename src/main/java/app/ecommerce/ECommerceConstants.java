/*
 * Fixed build values for this module: a release, non-debug build with its version code, version
 * name and package name.
 */
package app.ecommerce;

public final class ECommerceConstants {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 119;
    public static final String VERSION_NAME = "1.1.9";
    public static final String PACKAGE_NAME = "com.example.shopsdk";

}
