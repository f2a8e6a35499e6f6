/*
 * Black cover with a full-size image carrying id R.id.thumb, which callers can look up to load a
 * cover picture into. It needs no player, so it keeps the default attach.
 */
package cn.briletia.core.view.video.component

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView

import cn.briletia.core.R
import cn.briletia.core.view.video.IControlComponent
import cn.briletia.core.view.video.player.VideoView

/**
 * 播放前的封面(子视图 thumb)，开始播放后隐藏
 */
class PrepareView(context: Context) : FrameLayout(context), IControlComponent {
    init {
        setBackgroundColor(Color.BLACK)
        addView(ImageView(context).apply {
            id = R.id.thumb
            scaleType = ImageView.ScaleType.CENTER_CROP
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onPlayStateChanged(playState: Int) {
        visibility = when (playState) {
            // Shown until playback actually starts; playing, paused, completed and error all hide
            // it.
            VideoView.STATE_IDLE, VideoView.STATE_PREPARING, VideoView.STATE_PREPARED -> VISIBLE
            else -> GONE
        }
    }
}
