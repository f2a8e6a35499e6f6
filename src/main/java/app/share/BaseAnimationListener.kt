package app.share

import cn.briletia.core.nebulae.widget.SimpleAnimationListener

/**
 * Animation listener with empty callbacks (the nebulae SimpleAnimationListener); the dialogs'
 * slide-out listeners extend it and override only the end.
 */
abstract class BaseAnimationListener : SimpleAnimationListener()
