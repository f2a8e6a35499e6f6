/*
 * Enum that maps each popup page constant to its lowercase string value.
 */
package cn.briletia.gumpert.monster.model.beans

enum class AppPopupWindowPage(val value: String) {
    PEOPLE("people"),
    EQUITY("equity")
}
