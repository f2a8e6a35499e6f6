/*
 * Only onPlayStateChanged must be implemented; attach and progress updates default to doing
 * nothing.
 */
package cn.briletia.core.view.video

import cn.briletia.core.view.video.player.VideoView

/**
 * 控制器里的一个组件：随播放状态和进度更新
 */
interface IControlComponent {
    fun attach(player: VideoView<*>) {}

    fun onPlayStateChanged(playState: Int)

    /** 时长与当前位置(ms) */
    fun setProgress(duration: Int, position: Int) {}
}
