package cn.briletia.core.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import java.math.BigDecimal
import java.util.regex.Pattern

object StringUtils {
    /**
     * Each constant picks a formatter flag in formatNumber: NONE adds none, SIGN adds '+' so every
     * value shows its sign, and NEGTIVE adds ' ' so positives get a leading space while negatives
     * still get '-'.
     */
    enum class SignType {
        NONE, SIGN, NEGTIVE
    }

    /**
     * FILL_ZERO adds the '0' flag and ALGIN_LEFT adds '-'. ALGIN_RIGHT adds no flag, so the
     * default right alignment pads with spaces on the left.
     */
    enum class FillType {
        FILL_ZERO, ALGIN_LEFT, ALGIN_RIGHT
    }

    /**
     * 给出num和需要保留的小数位，返回格式化字符串
     * @param signType 0--- 无符号  1---正数加“+”，负数加“-”  2---正数加空格，负数加“-”
     * @param totalDigit 不大于precision时忽略
     * @param fillType totalDigit>precision时，才有效。0—前面补0  1—后面补空格
     */
    @JvmOverloads
    fun formatNumber(
        num: Double,
        precision: Int,
        signType: SignType = SignType.NONE,
        totalDigit: Int = -1,
        fillType: FillType = FillType.ALGIN_LEFT
    ): String {
        // This builds a java.util.Formatter pattern. For example, SIGN, totalDigit 8, precision 2
        // and FILL_ZERO give "%+08.2f", which turns 3.14159 into "+0003.14".
        val formatter = StringBuilder()
        formatter.append("%")
        if (signType == SignType.SIGN) {
            formatter.append("+")
        } else if (signType == SignType.NEGTIVE) {
            formatter.append(" ")
        }

        // With a negative precision the width is also skipped, and the pattern ends as "%f" or
        // "%+f", which uses six decimals.
        if (precision >= 0) {
            if (totalDigit > precision) {
                if (fillType == FillType.FILL_ZERO) {
                    formatter.append("0")
                } else if (fillType == FillType.ALGIN_LEFT) {
                    formatter.append("-")
                }

                formatter.append(totalDigit)
            }

            formatter.append(".")
            formatter.append(precision)
        }
        formatter.append("f")

        // String.format uses the default locale, so the decimal separator may be a comma. On any
        // formatting exception the plain Double text is returned instead.
        try {
            return String.format(formatter.toString(), num)
        } catch (e: Exception) {
        }

        return "" + num
    }

    fun getPrettyNumber(number: String): String {
        return try {
            // "1.500" becomes "1.5", and "100" becomes "100" rather than "1E+2" because
            // toPlainString is used. Text that does not parse as a double yields "".
            BigDecimal.valueOf(number.toDouble()).stripTrailingZeros().toPlainString()
        } catch (e: Exception) {
            ""
        }
    }

    fun isEmpty(str: String?): Boolean {
        if (str == null) {
            return true
        }

        // The scan skips characters up to ' ' from the front (st == 0), then from the back (st ==
        // 1), like String.trim. For "  " start reaches 2, the loop stops, and subSequence(2, 2) is
        // empty, so the result is true.
        val length = str.length
        var len = length - 1
        var st = 0

        // 去掉首尾空白字符后判断
        var start = st
        while (start <= len) {
            val index = if (st == 0) start else len
            val match = str[index] <= ' '
            if (st == 0) {
                if (!match) {
                    st = 1
                } else {
                    ++start
                }
            } else {
                if (!match) {
                    break
                }

                --len
            }
        }

        return str.subSequence(start, len + 1).toString().length == 0
    }

    /**
     * This is the same trim scan with the result inverted, so null, "" and whitespace-only text
     * all give false.
     */
    fun isNotEmpty(str: String?): Boolean {
        if (str == null) {
            return false
        }

        val length = str.length
        var len = length - 1
        var st = 0

        // 去掉首尾空白字符后判断
        var start = st
        while (start <= len) {
            val index = if (st == 0) start else len
            val match = str[index] <= ' '
            if (st == 0) {
                if (!match) {
                    st = 1
                } else {
                    ++start
                }
            } else {
                if (!match) {
                    break
                }

                --len
            }
        }

        return str.subSequence(start, len + 1).toString().isNotEmpty()
    }

    fun isNullString(str: String?): Boolean {
        // Only the literal text "null", in any letter case, matches. A null reference gives false.
        return str != null && str.equals("null", ignoreCase = true)
    }

    /**匹配11位的数字格式开头为1的  */
    fun isValidPhoneNumber(mobiles: String?): Boolean {
        // The whole string must be exactly eleven digits with a leading '1'. Any spaces, dashes or
        // a country prefix make it fail.
        return mobiles != null && Pattern.matches("^1\\d{10}$", mobiles)
    }

    /**
     * Resizes a String to the specified length. If the String is larger than
     * the specified length, the String is truncated.
     * @param newSize the desired length of the String.
     * @return the resized String.
     */
    fun resize(str: String?, newSize: Int): String? {
        // A negative newSize makes setLength throw whenever str is non-null, because every length
        // is greater than it.
        return if (str != null && str.length > newSize) {
            val stringBuilder = StringBuilder(str)
            stringBuilder.setLength(newSize)
            stringBuilder.toString()
        } else {
            str
        }
    }

    /**
     * The half-width yen sign U+00A5 is tried first, then the full-width U+FFE5. Everything from
     * the start through the first sign found is shrunk to 70%, so in "Total ¥5" the span covers
     * "Total ¥". A SpannableString is returned on both paths.
     */
    fun scaleAmount(amountStr: String): Spannable? {
        var spannable: Spannable? = null
        var index = amountStr.indexOf("\u00a5")
        if (index < 0) {
            index = amountStr.indexOf("\uffe5")
        }

        if (index >= 0) {
            val scaled = SpannableString(amountStr)
            scaled.setSpan(RelativeSizeSpan(0.7f), 0, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable = scaled
            return spannable
        }

        spannable = SpannableString(amountStr)
        return spannable
    }

    /**
     * Each element is appended with its toString in the set's iteration order, so {a, b} gives
     * "a,b" and a null element appears as "null".
     */
    fun setToStringWithComma(dataSet: Set<*>?): String? {
        if (dataSet == null) return null

        val sb = StringBuilder()
        dataSet.forEach {
            sb.append(it)
            sb.append(",")
        }

        // The guard keeps an empty set from deleting at index -1, so an empty set returns "".
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * 判断是否为半角字符
     */
    fun isHalfWidthChar(ch: Char) = ch.toInt() in 0x0020..0x007f || ch.toInt() in 0xff61..0xff9f
}
