/*
 * Declares the shared keys as enum constants inside a holder class that has no members of its own.
 */
package cn.briletia.gumpert.monster.thirdparty.sensors

class GIOEventKeys {
    /**
     * 公共key
     */
    enum class Common {
        pageName,
        pageModule,
        elementName,
        elementGroup,
        elementPosition,
        clickLink,
        remarks,
        ownedApplication,
        channel;
    }
}
