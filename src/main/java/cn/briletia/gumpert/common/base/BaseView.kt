/*
 * Splits screen setup into building the views and then filling them with data.
 */
package cn.briletia.gumpert.common.base

/**
 * The two steps every screen runs once its view exists: BaseActivity and BaseFragment call initView
 * first, then bindData.
 */
interface BaseView {
    fun initView()
    fun bindData()
}
