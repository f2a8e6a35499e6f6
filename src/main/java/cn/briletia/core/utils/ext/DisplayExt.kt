package cn.briletia.core.utils.ext

import android.content.Context
import cn.briletia.core.utils.DisplayUtils

fun dpToPx(context: Context, dp: Int): Int = DisplayUtils.dpToPx(context, dp.toFloat()).toInt()
