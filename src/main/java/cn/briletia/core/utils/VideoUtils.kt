/*
 * Connects an ad control overlay and a video player to one NebulaeAd, so that playback events are
 * reported through NebulaeAdHelper and written into the ad's fields. play adds an AdControlView to
 * the controller and hooks its click, skip, progress and volume callbacks. It then adds the
 * player's state and lifecycle listeners, and only after that sets the URL and starts playback.
 * The callbacks share the ad object and a local isPlay flag: the click handler writes the flag and
 * the visibility handler reads it. VideoProgressListener lets the caller react to clicks and
 * skips.
 */
package cn.briletia.core.utils

import android.content.Context
import android.view.View
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.track.NebulaeAdHelper
import cn.briletia.core.view.video.AdControlView
import cn.briletia.core.view.video.StandardVideoController
import cn.briletia.core.view.video.player.VideoView

object VideoUtils {

    /**
     * Each call adds a new AdControlView to the controller and another state listener to the
     * player, and it replaces the player's lifecycle listener. tipGone hides the skip control.
     */
    fun play(
        context: Context,
        player: VideoView<*>,
        controller: StandardVideoController,
        nebulaeAd: NebulaeAd,
        listener: VideoProgressListener,
        tipGone: Boolean = false
    ) {
        val view = AdControlView(context)
        controller.addControlComponent(view)
        if (tipGone)
            view.setSkipState(View.GONE)
        // Holds whether the player was playing after the last click toggle; onIsVisible resumes
        // only when this is true.
        var isPlay = false
        view.setDetailState(View.GONE)
        view.setPlayState(View.GONE)
        view.setListener(object : AdControlView.AdControlListener {
            override fun onAdClick() {
                listener.onAdClick()
                view.togglePlay()
                // This is read after togglePlay, so it holds the state after the toggle. The pause
                // report goes out on every click, whichever way the toggle went.
                isPlay = player.isPlaying
                NebulaeAdHelper.reportVideoState(nebulaeAd, NebulaeAdHelper.VIDEO_PAUSE_URLS)
            }

            // An end value of 1 is ignored; any other value notifies the listener, reports a skip and
            // releases the player.
            override fun onSkipAd(end: Int) {
                if (end != 1) {
                    listener.onSkipAd()
                    NebulaeAdHelper.reportVideoState(nebulaeAd, NebulaeAdHelper.VIDEO_SKIP_URLS)
                    player.release()
                }
            }
        })
        // Milestones use exact equality after integer division, so a callback must land on that
        // exact position. For example, a duration of 10000 is checked at 2500, 5000, 7500 and
        // 10000, and positions in between send no report. play_ms is overwritten with the duration
        // on every callback.
        view.setProgressListener { duration, position ->
            nebulaeAd.play_ms = duration
            // Position 0 resets the frame and time fields and sends the start report.
            if (position == 0) {
                nebulaeAd.play_begin_time = 0
                nebulaeAd.play_last_frame = 0
                nebulaeAd.play_first_frame = 1
                NebulaeAdHelper.reportVideoState(nebulaeAd, NebulaeAdHelper.VIDEO_START)
            } else {
                if (position == duration / 4) {
                    NebulaeAdHelper.reportVideoState(nebulaeAd, NebulaeAdHelper.VIDEO_QUARTER_URLS)
                } else if (position == duration / 2) {
                    NebulaeAdHelper.reportVideoState(nebulaeAd, NebulaeAdHelper.VIDEO_HALF_URLS)
                } else if (position == (duration / 4) * 3) {
                    NebulaeAdHelper.reportVideoState(nebulaeAd, NebulaeAdHelper.VIDEO_THREE_QUARTERS_URLS)
                } else if (position != 0 && position == duration) {
                    // Reaching the full duration sets is_replay, which the PREPARING branch later
                    // uses to send a replay report with play_type 3.
                    nebulaeAd.is_replay = true
                    nebulaeAd.play_last_frame = 1
                    nebulaeAd.play_end_time = 1
                    NebulaeAdHelper.reportVideoState(nebulaeAd, NebulaeAdHelper.VIDEO_END_URLS)
                }
            }
        }
        view.setVolumeListener { isVolumeOn ->
            if (isVolumeOn) {
                NebulaeAdHelper.reportVideoState(nebulaeAd, NebulaeAdHelper.VIDEO_MUTE_URLS)
            } else {
                NebulaeAdHelper.reportVideoState(nebulaeAd, NebulaeAdHelper.VIDEO_UNMUTE_URLS)
            }
        }
        player.addOnStateChangeListener(object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                super.onPlayStateChanged(playState)
                when (playState) {
                    // play_status is set to 2 on error, 1 while preparing and 0 while playing;
                    // other states leave it unchanged.
                    VideoView.STATE_ERROR
                    -> {
                        nebulaeAd.play_status = 2
                    }
                    VideoView.STATE_PREPARING
                    -> {
                        nebulaeAd.play_status = 1
                        // The completed state is excluded; that is the state that also triggers onSkipAd
                        // below.
                        if (nebulaeAd.is_replay && player.currentPlayState != VideoView.STATE_PLAYBACK_COMPLETED) {
                            nebulaeAd.play_type = 3
                            NebulaeAdHelper.reportVideoState(nebulaeAd, NebulaeAdHelper.VIDEO_REPLAY_URLS)
                        }
                    }
                    VideoView.STATE_PLAYING
                    -> {
                        nebulaeAd.play_status = 0
                    }
                    VideoView.STATE_PLAYBACK_COMPLETED
                    -> {
                        // Completion is passed to the caller as a skip, but this branch sends no
                        // skip report and does not release the player.
                        listener.onSkipAd()
                    }
                }
            }
        })

        // Window and visibility changes pause and resume the same player; it is released only when
        // it is in the completed state.
        player.setOnLifeChangeListener(object : VideoView.OnLifeChangeListener {
            override fun onAttachedToWindow() {
                // Resumes only outside the idle and completed states. play_type 2 tags the play as a resume.
                if (player.currentPlayState != VideoView.STATE_PLAYBACK_COMPLETED && player.currentPlayState != VideoView.STATE_IDLE) {
                    nebulaeAd.play_type = 2
                    player.resume()
                }
            }

            override fun onDetachedFromWindow() {
                if (player.isPlaying) {
                    player.pause()
                }
                // Pauses first; the player is released only when it has already completed.
                if (player.currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    player.release()
                }
            }

            override fun onIsVisible(isVisible: Boolean) {
                if (isVisible) {
                    // The paused state is required, so the player resumes only from that state and only if
                    // the last click left it playing.
                    if (isPlay && player.currentPlayState == VideoView.STATE_PAUSED) {
                        nebulaeAd.play_type = 2
                        player.resume()
                    }
                } else {
                    if (player.isPlaying) {
                        player.pause()
                    }
                    if (player.currentPlayState == VideoView.STATE_PLAYBACK_COMPLETED) {
                        player.release()
                    }
                }
            }
        })

        // Runs last, after every listener is in place; play_type 1 marks the first play before
        // start.
        player.setUrl(nebulaeAd.video_url)
        nebulaeAd.play_type = 1
        player.start()
    }

    interface VideoProgressListener {
        fun onAdClick()
        fun onSkipAd()
    }
}
