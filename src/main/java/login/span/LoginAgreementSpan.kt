/*
 * A clickable span that opens UrlProvider.userPermissionAgreementUrl through RouterManager when
 * its text is tapped, drawn in its own color.
 */
package login.span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.init.config.UrlProvider
import app.router.RouterManager

/**
 * The 《隐私政策》 link of the login page's agreement line: opens the privacy policy page.
 */
class LoginAgreementSpan(private val context: Context, private val color: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        RouterManager.route(context, UrlProvider.userPermissionAgreementUrl)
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
