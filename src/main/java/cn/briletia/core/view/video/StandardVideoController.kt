/*
 * Stacks control views above the video and keeps the IControlComponent ones in step with one
 * player. VideoView calls setMediaPlayer and forwards every state change here. While the player is
 * playing, a main-thread runnable pushes duration and position to each component once a second.
 */
package cn.briletia.core.view.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

import cn.briletia.core.view.video.player.VideoView

/**
 * 播放器的控制层：叠放各控制组件，把播放状态和每秒的进度分发给它们
 */
class StandardVideoController(context: Context) : FrameLayout(context) {
    private var mPlayer: VideoView<*>? = null
    private val mComponents = mutableListOf<IControlComponent>()
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Each run dispatches once and reschedules itself 1000 ms later, but only while the player
     * still reports playing.
     */
    private val mProgress = object : Runnable {
        override fun run() {
            val player = mPlayer ?: return
            dispatchProgress(player)
            if (player.isPlaying) mHandler.postDelayed(this, 1000)
        }
    }

    fun addControlComponent(view: View) {
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (view is IControlComponent) {
            mComponents.add(view)
            // Attaching at once when a player is already set means components and the player can
            // be given in either order. Views added later draw on top.
            mPlayer?.let { view.attach(it) }
        }
    }

    fun setMediaPlayer(player: VideoView<*>) {
        mPlayer = player
        mComponents.forEach { it.attach(player) }
    }

    fun onPlayStateChanged(playState: Int) {
        mComponents.toList().forEach { it.onPlayStateChanged(playState) }
        // Cancels any pending tick first, so a repeated PLAYING never starts a second loop.
        mHandler.removeCallbacks(mProgress)
        val player = mPlayer ?: return
        when (playState) {
            VideoView.STATE_PLAYING -> mHandler.post(mProgress)
            // On completion each component gets a position equal to the duration, so a countdown
            // reads zero.
            VideoView.STATE_PLAYBACK_COMPLETED -> player.duration.let { d -> mComponents.forEach { it.setProgress(d, d) } }
        }
    }

    private fun dispatchProgress(player: VideoView<*>) {
        val duration = player.duration
        val position = player.currentPosition
        mComponents.forEach { it.setProgress(duration, position) }
    }

    override fun onDetachedFromWindow() {
        mHandler.removeCallbacks(mProgress)
        super.onDetachedFromWindow()
    }
}
