/*
 * Receives the outcome of starting a third-party ad SDK: success or failure.
 */
package cn.briletia.gumpert.advertisment.thirdparty.callback

interface ThirdPartySdkInitCallback {
    fun onSuccess()

    fun onFailed()
}
