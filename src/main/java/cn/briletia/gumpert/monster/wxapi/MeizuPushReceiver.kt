/*
 * Subclasses Agoo's Meizu push receiver unchanged, giving it a class in this package.
 */
package cn.briletia.gumpert.monster.wxapi

class MeizuPushReceiver: org.android.agoo.mezu.MeizuPushReceiver()
