/*
 * Declares the events a web view reports to its host: page start, progress, title, finish and
 * error, file opening and file chooser requests, and a loading flag.
 */
package cn.briletia.gumpert.monster.web

import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient

interface WebViewCallBack {

    fun onPageLoadStarted()

    fun onProgressChanged(progress: Int)

    fun onOpenFile(uri: Uri,mimeType:String)

    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    )

    fun onTitleReceived(title: String)

    fun setLoading(isLoading: Boolean)

    fun onPageFinished()

    fun onError()
}
