package cn.briletia.gumpert.advertisment.model.bean

import android.graphics.Point
import cn.briletia.gumpert.common.utils.StringUtils
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Serializable so the whole ad, including the report flags below, can be passed or stored as one
 * object; every field has a default, so a payload that omits a key still builds.
 */
data class SatelLinkAd(
    var bid_id: String = "", // 必须，购买的广告id
    var ad_type: Int = 1, // 必须，1是图文广告，2是视频广告
    var ad_style: Int = 1, // 必须，1是大图，2是三图，3是仅文字，4是仅色条，5是自定义视图
    var thumb_image_url: String = "", // 必须，3的时候返回的视频封面图或图集的内图单张png，大小1000*670
    var image_url: String = "", // 必须， 大图的单张png，大小1000*760
    var image_urls: List<String> = emptyList(), // 1、2时必须；3/4/5时可选； 图片集合
    var url: String = "", // 必须，拉起链接
    var h5_src: String = "", // 必须
    var title: String = "", // 必须
    var desc: String = "", // 必须
    var feed_position: Int = 1, // 必须，广告位置
    var is_show_icon: Int = 1, // 必须，0为不展示，1为展示
    var ad_source_mark: String = "", // 必须，广告的标志
    var app_name: String = "", // 可选，仅在app且不是dplink自然激活的时候
    var app_package: String = "", // 可选
    var app_developer: String = "", // 可选，app开发者
    var app_privacy_policy: String = "", // 可选，app隐私协议
    var app_permission: String = "", // 可选，app权限
    var app_size: Int = 0, // 可选，整数，单位为byte
    var icon: String = "", // icon
    var icon_text: String = "", // 此处后端会封装好文案返回给客户端
    var width: Int = 0, // 整数
    var height: Int = 0, // 整数
    var video_url: String = "", // 必须，视频的大小和视频流
    var video_end_card_url: String = "", // 可选
    var video_end_card_html: String = "", // 可选
    var video_prefetch: Int = 0, // 可选，整数
    var video_duration: Float = 0f, // 必须，浮点数。
    var video_size: Long = 0, // 必须，视频大小。整数，单位kb
    var video_type: String = "", // 可选，mp4/flv等
    var video_skip: Int = 0, // 可选，整数
    var video_orientation: Int = 0, // 可选，视频方向。整数，1为横版，2为竖版
    var video_skip_min_time: Int = 0, // 可选，视频至少播放的秒数才能跳过，没有则客户端不显示
    var show_urls: List<String> = emptyList(), // 必须，广告曝光上报
    var click_urls: List<String> = emptyList(), // 必须，广告点击上报
    var deeplink_url: String = "", // 可选，不存在则是0
    var deeplink_report: List<String> = emptyList(), // 可选，当根据dplink_url未成功拉起app或者未判断外部app是否有此app时候，返回此参数，并做此页面跳转
    var deeplink_fail_urls: List<String> = emptyList(), // 可选，当跳转method不存在或method不为0时，监测上报提示用户跳转失败
    var start_download_urls: List<String> = emptyList(), // 可选
    var finish_download_urls: List<String> = emptyList(), // 可选
    var start_install_urls: List<String> = emptyList(), // 可选
    var finish_install_urls: List<String> = emptyList(), // 可选
    var video_start_urls: List<String> = emptyList(), // 可选
    var video_quarter_urls: List<String> = emptyList(), // 可选
    var video_half_urls: List<String> = emptyList(), // 可选
    var video_three_quarters_urls: List<String> = emptyList(), // 可选
    var video_end_urls: List<String> = emptyList(), // 可选
    var video_mute_urls: List<String> = emptyList(), // 可选
    var video_unmute_urls: List<String> = emptyList(), // 可选
    var video_skip_urls: List<String> = emptyList(), // 可选
    var video_pause_urls: List<String> = emptyList(), // 可选
    var video_resume_urls: List<String> = emptyList(), // 可选
    var video_replay_urls: List<String> = emptyList(), // 可选
    val downPoint: SerializablePoint = SerializablePoint(-999, -999), // 点击down坐标
    val upPoint: SerializablePoint = SerializablePoint(-999, -999), // 点击抬起坐标
    var is_start_urls: Boolean = false, // 视频开始播放是否发送上报
    var is_quarter_urls: Boolean = false, // 视频四分之一是否发送上报
    var is_half_urls: Boolean = false, // 视频一半是否发送上报
    var is_three_quarters_urls: Boolean = false, // 视频四分之三是否发送上报
    var is_end_urls: Boolean = false, // 视频结束是否发送上报
    var is_mute_urls: Boolean = false, // 视频静音是否发送上报
    var is_unmute_urls: Boolean = false, // 视频取消静音是否发送上报
    var is_skip_urls: Boolean = false, // 视频跳过是否发送上报
    var is_pause_urls: Boolean = false, // 视频暂停是否发送上报
    var is_resume_urls: Boolean = false, // 视频继续播放是否发送上报
    var is_replay_urls: Boolean = false, // 视频重播是否发送上报
    var is_replay: Boolean = false, // 视频是否循环播放
    var is_finish_download_urls: Boolean = false, // 下载完成是否发送上报
    var is_start_install_urls: Boolean = false, // 开始安装是否发送上报
    var is_start_download_urls: Boolean = false, // 开始下载是否发送上报
    var is_finish_install_urls: Boolean = false, // 安装完成是否发送上报
    var isFeedAdd: Boolean = false, // 是否已添加到了列表中
    var isShowed: Boolean = false, // 当前广告是否被曝光
    var isClicked: Boolean = false, // 当前广告是否被点击
    var isDpReported: Boolean = false, // 当前广告是否被上传了深度url
    var isDpFailedReported: Boolean = false, // 当前广告是否被上传了深度url失败
) : Serializable {
    // Exact, case-sensitive match on ad_source_mark; any other mark, including an empty one,
    // returns false.
    fun isSatelLinkAd(): Boolean {
        return "SatelLink" == ad_source_mark
    }

    fun getImageUrl(): String {
        // Falls back to the first entry of image_urls when image_url is empty, and returns "" when
        // both are empty, so callers never get an index error on an empty list.
        if (!StringUtils.isNotBlank(image_url)) return if (image_urls.isNotEmpty()) image_urls[0] else ""
        return image_url
    }

    /**
     * 这个广告的起始点记录
     */
    fun setPoint(down: Point, up: Point) {
        // Copies the coordinates into the existing points instead of replacing them, because
        // downPoint and upPoint are val; callers holding these Point objects see the new values.
        downPoint.set(down.x, down.y)
        upPoint.set(up.x, up.y)
    }
}

/**
 * A Point that Java serialization can store with the ad: Point itself is not Serializable, so x
 * and y are written and read here.
 */
class SerializablePoint @JvmOverloads constructor(x: Int = 0, y: Int = 0) : Point(x, y), Serializable {
    private fun writeObject(out: ObjectOutputStream) {
        out.writeInt(x)
        out.writeInt(y)
    }

    private fun readObject(input: ObjectInputStream) {
        set(input.readInt(), input.readInt())
    }
}
