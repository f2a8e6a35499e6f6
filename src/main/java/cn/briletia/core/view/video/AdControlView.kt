/*
 * Overlays four corner labels on an ad video and turns taps into player commands or listener
 * calls. StandardVideoController hands it the player through attach and then feeds it play states
 * and progress. It reads the player's state back to choose the skip code and whether to pause or
 * resume.
 */
package cn.briletia.core.view.video

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import cn.briletia.core.view.video.player.VideoView

/**
 * 视频广告的控制层：跳过(显示剩余秒数)、了解详情、播放/暂停、静音；点击画面为广告点击
 */
class AdControlView(context: Context) : FrameLayout(context), IControlComponent {

    interface AdControlListener {
        fun onAdClick()

        /** end 为 1 表示视频已播完时的关闭 */
        fun onSkipAd(end: Int)
    }

    private var mPlayer: VideoView<*>? = null
    private var mListener: AdControlListener? = null
    private var mProgressListener: ((duration: Int, position: Int) -> Unit)? = null
    private var mVolumeListener: ((isVolumeOn: Boolean) -> Unit)? = null
    /**
     * The labels are created, added to this layout and placed in their corners as these properties
     * initialize. That happens before the init block below wires their listeners.
     */
    private val mSkip = label("跳过", Gravity.END or Gravity.TOP)
    private val mDetail = label("了解详情", Gravity.END or Gravity.BOTTOM)
    private val mPlay = label("暂停", Gravity.START or Gravity.BOTTOM)
    private val mVolume = label("静音", Gravity.START or Gravity.TOP)

    private fun label(text: String, gravity: Int) = TextView(context).also {
        it.text = text
        it.setTextColor(Color.WHITE)
        it.setBackgroundColor(Color.argb(120, 0, 0, 0))
        it.setPadding(24, 12, 24, 12)
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity))
    }

    init {
        // Child labels with their own click listeners consume their taps, so only taps on the
        // video area reach this ad-click listener.
        setOnClickListener { mListener?.onAdClick() }
        mDetail.setOnClickListener { mListener?.onAdClick() }
        mSkip.setOnClickListener {
            // A skip after playback has completed reports 1. Any other state, including no
            // attached player, reports 0.
            mListener?.onSkipAd(if (mPlayer?.currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED) 1 else 0)
        }
        mPlay.setOnClickListener { togglePlay() }
        mVolume.setOnClickListener {
            val player = mPlayer ?: return@setOnClickListener
            player.setMute(!player.isMute())
            // The label names the next action: when muted it shows the text for turning sound on,
            // otherwise the text for muting. The volume listener gets the inverse of mute.
            mVolume.text = if (player.isMute()) "有声" else "静音"
            mVolumeListener?.invoke(!player.isMute())
        }
    }

    fun setListener(listener: AdControlListener) {
        mListener = listener
    }

    fun setProgressListener(listener: (duration: Int, position: Int) -> Unit) {
        mProgressListener = listener
    }

    fun setVolumeListener(listener: (isVolumeOn: Boolean) -> Unit) {
        mVolumeListener = listener
    }

    fun setSkipState(visibility: Int) {
        mSkip.visibility = visibility
    }

    fun setDetailState(visibility: Int) {
        mDetail.visibility = visibility
    }

    fun setPlayState(visibility: Int) {
        mPlay.visibility = visibility
    }

    fun togglePlay() {
        val player = mPlayer ?: return
        // resume only acts from paused or prepared, so a tap after completion or an error changes
        // nothing.
        if (player.isPlaying) player.pause() else player.resume()
    }

    override fun attach(player: VideoView<*>) {
        mPlayer = player
    }

    override fun onPlayStateChanged(playState: Int) {
        // Every state other than playing, paused and completed alike, shows the play text.
        mPlay.text = if (playState == VideoView.STATE_PLAYING) "暂停" else "播放"
    }

    override fun setProgress(duration: Int, position: Int) {
        // Shows whole seconds left, floored: duration 15000 and position 3200 leave 11800 ms,
        // shown as 11. A zero duration leaves the text untouched, but the listener is still
        // called.
        if (duration > 0) mSkip.text = "${((duration - position) / 1000).coerceAtLeast(0)} | 跳过"
        mProgressListener?.invoke(duration, position)
    }
}
