/*
 * Dim overlay with a centred replay label, hidden until playback completes. Tapping it asks the
 * attached player to replay, and the resulting playing state hides it again. Before attach, the
 * tap does nothing.
 */
package cn.briletia.core.view.video.component

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import cn.briletia.core.view.video.IControlComponent
import cn.briletia.core.view.video.player.VideoView

/**
 * 播放完成后的"重播"层
 */
class CompleteView(context: Context) : FrameLayout(context), IControlComponent {
    private var mPlayer: VideoView<*>? = null

    init {
        setBackgroundColor(Color.argb(160, 0, 0, 0))
        addView(TextView(context).apply {
            text = "重播"
            setTextColor(Color.WHITE)
            setPadding(32, 16, 32, 16)
            setOnClickListener { mPlayer?.replay() }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Starts hidden so it never covers the video before the first state arrives.
        visibility = GONE
    }

    override fun attach(player: VideoView<*>) {
        mPlayer = player
    }

    override fun onPlayStateChanged(playState: Int) {
        visibility = if (playState == VideoView.STATE_PLAYBACK_COMPLETED) VISIBLE else GONE
    }
}
