package cn.briletia.core.listener

/**
 * Every callback has an empty default body. Sub-interfaces and implementers override only the
 * events they handle, and unhandled events are silently ignored.
 */
interface BaseListener {
    /**
     * 每个广告平台开始请求广告前调用。
     * 如果有多个平台，调用多次
     */
    fun onAdStartRequest(providerType: String) {}


    /**
     * 广告所有平台加载失败
     * 该广告的所有平台均将请求完所后调用
     */
    fun onAdFailedAll(failedMsg: String?) {
    }

    /**
     * 广告平台加载失败
     * 单个广告平台将要失败的时候调用
     */
    fun onAdFailed(providerType: String, failedMsg: String?) {
    }


    /**
     * 用户离开了Demo app，例如当用户点击了一个会跳转出当前Demo app的 **广告，
     * 导致当前Demo app被切换到后台时，会调用该函数。
     */
    fun onLeftApp(providerType: String) {
    }

    //下载相关
    /**
     * 开始下载apk
     */
    fun onStartDownload(providerType: String) {}

    /**
     * 下载apk完成
     */
    fun onFinishDownload(providerType: String) {}

    /**
     * 开始安装广告应用
     */
    fun onStartInstall(providerType: String) {}

    /**
     * 应用安装完成
     */
    fun onFinishInstall(providerType: String) {}

}
