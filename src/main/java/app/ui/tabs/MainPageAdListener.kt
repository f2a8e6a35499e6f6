/*
 * An InterListener that, on a load callback from any provider, asks AdInterHelper to show the
 * interstitial on the delegate's activity.
 */
package app.ui.tabs

import cn.briletia.core.helper.AdInterHelper
import cn.briletia.core.listener.InterListener
import cn.briletia.gumpert.monster.ui.main.MainPageDialogDelegate

/**
 * Shows the main page interstitial as soon as one of its sources has loaded.
 */
class MainPageAdListener(val delegate: MainPageDialogDelegate) : InterListener {

    override fun onAdLoaded(providerType: String) {
        AdInterHelper.show(delegate.activity)
    }
}
