package framework.android.base.basic.foundation.common

import android.content.Context
import cn.briletia.core.utils.DisplayUtils

/** Another spelling of cn.briletia.core.utils.DisplayUtils. */
object DensityUtils {
    fun dp2px(context: Context, dp: Int): Float = DisplayUtils.dpToPx(context, dp.toFloat())
}
