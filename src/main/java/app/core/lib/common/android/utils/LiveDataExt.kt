/*
 * An extension for LiveData holding a list: it appends to the list and then posts the list again.
 */
package app.core.lib.common.android.utils

import androidx.lifecycle.MutableLiveData

/** Adds the items to the held list and posts it again, so observers see the longer list. */
fun <T> MutableLiveData<ArrayList<T>>.appendAll(list: List<T>) {
    // The held list itself is changed, so its new items are visible through value before postValue
    // delivers. A null value starts a new list.
    val all = value ?: arrayListOf()
    all.addAll(list)
    postValue(all)
}
