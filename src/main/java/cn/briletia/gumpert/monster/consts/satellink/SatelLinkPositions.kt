package cn.briletia.gumpert.monster.consts.satellink

/**
 * 神策运营广告位
 */
enum class SatelLinkPositions {
    /**
     * 开屏广告页
     */
    SPLASH,

    /**
     * 活动弹窗
     */
    EVENT_DIALOG,

    /**
     * 我的页banner
     */
    MINE_BANNER,

    /**
     * 我的页服务条
     */
    MINE_SERVICES,

    /**
     * 商品推荐位
     */
    GOODS_RECOMMEND
}
