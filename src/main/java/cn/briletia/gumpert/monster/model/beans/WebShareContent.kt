/*
 * Holds share content and works out from its fields whether it makes a web share, a picture share
 * or nothing to share.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class WebShareContent(
    var picurl: String = "",
    var picurls: List<String> = emptyList(),
    var imgurl: String = "",
    var link: String = "",
    var summary: String = "",
    var title: String = ""
) : Serializable {

    /**
     * Recomputed on each read. A non-blank link and imgurl give WEB even with no picture.
     * Otherwise a blank picurl plus an empty picurls or a blank first entry gives EMPTY, so
     * picurls ["", "x"] still gives EMPTY. Anything else, such as a lone picurl, gives PIC.
     */
    val shareType get() =
        if (!link.isBlank() && !imgurl.isBlank()) {
            ShareType.WEB
        } else if (picurl.isBlank() && (picurls.isEmpty() || picurls[0].isBlank())) {
            ShareType.EMPTY
        } else {
            ShareType.PIC
        }

    enum class ShareType {
        WEB,
        PIC,
        EMPTY
    }
}
