/*
 * Supplies page addresses read from Android string resources through BaseApplication.CONTEXT.
 * Seven addresses choose an online or test resource by HostConfig.isOnline(), and four read a
 * single resource either way. Each property is a synchronized lazy value, so its first read fixes
 * the string for the rest of the process. CONTEXT must be set before any first read.
 */
package app.init.config

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.R

// 业务URL提供对象
object UrlProvider {

    // 首页地址
    val mainPageUrl: String by lazy {
        // The host check runs only on first access. If HostConfig later reports a different mode,
        // an address already cached here stays as it was.
        if (HostConfig.isOnline()) {
            BaseApplication.CONTEXT.getString(R.string.url_main_page_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_main_page_test)
        }
    }

    // 商城页面地址
    val mallPageUrl: String by lazy {
        if (HostConfig.isOnline()) {
            BaseApplication.CONTEXT.getString(R.string.url_mall_page_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_mall_page_test)
        }
    }

    // 购卡地址
    val buyCardUrl: String by lazy {
        if (HostConfig.isOnline()) {
            BaseApplication.CONTEXT.getString(R.string.url_buy_card_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_buy_card_test)
        }
    }

    // 激活会员卡地址
    val activeCardUrl: String by lazy {
        if (HostConfig.isOnline()) {
            BaseApplication.CONTEXT.getString(R.string.url_active_card_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_active_card_test)
        }
    }

    // 搜索页面地址
    val searchUrl: String by lazy {
        // This uses the same online/test switch as the other addresses, though its resources are
        // named search_online and search_test.
        if (HostConfig.isOnline()) {
            BaseApplication.CONTEXT.getString(R.string.search_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.search_test)
        }
    }

    // 特权说明地址
    val privilegeGuideUrl: String by lazy {
        if (HostConfig.isOnline()) {
            BaseApplication.CONTEXT.getString(R.string.url_privilege_guide_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_privilege_guide_test)
        }
    }

    // 我的订单地址
    val myOrderUrl: String by lazy {
        if (HostConfig.isOnline()) {
            BaseApplication.CONTEXT.getString(R.string.url_my_order_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_my_order_test)
        }
    }

    // 图形验证码地址
    val imageCaptchaUrl: String by lazy {
        // There is no host check here: one resource serves both online and test modes, as for the
        // three addresses below.
        return@lazy BaseApplication.CONTEXT.getString(R.string.url_image_captcha)
    }

    // 免责声明地址
    val disclaimerUrl: String by lazy {
        return@lazy BaseApplication.CONTEXT.getString(R.string.url_disclaimer)
    }

    // 用户权限协议地址
    val userPermissionAgreementUrl: String by lazy {
        return@lazy BaseApplication.CONTEXT
            .getString(R.string.url_user_permission_agreement)
    }


    // 证照中心地址
    val licenseCenterUrl: String by lazy {
        // Like the others, the string is resolved with the context's configuration at the time of
        // the first read and then kept unchanged.
        return@lazy BaseApplication.CONTEXT.getString(R.string.url_license_center)
    }


}
