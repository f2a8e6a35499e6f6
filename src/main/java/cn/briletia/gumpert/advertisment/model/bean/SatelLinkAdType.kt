/*
 * Picture, download and deep link actions carry the fixed values 1, 2 and 3.
 */
package cn.briletia.gumpert.advertisment.model.bean

/**
 * What a click on an ad does, compared with SatelLinkAd.ad_type.
 */
enum class SatelLinkAdType(val value: Int) {
    PIC(1),
    DOWNLOAD(2),
    DEEPLINK(3)
}
