/*
 * Wraps the platform VideoView, tracks a single play state and sends each change to an optional
 * StandardVideoController and to registered listeners. Callers set a url and a controller, then
 * call start. The platform's prepared, completion and error callbacks drive the later states. The
 * MediaPlayer captured on prepare marks the player as ready: duration, position and volume changes
 * depend on it, and release clears it.
 */
package cn.briletia.core.view.video.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import cn.briletia.core.view.video.StandardVideoController

/**
 * 广告视频播放器：android.widget.VideoView 加一层控制器；播放状态见 STATE_*，变化时通知监听和控制器
 */
open class VideoView<P : Any> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** 播放状态变化 */
    open class SimpleOnStateChangeListener {
        open fun onPlayStateChanged(playState: Int) {}
    }

    /** 播放器进出窗口、可见性变化 */
    interface OnLifeChangeListener {
        fun onAttachedToWindow()
        fun onDetachedFromWindow()
        fun onIsVisible(isVisible: Boolean)
    }

    private val mSurface = android.widget.VideoView(context)
    private var mMediaPlayer: MediaPlayer? = null
    private var mController: StandardVideoController? = null
    private var mUrl = ""
    /**
     * Kept separately so that a mute chosen before the MediaPlayer exists is applied once it is
     * prepared.
     */
    private var mMute = false
    private val mStateListeners = mutableListOf<SimpleOnStateChangeListener>()
    private var mLifeListener: OnLifeChangeListener? = null

    var currentPlayState: Int = STATE_IDLE
        private set

    val isPlaying: Boolean
        get() = currentPlayState == STATE_PLAYING

    /** 时长(ms)，未就绪时为 0 */
    val duration: Int
        get() = if (mMediaPlayer != null) mSurface.duration.coerceAtLeast(0) else 0

    /**
     * Both position and duration read 0 until prepared and after release. Any negative value from
     * the platform view is clamped to 0.
     */
    val currentPosition: Int
        get() = if (mMediaPlayer != null) mSurface.currentPosition.coerceAtLeast(0) else 0

    init {
        addView(mSurface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        // start has already asked the platform view to play, so PREPARED is reported and
        // immediately followed by PLAYING.
        mSurface.setOnPreparedListener {
            mMediaPlayer = it
            applyMute()
            setPlayState(STATE_PREPARED)
            setPlayState(STATE_PLAYING)
        }
        mSurface.setOnCompletionListener { setPlayState(STATE_PLAYBACK_COMPLETED) }
        // Returning true tells the platform view that the error is handled, so it runs none of its
        // own error handling.
        mSurface.setOnErrorListener { _, _, _ ->
            setPlayState(STATE_ERROR)
            true
        }
    }

    fun setVideoController(controller: StandardVideoController) {
        // Only one controller is kept: the old one is removed, and the new one is added after the
        // surface so it draws above the video.
        mController?.let { removeView(it) }
        mController = controller
        controller.setMediaPlayer(this)
        addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setUrl(url: String) {
        mUrl = url
    }

    fun start() {
        if (mUrl.isEmpty()) {
            setPlayState(STATE_ERROR)
            return
        }
        setPlayState(STATE_PREPARING)
        try {
            mSurface.setVideoURI(Uri.parse(mUrl))
            mSurface.start()
        } catch (e: Exception) {
            setPlayState(STATE_ERROR)
        }
    }

    fun pause() {
        // pause and resume act only from the states they test, so a second identical call changes
        // nothing.
        if (currentPlayState == STATE_PLAYING) {
            mSurface.pause()
            setPlayState(STATE_PAUSED)
        }
    }

    fun resume() {
        if (currentPlayState == STATE_PAUSED || currentPlayState == STATE_PREPARED) {
            mSurface.start()
            setPlayState(STATE_PLAYING)
        }
    }

    /** 从头再播一遍(播完之后) */
    fun replay() {
        // With no prepared MediaPlayer (never prepared, or released), replay falls back to a full
        // start. Otherwise it rewinds to 0 and plays.
        if (mMediaPlayer == null) {
            start()
            return
        }
        mSurface.seekTo(0)
        mSurface.start()
        setPlayState(STATE_PLAYING)
    }

    fun release() {
        mSurface.stopPlayback()
        mMediaPlayer = null
        setPlayState(STATE_IDLE)
    }

    fun setMute(mute: Boolean) {
        mMute = mute
        applyMute()
    }

    fun isMute(): Boolean = mMute

    private fun applyMute() {
        val volume = if (mMute) 0f else 1f
        // setVolume can throw IllegalStateException in some MediaPlayer states. The error is
        // dropped, and mMute still holds the wanted value for the next prepare.
        try {
            mMediaPlayer?.setVolume(volume, volume)
        } catch (e: IllegalStateException) {
        }
    }

    fun addOnStateChangeListener(listener: SimpleOnStateChangeListener) {
        mStateListeners.add(listener)
    }

    fun setOnLifeChangeListener(listener: OnLifeChangeListener) {
        mLifeListener = listener
    }

    private fun setPlayState(state: Int) {
        // The field is updated before anyone is told, so callbacks that read currentPlayState see
        // the new state. The controller hears first, then the listeners in registration order,
        // iterating over a copy of the list.
        currentPlayState = state
        mController?.onPlayStateChanged(state)
        mStateListeners.toList().forEach { it.onPlayStateChanged(state) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mLifeListener?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        mLifeListener?.onDetachedFromWindow()
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        mLifeListener?.onIsVisible(visibility == VISIBLE)
    }

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_PLAYBACK_COMPLETED = 5
    }
}
