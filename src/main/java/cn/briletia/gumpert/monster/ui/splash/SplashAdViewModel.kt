/*
 * Declares a view model on BaseViewModel that adds no state or behavior.
 */
package cn.briletia.gumpert.monster.ui.splash

import cn.briletia.gumpert.common.base.BaseViewModel

class SplashAdViewModel : BaseViewModel() {
}
