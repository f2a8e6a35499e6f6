package app.web

import android.net.Uri
import cn.briletia.gumpert.monster.web.WebViewCallBack
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient.FileChooserParams

/**
 * Each callback defaults to a no-op, so unset handlers are safe to invoke.
 */
class WebViewCallbacks : WebViewCallBack {
  private var onProgressChanged: (Int) -> Unit = {}
  private var onUrlOpened: (Uri, String) -> Unit = { _, _ -> }
  private var onRefresh: () -> Unit = {}
  private var onGoBack: () -> Unit = {}
  private var onReload: () -> Unit = {}
  private var onTitleChanged: (String) -> Unit = { _ -> }
  private var onFileChooser: (ValueCallback<Array<Uri>>, FileChooserParams) -> Unit = { _, _ -> }
  private var onFullscreenChanged: (Boolean) -> Unit = {}

  fun setOnGoBack(func: () -> Unit) {
    onGoBack = func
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

  fun setOnRefresh(func: () -> Unit) {
    onRefresh = func
  }

  fun setOnReload(func: () -> Unit) {
    onReload = func
  }

  fun setOnFullscreenChanged(func: (Boolean) -> Unit) {
    onFullscreenChanged = func
  }

  fun setOnFileChooser(func: (ValueCallback<Array<Uri>>, FileChooserParams) -> Unit) {
    onFileChooser = func
  }

  /**
   * Interface events map onto handlers with different names; keep these pairings in mind when
   * wiring setters.
   */
  override fun onError() {
    onReload.invoke()
  }

  override fun onProgressChanged(progress: Int) {
    onProgressChanged.invoke(progress)
  }

  /**
   * A finished page load triggers the onGoBack handler.
   */
  override fun onPageFinished() {
    onGoBack.invoke()
  }

  /**
   * A page load start triggers the onRefresh handler.
   */
  override fun onPageLoadStarted() {
    onRefresh.invoke()
  }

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
   * The loading flag is passed to the fullscreen handler unchanged.
   */
  override fun setLoading(isLoading: Boolean) {
    onFullscreenChanged.invoke(isLoading)
  }

  override fun onOpenFile(imageUri: Uri, backUrl: String) {
    onUrlOpened.invoke(imageUri, backUrl)
  }

}
