/*
 * Base fragment that inflates the layout from getLayoutId and, once the view exists, calls
 * initView, bindData and setListener in that order.
 */
package cn.briletia.gumpert.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment(), BaseView {

    abstract fun getLayoutId(): Int

    abstract fun getPageName(): String

    open fun setListener() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        bindData()
        setListener()
        super.onViewCreated(view, savedInstanceState)
    }
}
