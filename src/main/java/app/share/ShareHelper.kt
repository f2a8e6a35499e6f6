/*
 * Builds an Umeng ShareAction for an activity from a WebShareContent, choosing the attached media
 * by its shareType. The media is a web link card, a single image, or the login logo drawable as a
 * fallback.
 */
package app.share

import android.app.Activity
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.WebShareContent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object ShareHelper {
  /**
   * 创建分享组件
   */
  fun createShareAction(activity: Activity, shareContent: WebShareContent): ShareAction {
    return when (shareContent.shareType) {
      WebShareContent.ShareType.WEB -> {
        val shareAction = ShareAction(activity)
        val web = UMWeb(shareContent.link) // 链接地址
        web.title = shareContent.title // 标题
        web.description = shareContent.summary // 描述
        // The thumbnail is set only when imgurl has non-blank text; otherwise the web card goes
        // out without one.
        if (shareContent.imgurl.isNotBlank()) {
          web.setThumb(UMImage(activity, shareContent.imgurl))
        }
        shareAction.withMedia(web)
      }
      WebShareContent.ShareType.PIC -> {
        val shareAction = ShareAction(activity)

        // picurl takes priority, only the first entry of picurls is ever used, and the logo
        // drawable is shown when both are empty.
        val img = when {
          shareContent.picurl.isNotBlank() -> UMImage(activity, shareContent.picurl)
          shareContent.picurls.isNotEmpty() -> UMImage(activity, shareContent.picurls[0])
          else -> UMImage(activity, R.drawable.logo_login)
        }

        shareAction.withMedia(img)
      }
      WebShareContent.ShareType.EMPTY -> ShareAction(activity).withMedia(UMImage(activity, R.drawable.logo_login))
    }
  }
}
