package cn.briletia.core.nebulae.model.bean

/**
 * 星云广告的类型(NebulaeAd.ad_type)：决定点击后的去向和展示方式
 */
enum class NebulaeAdType(val value: Int) {
    /** 图片/落地页：点击打开网页 */
    PIC(1),

    /** 唤起应用，失败时打开网页 */
    DEEPLINK(2),

    /** 打开微信小程序 */
    WEIXIN(3),

    /** 下载应用 */
    DOWNLOAD(4),

    /** H5 素材，直接渲染 h5_src */
    H5_SOURCE(5)
}
