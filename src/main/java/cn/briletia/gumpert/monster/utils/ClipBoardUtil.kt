/*
 * Sorts the current clipboard text into one of four kinds of token for the app to act on.
 * decryptClipboard reads the primary clip through readClipboardText, then tries parseAppToken,
 * parseTaobaoToken and parseUrlToken in that order and returns the first non-null result, so text
 * matching several patterns is reported as the earliest kind. Text matching none becomes a SEARCH
 * result carrying the whole text. clearClipboard replaces the primary clip with an empty
 * plain-text clip, after which decryptClipboard returns null.
 */
package cn.briletia.gumpert.monster.utils

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import app.time.AppLogger
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.monster.R
import java.util.regex.Pattern

object ClipBoardUtil {
    /**
     * X is replaced by a currency symbol, and the lookbehind and lookahead keep the symbols out of
     * the match, so "€ab12€" yields "ab12"; the lazy quantifier takes the shortest span, and "."
     * stops at line breaks.
     */
    private const val BETWEEN_MARKERS_PATTERN = "(?<=X).*?(?=X)"
    /**
     * Matches 8 to 12 ASCII letters or digits between two framing characters, and those framing
     * characters are part of group(0). The left one must be a non-word character outside printable
     * ASCII. The right one may also be a space, so "€AbCd1234 " matches.
     */
    private const val TAOBAO_PATTERN = "[^\\w\\x20-\\x7E][A-Za-z0-9]{8,12}[^\\w\\x21-\\x7e]"
    private const val URL_PATTERN = "[a-zA-z]+://[^\\s]*[a-zA-z0-9]"

    /**
     * parseAppToken tries these as delimiters in this order; the first symbol that occurs in the
     * text and frames a match decides the token.
     */
    private val CURRENCY_SYMBOLS = arrayOf("฿", "₩", "₢", "€", "₤", "₪")

    /**
     * Marked volatile so a write on one thread is seen by reads on other threads without locking.
     */
    @Volatile
    var enabled = false

    enum class TokenType {
        BRILETIA, TAOBAO, URL, SEARCH
    }

    /**
     * matchedContent is only the extracted token, or the whole text for SEARCH; originContent is
     * always the full clipboard text.
     */
    data class TokenDecryptResult(
        var type: TokenType = TokenType.BRILETIA,
        var matchedContent: String = "",
        var originContent: String = ""
    )

    /**
     * 读取剪切板内容，依次匹配应用token、淘口令和链接，都不匹配时作为搜索内容
     */
    fun decryptClipboard(context: Context): TokenDecryptResult? {
        AppLogger.log("ClipBoardUtil", "getDecryptText :")
        val text = readClipboardText(context)
        /**
         * Empty or unreadable clipboard yields null rather than a SEARCH result.
         */
        if (StringUtils.isEmpty(text)) {
            return null
        }
        AppLogger.log("ClipBoardUtil", "getDecryptText :$text")
        /**
         * Checked first, so text containing the app name and a symbol-framed token is reported as
         * BRILETIA even if it also holds a link.
         */
        val appToken = parseAppToken(text)
        if (appToken != null) {
            return appToken
        }
        val taobaoToken = parseTaobaoToken(text)
        if (taobaoToken != null) {
            return taobaoToken
        }
        val urlToken = parseUrlToken(text)
        if (urlToken != null) {
            return urlToken
        }

        return TokenDecryptResult(
            type = TokenType.SEARCH,
            matchedContent = text,
            originContent = text
        )
    }

    /**
     * Returns "" whenever no text can be taken: no clip, no description, a first MIME type other
     * than plain text or HTML, or a first item without text. Only the first MIME type and first
     * item are examined.
     */
    private fun readClipboardText(context: Context): String {
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (!clipboardManager.hasPrimaryClip()) {
            return ""
        }
        val clip = clipboardManager.primaryClip
        val clipDescription = clipboardManager.primaryClipDescription ?: return ""
        if (clipDescription.mimeTypeCount > 0 && (ClipDescription.MIMETYPE_TEXT_PLAIN == clipDescription.getMimeType(
                0
            ) || ClipDescription.MIMETYPE_TEXT_HTML == clipDescription.getMimeType(0))
        ) {
            // The non-null assertion relies on hasPrimaryClip having returned true above.
            val item = clip!!.getItemAt(0)
            if (item != null && item.text != null) {
                return item.text.toString()
            }
        }
        return ""
    }

    /**
     * Only the first URL found is returned; later links in the same text are ignored.
     */
    private fun parseUrlToken(content: String): TokenDecryptResult? {
        val urlPattern = Pattern.compile(URL_PATTERN)
        val urlMatcher = urlPattern.matcher(content)
        var url = ""
        if (urlMatcher.find()) {
            url = urlMatcher.group(0)
        }
        if (url.isNotEmpty()) {
            return TokenDecryptResult(
                type = TokenType.URL,
                matchedContent = url,
                originContent = content
            )
        }
        return null
    }

    private fun parseTaobaoToken(content: String): TokenDecryptResult? {
        val taobaoPattern = Pattern.compile(TAOBAO_PATTERN)
        val taobaoMatcher = taobaoPattern.matcher(content)
        var taobaoToken = ""
        if (taobaoMatcher.find()) {
            taobaoToken = taobaoMatcher.group(0)
        }
        if (taobaoToken.isNotEmpty()) {
            return TokenDecryptResult(
                type = TokenType.TAOBAO,
                matchedContent = taobaoToken,
                originContent = content
            )
        }
        return null
    }

    /**
     * Needs the app_name string to appear anywhere in the text before any symbol is tried. The
     * symbol is put into the regex unescaped, so "<app_name> ₩X9k2₩" yields "X9k2". Two adjacent
     * symbols give an empty match that still ends the loop, so the result is then null.
     */
    private fun parseAppToken(content: String): TokenDecryptResult? {
        val appCnName = BaseApplication.CONTEXT.getString(R.string.app_name)
        var appToken = ""
        if (content.contains(appCnName)) {
            for (specialSymbol in CURRENCY_SYMBOLS) {
                if (!content.contains(specialSymbol)) {
                    continue
                }
                val appTokenPattern = BETWEEN_MARKERS_PATTERN.replace("X", specialSymbol)
                val appTokenMatcher = Pattern.compile(appTokenPattern).matcher(content)
                if (appTokenMatcher.find()) {
                    appToken = appTokenMatcher.group(0)
                    break
                }
            }
        }
        if (appToken.isNotEmpty()) {
            return TokenDecryptResult(
                type = TokenType.BRILETIA,
                matchedContent = appToken,
                originContent = content
            )
        }
        return null
    }

    /**
     * 清空剪切板
     */
    fun clearClipboard(context: Context) {
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // An empty clip is set rather than removing the clip, so hasPrimaryClip still holds but
        // the text read back is empty.
        val clipData = ClipData.newPlainText(null, "")
        clipboardManager.setPrimaryClip(clipData)
    }
}
