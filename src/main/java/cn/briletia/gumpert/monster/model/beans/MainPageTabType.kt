/*
 * Four tab kinds, each tied to a fixed integer code, with reverse lookup from code to constant.
 */
package cn.briletia.gumpert.monster.model.beans

enum class MainPageTabType(val value: Int) {
    HOME(1),
    MINE(2),
    PRIVILEGE(3),
    WEB(4);

    companion object ValueLookup {
        // Unknown values fall back to HOME
        fun fromValue(value: Int) = when (value) {
            HOME.value -> HOME
            MINE.value -> MINE
            PRIVILEGE.value -> PRIVILEGE
            WEB.value -> WEB
            else -> HOME
        }
    }
}
