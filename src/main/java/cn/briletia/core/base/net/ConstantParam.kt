/*
 * Central constants for the network layer. They cover the production and test base URLs and the
 * SDK and API version strings. The rest are the key names for request parameters that describe the
 * device, the app, its location and its network. Only values are defined here: nothing in this
 * object chooses between the two hosts or fills in the parameters.
 */
package cn.briletia.core.base.net

/**
 * Every member is a compile-time const val, so each reference is inlined where it is used.
 */
object ConstantParam {

    /**
     *  生产环境
     */
    const val ONLINE_HOST = "https://api.adsdk.example/"


    /**
     *  测试环境
     */
    const val TEST_HOST = "https://api-test.adsdk.example/"
    /**
     * 版本
     */
    const val SDK_VERSION = "1.0.1"
    /**
     * 版本
     */
    const val API_VERSION = "1.3.4"

    /**
     * 版本
     */
    const val PARAM_VERSION = "version"

    /**
     * 系统类型
     */
    const val PARAM_OS_TYPE = "os_type"

    /**
     * 渠道号
     */
    const val PARAM_APPSTORE_VERSION = "appstore_version"

    /**
     * 设备品牌
     */
    const val PARAM_BRAND = "brand"

    /**
     * 设备型号
     */
    const val PARAM_MODEL = "model"

    /**
     * MAC地址
     */
    const val PARAM_MAC = "mac"

    /**
     * IP地址
     */
    const val PARAM_IP = "ip"

    /**
     * IMEI
     */
    const val PARAM_IMEI = "imei"

    /**
     * IMSI
     */
    const val PARAM_IMSI = "imsi"

    /**
     * OAID
     */
    const val PARAM_OAID = "oaid"

    /**
     * android_id
     */
    const val PARAM_ANDROID_ID = "android_id"

    /**
     * 屏幕宽
     */
    const val PARAM_DEVICE_WIDTH = "device_width"

    /**
     * 屏幕高
     */
    const val PARAM_DEVICE_HEIGHT = "device_height"

    /**
     * 密度
     */
    const val PARAM_DENSITY = "density"

    /**
     * 屏幕 dpi
     */
    const val PARAM_DPI = "dpi"

    /**
     * 操作系统版本
     */
    const val PARAM_OS_VERSION = "os_version"

    /**
     * 应用包名
     */
    const val PARAM_APP_PACKAGE = "app_package"

    /**
     * 应用名称
     */
    const val PARAM_APP_NAME = "app_name"

    /**
     * 应用版本
     */
    const val PARAM_APP_VERSION = "app_version"

    /**
     * 经度
     */
    const val PARAM_LONGITUDE = "longitude"

    /**
     * 纬度
     */
    const val PARAM_LATITUDE = "latitude"

    /**
     * 联网方式
     */
    const val PARAM_NETWORK = "network"

    /**
     * Key for the connection type parameter, kept separate from the network key above.
     */
    const val PARAM_CONNECTION_TYPE = "connection_type"

    /**
     * 用户代理
     */
    const val PARAM_USER_AGENT = "user_agent"

    /**
     * Key name for the request id parameter.
     */
    const val PARAM_REQ_ID = "req_id"

    /**
     * sdk version
     */
    const val PARAM_SDK_VERSION = "sdk_version"

    /**
     * city id
     */
    const val PARAM_CITY_ID = "city_id"

    /**
     * Key name string used as given; it has no accompanying comment.
     */
    const val UPDATE_MARK = "update_mark"

    /**
     * Key name string used as given, alongside update_mark.
     */
    const val BOOT_MARK = "boot_mark"

    /**
     * Key name string used as given.
     */
    const val STATISTICS = "statistics"


}
