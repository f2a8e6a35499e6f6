/*
 * Holds two process-wide flags that are set separately and read together by isAgreedAndReady.
 */
package privacy.state

/**
 * Consent state of carrier one-key login: agreed once the one-key SDK has started after the
 * privacy prompt, ready once it has fetched the phone's info. LoginActivity offers one-key login
 * only when both hold.
 */
object PrivacyState {

    /**
     * Volatile, so a flag set on one thread is seen by reads on any other thread.
     */
    @Volatile
    private var agreedFlag = false

    @Volatile
    private var readyFlag = false

    fun setAgreed(agreed: Boolean) {
        agreedFlag = agreed
    }

    fun setReady(ready: Boolean) {
        readyFlag = ready
    }

    fun isAgreedAndReady(): Boolean = agreedFlag && readyFlag
}
