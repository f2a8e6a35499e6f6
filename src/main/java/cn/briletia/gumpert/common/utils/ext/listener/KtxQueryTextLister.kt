/*
 * Adapts SearchView.OnQueryTextListener to optional Kotlin lambdas set through the setters. An
 * unset lambda is skipped. Both methods return false, which lets SearchView carry out its default
 * action.
 */
package cn.briletia.gumpert.common.utils.ext.listener

import androidx.appcompat.widget.SearchView

class KtxQueryTextLister : SearchView.OnQueryTextListener {

    private var submitListener: ((query: String?) -> Unit)? = null

    private var changeListener: ((newText: String?) -> Unit)? = null

    fun setChangeListener(listener: (String?) -> Unit) {
        changeListener = listener
    }

    fun setSubmitListener(listener: ((String?) -> Unit)?) {
        submitListener = listener
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        changeListener?.invoke(newText)
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        submitListener?.invoke(query)
        return false
    }

}
