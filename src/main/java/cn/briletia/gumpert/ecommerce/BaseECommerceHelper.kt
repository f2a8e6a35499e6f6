/*
 * Each store helper gets the Application through init. ECommerceResultCallBack reports, for each
 * url asked for, whether its store page opened.
 */
package cn.briletia.gumpert.ecommerce

import android.app.Application

/**
 * Base of the store helpers (Taobao, JD, Pinduoduo) that ECommerceSdk starts one after another.
 */
abstract class BaseECommerceHelper {

    abstract fun init(application: Application)

    /**
     * Told whether the store page could be opened; url is the page that was asked for.
     */
    interface ECommerceResultCallBack {
        fun onResult(success: Boolean, url: String)
    }
}
