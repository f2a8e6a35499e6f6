/*
 * Null-tolerant string helpers for truncation, blank checks, phone and character tests, currency
 * spans, number formatting and joining. isEmpty and isNotEmpty route to the blank checks, and
 * format and formatPrice both end in makeCurrencySpannable, so changing one of those base methods
 * changes every alias.
 */
package cn.briletia.gumpert.common.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import java.math.BigDecimal
import java.util.regex.Pattern

object StringUtils {

    /**
     * 从某个字符串中截取length个字符
     */
    fun truncate(src: String?, length: Int): String? {
        // Null, or text no longer than length, comes back unchanged; "abcdef" with 3 becomes
        // "abc".
        var src: String? = src
        if (src != null && src.length > length) {
            val builder = StringBuilder(src)
            builder.setLength(length)
            src = builder.toString()
        }
        return src
    }

    /**
     * Checks if string is blank.
     *
     * @param str string for check, maybe null
     * @return true if string is null or blank
     */
	fun isBlank(str: String?): Boolean {
        if (str == null) {
            return true
        }

        val strLen = str.length

        var start = 0
        var end = strLen - 1
        var leftedTrimming = false
        // Moves start right past chars at or below ' ', then, once a visible char is found, moves
        // end left; e.g. "  a " ends with start = end = 2, leaving "a". All-blank input pushes
        // start past end, so the substring is empty.
        while (start <= end) {
            val index = if (leftedTrimming) end else start
            val c = str[index]
            if (c > ' ') {
                if (leftedTrimming) {
                    break
                } else {
                    leftedTrimming = true
                }
            } else {
                if (!leftedTrimming) {
                    start++
                } else {
                    end--
                }
            }
        }

        return str.subSequence(start, end + 1).toString().isEmpty()
    }

    /**
     * Same scan as isBlank with the result negated; null gives false.
     */
    fun isNotBlank(str: String?): Boolean {
        if (str == null) {
            return false
        }

        val strLen = str.length

        var start = 0
        var end = strLen - 1
        var leftedTrimming = false
        while (start <= end) {
            val index = if (leftedTrimming) end else start
            val c = str[index]
            if (c > ' ') {
                if (leftedTrimming) {
                    break
                } else {
                    leftedTrimming = true
                }
            } else {
                if (!leftedTrimming) {
                    start++
                } else {
                    end--
                }
            }
        }

        return str.subSequence(start, end + 1).toString().isNotEmpty()
    }

    // Callers' names for the checks above: empty means null or blank.
    fun isEmpty(str: String?): Boolean = isBlank(str)

    fun isNotEmpty(str: String?): Boolean = isNotBlank(str)

    fun isMobileNumber(src: String?): Boolean = isPhoneNumber(src)

    /**
     * A price text with its currency sign drawn smaller (see makeCurrencySpannable).
     */
    fun formatPrice(amountStr: String?): CharSequence = makeCurrencySpannable(amountStr ?: "") ?: ""

    /**
     * formatPrice passes null on as an empty string.
     */
    fun format(amountStr: String?): CharSequence = formatPrice(amountStr)

    fun isNullString(src: String?): Boolean {
        // Matches the literal text "null" in any case; a null reference gives false.
        return src != null && "null".equals(src, ignoreCase = true)
    }

    fun isPhoneNumber(src: String?):Boolean{
        // The whole string must be '1' followed by exactly ten digits, eleven in all, so spaces or
        // a leading + fail.
        return src != null && Pattern.matches("^1\\d{10}$", src)
    }

    fun isNarrowChar(ch: Char): Boolean {
        // Printable ASCII from space through U+007F, plus the halfwidth forms U+FF61 to U+FF9F.
        return ch >= ' ' && ch <= '\u007f' || ch >= '\uff61' && ch <= '\uff9f'
    }


	/**
	 * 将货币字符串中的货币符号字号变小，方便对比查看
	 */
	fun makeCurrencySpannable(amountStr: String): Spannable? {
		// Looks for the half-width ¥ first and only then for the full-width ￥.
		var index = amountStr.indexOf("¥")
		if (index < 0) {
			index = amountStr.indexOf("￥")
		}
		val abRet: Spannable
		if (index >= 0) {
			abRet = SpannableString(amountStr)
			val ras = RelativeSizeSpan(0.7f)
			// The span runs from index 0 through the sign, so any text before the sign, such as
			// "-" in "-¥5", is also drawn at 0.7 size; with no sign the string is returned
			// unspanned.
			abRet.setSpan(ras, 0, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		} else {
			abRet = SpannableString(amountStr)
		}
		return abRet
	}

    /**
     * 将科学计数法转换久的字符串转为不含科学计数法的字符串
     */
    fun toPlainNumber(number:String):String{
        return try {
            val number = BigDecimal.valueOf(number.toDouble())
            number!!.stripTrailingZeros()!!.toPlainString()
        }catch (e:Exception){
            ""
        }
    }

    fun join(set: Set<*>?): String? {
        if (set == null) {
            return null
        }
        // Elements are joined with commas in the set's iteration order and the trailing comma is
        // removed; an empty set gives "" and null gives null.
        val sb = StringBuilder()
        for (element in set) {
            sb.append(element).append(",")
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * 保留小数点后precision位
     *
     * @param precision 保留x位小数
     * @param signType  是否处理负数
     */
    @JvmOverloads
    fun formatDouble(d: Double, precision: Int, signType: SignType = StringUtils.SignType.NONE, length: Int = -1, fillType: FillType = StringUtils.FillType.ALGIN_LEFT): String {
        // Builds a Formatter pattern: e.g. precision 2, SIGN, length 8 and FILL_ZERO give
        // "%+08.2f", so 3.14159 prints "+0003.14".
        val sb = StringBuilder()
        sb.append("%")
        if (signType == StringUtils.SignType.SIGN) {
            sb.append("+")
        } else if (signType == StringUtils.SignType.NEGTIVE) {
            // The space flag prints a leading space for non-negative values so they line up with
            // negatives.
            sb.append(" ")
        }
        // A negative precision skips width and precision altogether, leaving "%f" with its default
        // six decimals.
        if (precision >= 0) {
            // Width and fill flag are added only when length exceeds precision, so the default
            // length of -1 gives plain "%.2f"; ALGIN_RIGHT adds no flag and pads with spaces on
            // the left.
            if (length > precision) { //有效数字
                if (fillType === StringUtils.FillType.FILL_ZERO) { //补零
                    sb.append("0")
                } else if (fillType === StringUtils.FillType.ALGIN_LEFT) { //左对齐
                    sb.append("-")
                }
                sb.append(length)
            }
            sb.append(".")
            sb.append(precision)
        }
        sb.append("f")
        var result = ""
        try {
            // String.format uses the default locale, so the decimal separator may be a comma; if
            // formatting throws, the plain toString of d is returned.
            result = String.format(sb.toString(), d)
        } catch (e: Exception) {
            result = "" + d
        }

        return result
    }

    enum class SignType {
        NONE, SIGN, NEGTIVE
    }

    enum class FillType {
        FILL_ZERO, ALGIN_LEFT, ALGIN_RIGHT
    }
}
