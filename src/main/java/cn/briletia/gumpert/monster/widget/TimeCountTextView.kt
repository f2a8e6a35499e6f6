/*
 * Turns a text view into a countdown button: startCount saves the current text, may disable the
 * view and applies a countdown color, and then a timer rewrites the text on each tick. When the
 * timer finishes, or when reset is called, the text, color and enabled state are restored and
 * running is cleared.
 */
package cn.briletia.gumpert.monster.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import cn.briletia.gumpert.common.utils.StringUtils

class TimeCountTextView : AppCompatTextView {
    var countDownTimer: CountDownTimer? = null
    var originalText: String? = null
    var countDownTip: String? = null
    var countDownTextColor: Int = 0
        set(value) {
            // These flags let the colors be applied only after they have been assigned.
            countDownTextColorSet = true
            field = value
        }
    var normalTextColor: Int = 0
        set(value) {
            normalTextColorSet = true
            field = value
        }

    var normalTextColorSet = false
    var countDownTextColorSet = false
    val isRunning: Boolean
        get() = running

    var running = false
    val tickInterval = 1000
    var countTotalTime = 60000
    var needAutoDisable = true

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs)

    private inner class CountTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            if (needAutoDisable) this@TimeCountTextView.isEnabled = true
            if (normalTextColorSet) setTextColor(normalTextColor)
            text = originalText
            running = false
        }

        override fun onTick(millisUntilFinished: Long) {
            // Shows the whole seconds left, rounded down; e.g. 59999 ms gives "59s", or
            // countDownTip formatted with "59" as its argument.
            text = if (StringUtils.isEmpty(countDownTip)) "${millisUntilFinished / 1000L}s" else String.format(countDownTip!!, (millisUntilFinished / 1000L).toString())
        }
    }

    fun reset() {
        countDownTimer!!.cancel()
        // Runs the finish handler directly so the view is restored at once instead of at the
        // timer's end.
        countDownTimer!!.onFinish()
    }

    @JvmOverloads
    fun startCount(timer: CountDownTimer? = this.CountTimer(countTotalTime.toLong(), tickInterval.toLong())) {
        if (this.needAutoDisable) this.isEnabled = false
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        // Saved here so onFinish can put it back.
        originalText = text.toString()
        if (countDownTextColorSet) {
            setTextColor(countDownTextColor)
        }
        countDownTimer = timer
        countDownTimer!!.start()
        running = true
    }
}
