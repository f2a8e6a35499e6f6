package cn.briletia.core.nebulae.model.bean

import java.io.Serializable

/** 管理广告所有跟踪类 */
data class Tracker(
        /**
         * 广告id
         */
        val bid_id: String = "",
        /**
         * 拉取到的广告
         */
        var ad: Any? = null,

        /**
         * 点击监控
         */
        val click_urls: List<String> = emptyList(),

        /**
         * dp成功监控
         */
        val dp_success_urls: List<String> = emptyList(),

        /**
         * 完成下载监控
         */
        val finish_download_urls: List<String> = emptyList(),


        /**
         * 完成安装监控
         */
        val finish_install_urls: List<String> = emptyList(),

        /**
         * 展示监控
         */
        val show_urls: List<String> = emptyList(),

        /**
         * 开始下载监控
         */
        val start_download_urls: List<String> = emptyList(),

        /**
         * 开始安装监控
         */
        val start_install_urls: List<String> = emptyList(),

        /**
         * 展示监控链接是否成功
         */
        var isShow_urls: Boolean = false,
        /**
         * 点击监控链接是否成功
         */
        var isClick_urls: Boolean = false,
        /**
         * dp成功监控链接是否成功
         */
        var isDp_success_urls: Boolean = false,
        /**
         * 完成下载监控链接是否成功
         */
        var isFinish_download_urls: Boolean = false,
        /**
         * 完成安装监控链接是否成功
         */
        var isFinish_install_urls: Boolean = false,
        /**
         * 开始下载监控链接是否成功
         */
        var isStart_download_urls: Boolean = false,
        /**
         * 开始安装监控链接是否成功
         */
        var isStart_install_urls: Boolean = false,

        /** 是否未填充 */
        var no_fill: Boolean = false
) : Serializable
