/*
 * Adapts the WebViewCallBack interface to replaceable Kotlin lambdas. Callers register handlers
 * through the setters, and each overridden callback invokes the handler stored for it. Every
 * handler defaults to a no-op, so events that arrive before registration are dropped. Only one
 * lambda is held per event, so setting a handler again replaces the previous one rather than
 * adding a listener.
 */
package app.web

import android.net.Uri
import cn.briletia.gumpert.monster.web.WebViewCallBack
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient.FileChooserParams

class WebViewCallbacks : WebViewCallBack {
  private var onProgressChanged: (Int) -> Unit = {}
  private var onUrlOpened: (Uri, String) -> Unit = { _, _ -> }
  private var onPageLoadStarted: () -> Unit = {}
  private var onPageFinished: () -> Unit = {}
  private var onError: () -> Unit = {}
  private var onTitleChanged: (String) -> Unit = { _ -> }
  private var onFileChooser: (ValueCallback<Array<Uri>>, FileChooserParams) -> Unit = { _, _ -> }
  private var onFullscreenChanged: (Boolean) -> Unit = {}

  fun setOnPageFinished(func: () -> Unit) {
    onPageFinished = func
  }

  fun setOnProgressChanged(func: (Int) -> Unit) {
    onProgressChanged = func
  }

  fun setOnTitleChanged(func: (String) -> Unit) {
    onTitleChanged = func
  }

  fun setOnUrlOpened(func: (Uri, String) -> Unit) {
    onUrlOpened = func
  }

  fun setOnPageLoadStarted(func: () -> Unit) {
    onPageLoadStarted = func
  }

  fun setOnError(func: () -> Unit) {
    onError = func
  }

  fun setOnFullscreenChanged(func: (Boolean) -> Unit) {
    onFullscreenChanged = func
  }

  fun setOnFileChooser(func: (ValueCallback<Array<Uri>>, FileChooserParams) -> Unit) {
    onFileChooser = func
  }

  override fun onError() {
    onError.invoke()
  }

  override fun onProgressChanged(progress: Int) {
    onProgressChanged.invoke(progress)
  }

  override fun onPageFinished() {
    onPageFinished.invoke()
  }

  override fun onPageLoadStarted() {
    onPageLoadStarted.invoke()
  }

  /**
   * Received titles are passed to the handler registered with setOnTitleChanged.
   */
  override fun onTitleReceived(title: String) {
    onTitleChanged.invoke(title)
  }

  override fun onShowFileChooser(
      fileCallBack: ValueCallback<Array<Uri>>,
      fileChooserParams: FileChooserParams
  ) {
    onFileChooser.invoke(fileCallBack, fileChooserParams)
  }

  /**
   * The loading flag is routed to the handler registered through setOnFullscreenChanged, since no
   * separate loading handler exists.
   */
  override fun setLoading(isLoading: Boolean) {
    onFullscreenChanged.invoke(isLoading)
  }

  /**
   * Opening a file is reported through the handler set via setOnUrlOpened, with the uri and
   * backUrl passed unchanged.
   */
  override fun onOpenFile(uri: Uri, backUrl: String) {
    onUrlOpened.invoke(uri, backUrl)
  }

}
