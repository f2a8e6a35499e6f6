/*
 * Singleton countdown over CountDownTimer with one-second ticks. The listener hears the full
 * duration at once and then each tick, and the latest value is kept for stop.
 */
package cn.briletia.core.nebulae.util

import android.os.CountDownTimer

/**
 * 开屏广告的倒计时：同一时间只有一个倒计时；stop 停下并返回剩余毫秒，便于之后续上
 */
object CountDownTimerUtil {
    private var mTimer: CountDownTimer? = null
    private var mLeft: Long = 0

    interface OnCountDownTimerListener {
        fun onNext(millisLeft: Long)
        fun onFinish()
    }

    fun start(millis: Int, listener: OnCountDownTimerListener) {
        start(millis.toLong(), listener)
    }

    fun start(millis: Long, listener: OnCountDownTimerListener) {
        // Starting again cancels the running timer first, so only the newest listener keeps
        // receiving ticks.
        mTimer?.cancel()
        mLeft = millis
        // The full duration is reported before the timer starts, so start(5000) calls onNext(5000)
        // right away.
        listener.onNext(millis)
        mTimer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mLeft = millisUntilFinished
                listener.onNext(millisUntilFinished)
            }

            override fun onFinish() {
                mLeft = 0
                // Clearing the timer here lets stop return 0 after the countdown has finished on
                // its own.
                mTimer = null
                listener.onFinish()
            }
        }.start()
    }

    /**
     * @return 剩余毫秒；没有在走的倒计时时为 0
     */
    fun stop(): Long {
        // Returns the value from the last tick, so it can exceed the true remaining time by up to
        // one second; for example, stopping 0.4 s after a 3000 tick returns 3000.
        val left = if (mTimer != null) mLeft else 0
        mTimer?.cancel()
        mTimer = null
        mLeft = 0
        return left
    }
}
