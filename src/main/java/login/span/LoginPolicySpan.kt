/*
 * A clickable span that opens UrlProvider.disclaimerUrl through RouterManager when its text is
 * tapped, drawn in its own color.
 */
package login.span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.init.config.UrlProvider
import app.router.RouterManager

/**
 * The 《用户服务协议》 link of the login page's agreement line: opens the user service agreement.
 */
class LoginPolicySpan(private val context: Context, private val color: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        RouterManager.route(context, UrlProvider.disclaimerUrl)
    }

    /**
     * Colors the link with the given color and turns off the underline that ClickableSpan draws by
     * default.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
