/*
 * Holds one ad's creative, app, video and tracking-URL data together with per-ad state: which
 * tracking lists have been fired, playback counters, show/click flags and four touch points. The
 * class is Serializable so a whole ad can pass through Java object streams, and the four point
 * fields use SerialPoint so their coordinates survive that. setPoint writes coordinates into those
 * existing point objects rather than replacing them. imageUrl reduces the two image fields to a
 * single URL.
 */
package cn.briletia.core.nebulae.model.bean

import android.graphics.Point
import cn.briletia.core.utils.StringUtils
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Being a data class, equals, hashCode and copy cover every constructor property. copy() reuses
 * the same four point objects, so calling setPoint on a copy also changes the original's points.
 */
data class NebulaeAd(
    var bid_id: String = "",
    var ad_type: Int = 1,
    var ad_style: String = "",
    var thumb_image_url: String = "",
    var image_url: String = "",
    var image_urls: List<String> = emptyList(),
    var url: String = "",
    var h5_src: String = "",
    var title: String = "",
    var desc: String = "",
    var is_show_icon: Int = 1,
    var ad_source_mark: String = "",
    var app_name: String = "",
    var app_package: String = "",
    var app_developer: String = "",
    var app_privacy_policy: String = "",
    var app_permission: String = "",
    var app_size: Int = 0,
    var icon: String = "",
    var icon_text: String = "",
    var applet_id: String = "",
    var applet_path: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var is_video_ad: Int = 0,
    var video_url: String = "",
    var video_end_card_url: String = "",
    var video_end_card_html: String = "",
    var video_prefetch: Int = 0,
    var video_duration: Float = 0F,
    var video_size: Long = 0,
    var video_type: String = "",
    var video_skip: Int = 0,
    var video_orientation: Int = 0,
    var video_skip_min_time: Int = 0,
    var show_urls: List<String> = emptyList(),
    var click_urls: List<String> = emptyList(),
    var deeplink_url: String = "",
    var deeplink_report: List<String> = emptyList(),
    var deeplink_fail_urls: List<String> = emptyList(),
    var start_download_urls: List<String> = emptyList(),
    var finish_download_urls: List<String> = emptyList(),
    var start_install_urls: List<String> = emptyList(),
    var finish_install_urls: List<String> = emptyList(),
    var video_start_urls: List<String> = emptyList(),
    var video_quarter_urls: List<String> = emptyList(),
    var video_half_urls: List<String> = emptyList(),
    var video_three_quarters_urls: List<String> = emptyList(),
    var video_end_urls: List<String> = emptyList(),
    var video_mute_urls: List<String> = emptyList(),
    var video_unmute_urls: List<String> = emptyList(),
    var video_skip_urls: List<String> = emptyList(),
    var video_pause_urls: List<String> = emptyList(),
    var video_resume_urls: List<String> = emptyList(),
    var video_replay_urls: List<String> = emptyList(),
    var is_start_urls: Boolean = false,
    var is_quarter_urls: Boolean = false,
    var is_half_urls: Boolean = false,
    var is_three_quarters_urls: Boolean = false,
    var is_end_urls: Boolean = false,
    var is_mute_urls: Boolean = false,
    var is_unmute_urls: Boolean = false,
    var is_skip_urls: Boolean = false,
    var is_pause_urls: Boolean = false,
    var is_resume_urls: Boolean = false,
    var is_replay_urls: Boolean = false,
    var is_replay: Boolean = false,
    var is_finish_download_urls: Boolean = false,
    var is_start_install_urls: Boolean = false,
    var is_start_download_urls: Boolean = false,
    var is_finish_install_urls: Boolean = false,
    val downPoint: Point = SerialPoint(-999, -999),
    val upPoint: Point = SerialPoint(-999, -999),
    val downAdPoint: Point = SerialPoint(-999, -999),
    val upAdPoint: Point = SerialPoint(-999, -999),
    var play_ms: Int = 0,
    var play_begin_time: Int = 0,
    var play_end_time: Int = 0,
    var play_first_frame: Int = 0,
    var play_last_frame: Int = 0,
    var play_scene: Int = 0,
    var play_type: Int = 1,
    var play_behavior: Int = 1,
    var play_status: Int = 0,
    var isShowed: Boolean = false,
    var isClicked: Boolean = false,
    var isDpReported: Boolean = false,
    var isDpFailedReported: Boolean = false,
) : Serializable {

    // The platform Point is not Serializable: the four points are this subclass, which writes and
    // reads its coordinates itself.
    class SerialPoint(x: Int, y: Int) : Point(x, y), Serializable {
        /**
         * Writes x then y as two ints; readObject must read them back in the same order. Point's
         * own fields are not written by default because Point is not Serializable.
         */
        private fun writeObject(out: ObjectOutputStream) = out.run { writeInt(x); writeInt(y) }
        /**
         * On deserialization, Point's no-arg constructor runs first and leaves (0, 0), then this
         * call overwrites it with the stored pair.
         */
        private fun readObject(input: ObjectInputStream) = set(input.readInt(), input.readInt())
    }

    // Computed on each access and not stored as a constructor property, so copy and equals ignore
    // it.
    val imageUrl: String
        get() = when {
            // A non-empty image_url always wins over the list.
            StringUtils.isNotEmpty(image_url) -> image_url
            // The isNotEmpty check guards the index. For example, image_url "" with image_urls
            // ["a", "b"] yields "a"; both empty yields "".
            image_urls.isNotEmpty() -> image_urls[0]
            else -> ""
        }

    fun isNebulaeAd(): Boolean {
        // The match is exact and case-sensitive, and ad_source_mark cannot be null.
        return "Nebulae" == ad_source_mark
    }

    // Only the x and y values are copied, so the caller's Point objects are not kept and later
    // changes to them do not affect this ad.
    fun setPoint(down: Point, up: Point, adDown: Point, adUp: Point) {
        downPoint.set(down.x, down.y)
        upPoint.set(up.x, up.y)
        downAdPoint.set(adDown.x, adDown.y)
        upAdPoint.set(adUp.x, adUp.y)
    }
}
