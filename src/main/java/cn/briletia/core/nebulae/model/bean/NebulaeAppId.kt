/*
 * Serializable holder of four app id strings keyed by platform name.
 */
package cn.briletia.core.nebulae.model.bean

import java.io.Serializable

class NebulaeAppId( var XLYB:String,var GDT:String,var CSJ:String,var KS:String):Serializable{
    override fun toString(): String {
        return "GDT $GDT CSJ$CSJ  KS$KS "
    }
}
