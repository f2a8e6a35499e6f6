/*
 * Serves as a base for ad-loading helpers, with two countdown timers, one-time tracker URL
 * reporting, upload of request statistics, keyed coroutine launching and ratio-map utilities. The
 * config timer runs for one second, sets configTimeout and then calls the overridable
 * onConfigTimeout hook, while the fetch timer runs for maxFetchDelay minus one second and reports
 * a timeout to timeListener. report finds the winner's config in an AConfigsGroup and sends each
 * tracker URL list at most once, using flags stored on the Tracker itself. upInfo turns the
 * group's trackers into a Statistics JSON, stores it in NebulaeApiService.statistics and then asks
 * NebulaeRepository to upload it, once per group.
 */
package cn.briletia.core.helper

import android.os.CountDownTimer

import androidx.collection.ArrayMap

import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.listener.BaseListener
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.AdRequest
import cn.briletia.core.nebulae.model.bean.Statistics
import cn.briletia.core.nebulae.model.bean.Tracker
import cn.briletia.core.nebulae.model.repository.NebulaeRepository
import cn.briletia.core.nebulae.net.NebulaeApiService
import cn.briletia.core.nebulae.track.NebulaeAdHelper
import cn.briletia.core.utils.ext.AppScope
import cn.briletia.core.utils.ext.logi
import cn.briletia.core.utils.ext.logv

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseHelper {
    /**
     * 按 key 记录正在运行的协程
     */
    protected val mJobMap = ArrayMap<String, Job>()

    protected var mTimer: CountDownTimer? = null
    /**
     * Set to true only when the fetch timer finishes, and reset to false by each startTimer call.
     */
    var timeout: Boolean = false
    /**
     * Receives onAdFailedAll(FailedMsg.timeOut) when the fetch timer expires; if it is null, the
     * timeout is only logged and flagged.
     */
    var timeListener: BaseListener? = null

    protected var mConfigTimer: CountDownTimer? = null
    var configTimeout: Boolean = false

    /**
     * 启动倒计时
     */
    fun startConfigTimer() {
        // The flag is reset and any previous timer is cancelled first, so only one config
        // countdown runs at a time.
        configTimeout = false
        cancelConfigTimer()
        logv("  开始配置接口倒计时 ")

        // Counts down 1000 ms in 1 ms ticks; onTick does nothing, so only onFinish matters.
        mConfigTimer = object : CountDownTimer(1000, 1) {
            override fun onFinish() {
                logv("倒计时结束")
                logi("请求超时")

                configTimeout = true
                onConfigTimeout()
                cancelConfigTimer()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        mConfigTimer?.start()
    }


    fun cancelConfigTimer() {
        mConfigTimer?.cancel()
        mConfigTimer = null
    }

    /**
     * Default hook that does nothing; it is called after configTimeout has already been set to
     * true.
     */
    open fun onConfigTimeout() {

    }


    /**
     * 启动倒计时
     */
    fun startTimer() {
        timeout = false
        // A maxFetchDelay of zero or less turns the fetch timeout off, and timeout stays false.
        if (NebulaeAdConfig.maxFetchDelay <= 0) {
            return
        }
        cancelTimer()
        logv("开始倒计时：${NebulaeAdConfig.maxFetchDelay - 1000}")

        // One second is taken off the configured delay, for example 5000 gives a 4000 ms
        // countdown.
        mTimer = object : CountDownTimer(NebulaeAdConfig.maxFetchDelay - 1000, 1000) {
            override fun onFinish() {
                logv("倒计时结束")
                logi("请求超时")

                // The listener is notified before timeout becomes true, so it still reads false
                // during the callback.
                if (timeListener != null) {
                    timeListener?.onAdFailedAll(FailedMsg.timeOut)
                }
                timeout = true
                cancelTimer()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        mTimer?.start()
    }


    fun cancelTimer() {
        mTimer?.cancel()
        mTimer = null
    }


    /**
     * A Nebula winner is never reported. Without an explicit tracker, only the first tracker of
     * the first config whose sdk equals winner is used, and nothing is sent if no config matches.
     */
    fun report(adConfigsGroup: AConfigsGroup, winner: String, type: Int, tracker: Tracker? = null) {
        if (winner == AdProviderType.Nebula.value) {
            return
        }
        val config = adConfigsGroup.configsGroup.filter {
            return@filter it.sdk == winner
        }.firstOrNull()

        if (tracker == null) {
            if (config == null) {
                return
            }
            if (config.trackers.size > 0) {
                report(config.trackers[0], type)
            }
        } else {
            report(tracker, type)

        }
    }


    /**
     * type picks one URL list; the list is sent only if it is non-empty and its flag is still
     * false, and the flag is set at once, so repeated calls send nothing. An unknown type leaves
     * urls empty.
     */
    private fun report(tracker: Tracker, type: Int) {
        var urls = emptyList<String>()

        if (type == ReportType.SHOW_URLS) {
            if (tracker.show_urls.isNotEmpty() && !tracker.isShow_urls) {
                urls = tracker.show_urls
                tracker.isShow_urls = true
            }
        } else if (type == ReportType.CLICK_URLS) {
            if (tracker.click_urls.isNotEmpty() && !tracker.isClick_urls) {
                urls = tracker.click_urls
                tracker.isClick_urls = true
            }
        } else if (type == ReportType.DP_SUCCESS_URLS) {
            if (tracker.dp_success_urls.isNotEmpty() && !tracker.isDp_success_urls) {
                urls = tracker.dp_success_urls
                tracker.isDp_success_urls = true
            }
        } else if (type == ReportType.START_DOWNLOAD_URLS) {
            if (tracker.start_download_urls.isNotEmpty() && !tracker.isStart_download_urls) {
                urls = tracker.start_download_urls
                tracker.isStart_download_urls = true
            }
        } else if (type == ReportType.FINISH_DOWNLOAD_URLS) {
            if (tracker.finish_download_urls.isNotEmpty() && !tracker.isFinish_download_urls) {
                urls = tracker.finish_download_urls
                tracker.isFinish_download_urls = true
            }
        } else if (type == ReportType.START_INSTALL_URLS) {
            if (tracker.start_install_urls.isNotEmpty() && !tracker.isStart_install_urls) {
                urls = tracker.start_install_urls
                tracker.isStart_install_urls = true
            }
        } else if (type == ReportType.FINISH_INSTALL_URLS) {
            if (tracker.finish_install_urls.isNotEmpty() && !tracker.isFinish_install_urls) {
                urls = tracker.finish_install_urls
                tracker.isFinish_install_urls = true
            }
        }

        if (urls.isNotEmpty()) {
            NebulaeAdHelper.executeGetRequests(urls)
        }
    }

    /**
     * 上报埋点统计
     */
    fun upInfo(position: String, is_fill: Int, adConfigGroup: AConfigsGroup,
               winner: String, ratioMap: LinkedHashMap<String, Int>, loadSuccess: MutableMap<String, BaseAdProvider>) {

        // No statistics are built when any provider is in loadSuccess.
        if (loadSuccess.isNotEmpty()) {
            return
        }

        val config = adConfigGroup.configsGroup.filter {
            return@filter it.sdk == winner
        }.firstOrNull()

        // Collects the bid_id of every tracker on the winner's config; the list stays empty if no
        // config matches.
        var winnerBidIds = ArrayList<String>()
        config?.let {
            if (!it.trackers.isNullOrEmpty()) {
                for (tracker in it.trackers) {
                    winnerBidIds.add(tracker.bid_id)
                }
            }
        }

        /**
         * 上报埋点
         */
        val requestList = ArrayList<AdRequest>()

        // Each tracker gives one AdRequest, whose second value is 1 only when the tracker is
        // filled and its sdk is a key of ratioMap; for example, an sdk in ratioMap with one filled
        // and one no_fill tracker gives 1 and 0.
        for (adConfig in adConfigGroup.configsGroup) {
            val requested = ratioMap.containsKey(adConfig.sdk)
            adConfig.trackers.forEach {
                if (!it.no_fill) {
                    requestList.add(AdRequest(adConfig.code, if (requested) 1 else 0, it.bid_id, adConfig.dsp_position_id))
                } else {
                    requestList.add(AdRequest(adConfig.code, 0, it.bid_id, adConfig.dsp_position_id))
                }
            }
        }
        // Only a filled result carries the winner's code (empty if none matched) and its bid ids.
        val statistics: Statistics = if (is_fill == 1) {
            Statistics(NebulaeApiService.REQ_ID, is_fill, config?.code ?:"", winnerBidIds, requestList)
        } else {
            Statistics(NebulaeApiService.REQ_ID, is_fill, "", arrayListOf(), requestList)
        }
        val json = Gson().toJson(statistics)
        LogUtils.d(json)
        // The JSON is stored on the shared field before the upload call, and is_up limits the
        // upload to the first call for this group.
        NebulaeApiService.statistics = json
        if (!adConfigGroup.is_up) {
            NebulaeRepository.upInfo(position)
            adConfigGroup.is_up = true
        }
    }

    /**
     * 上报失败统计
     */
    fun upInfoFail(position: String) {

        /**
         * 上报埋点
         */
        val requestList = ArrayList<AdRequest>()
        // Sends an empty, unfilled record with no is_up check, so every call uploads.
        val statistics: Statistics = Statistics(NebulaeApiService.REQ_ID, 0, "", arrayListOf(), requestList)
        val json = Gson().toJson(statistics)
        NebulaeApiService.statistics = json
        NebulaeRepository.upInfo(position)
    }

    /**
     * A call is ignored while a job for the same key is still running; the entry is removed once
     * block returns, so a later call with that key starts a new job.
     */
    fun launch(key: String, block: suspend () -> Unit) {
        if (mJobMap[key] != null && !mJobMap[key]!!.isCompleted)
            return
        mJobMap[key] = AppScope.launch {
            block.invoke()
            mJobMap.remove(key)
        }
    }


    /**
     * Removes adProviderType from the caller's map itself, then returns a copy; for example
     * {a=1,b=2} with "a" leaves both maps as {b=2}.
     */
    fun filterType(
            ratioMap: LinkedHashMap<String, Int>,
            adProviderType: String
    ): LinkedHashMap<String, Int> {
        ratioMap.remove(adProviderType)

        val result = LinkedHashMap<String, Int>()
        result.putAll(ratioMap)
        return result
    }

    /**
     * Keeps the order of list and uses 0 for keys missing from ratioMap; for example {a=3} with
     * [b,a] gives {b=0,a=3}.
     */
    fun getNewRatioMap(ratioMap: LinkedHashMap<String, Int>, list: List<String>): LinkedHashMap<String, Int> {
        val map = LinkedHashMap<String, Int>()
        list.forEach {
            var ratio = ratioMap[it]
            if (ratio == null) {
                ratio = 0
            }
            map[it] = ratio
        }
        return map
    }

    /**
     * Codes passed to report to choose which tracker URL list is sent and flagged.
     */
    object ReportType {
        val SHOW_URLS = 1
        val CLICK_URLS = 2
        val DP_SUCCESS_URLS = 3
        val START_DOWNLOAD_URLS = 4
        val FINISH_DOWNLOAD_URLS = 5
        val START_INSTALL_URLS = 6
        val FINISH_INSTALL_URLS = 7
    }

    /**
     * Failure messages for listeners; timeOut is the one sent when the fetch timer expires.
     */
    object FailedMsg {
        const val failedAll_noDispatch = "没有分配任何广告"
        const val fail = "请求失败"
        const val timeOut = "请求超时"
        const val failed_IdIsEmpty = "未配置对应的广告ID"

    }
}
