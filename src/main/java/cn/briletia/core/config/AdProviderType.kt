/*
 * Code matches providers by the value string, so Nebula is found under its value rather than its
 * enum name.
 */
package cn.briletia.core.config

/**
 * 广告源；value 与星云配置接口返回的 sdk 字段、appid 接口的键一致
 */
enum class AdProviderType(val value: String) {
    Nebula("XLYB"),
    CSJ("CSJ"),
    GDT("GDT"),
    KS("KS")
}
