package cn.briletia.gumpert.monster.consts.satellink

/**
 * Ad placement slots; the Chinese comments name the screen for each slot.
 */
enum class SatelLinksPositions {
    SPLASH, // 开屏
    EVENT_DIALOG, // 首页弹窗
    MINE_BANNER, // 我的-flyer
    MINE_SERVICES, // 我的-底部服务
    GOODS_RECOMMEND // 首页-商品底部为你推荐模块
}
