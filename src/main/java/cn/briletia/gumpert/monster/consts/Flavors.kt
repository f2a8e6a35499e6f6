/*
 * Deprecated enum that pairs each flavor constant with its lowercase string value.
 */
package cn.briletia.gumpert.monster.consts

@Deprecated(message = "历史遗留，马甲包使用")
enum class Flavors(val value: String) {
    BLACKLORD("blacklord"), POCKET("pocket"), DUODUO("duoduo"), YUANBAO("yuanbao"),
    JIOJIO("jiojio"), YOUWA("youwa")
}
