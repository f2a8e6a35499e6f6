package app.auth.support;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.chuanglan.shanyan_sdk.view.CTCCPrivacyProtocolActivity;

import app.auth.core.AuthState;
import app.auth.core.util.LogUtils2;

/**
 * 第一个隐私条款点击事件
 */
public final class FirstProtocolSpan extends ClickableSpan {

    /**
     * Span for protocol index 0; the same index goes to both listeners on click.
     */
    public final String protocolTitle;
    public final String protocolName;
    public final Context context;
    public final String protocolUrl;
    public final PrivacyConfig uiConfig;
    public final int textColor;

    public FirstProtocolSpan(String protocolTitle, String protocolName, Context context, String protocolUrl, PrivacyConfig uiConfig, int textColor) {
        this.protocolTitle = protocolTitle;
        this.protocolName = protocolName;
        this.context = context;
        this.protocolUrl = protocolUrl;
        this.uiConfig = uiConfig;
        this.textColor = textColor;
    }

    @Override
    public void onClick(View widget) {
        try {
            if (null != AuthState.protocolClickListener) {
                // Concatenating with "" turns a null title into the text "null" rather than
                // passing null.
                AuthState.protocolClickListener.onProtocolClick(0,"" + protocolTitle,protocolName);
            }
            if (null != AuthState.actionListener) {
                // Action type 1 with index 0; the payload joins title and name with "|".
                AuthState.actionListener.onAction(1,0,protocolTitle + "|" +protocolName);
            }

            // This span always uses its own title; the other spans may take one from the
            // configured titles.
            String title = protocolTitle;

            Intent intent = new Intent(context, CTCCPrivacyProtocolActivity.class);
            intent.putExtra("url", protocolUrl);
            intent.putExtra("title", title);
            // NEW_TASK lets the activity start from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.logException("ExceptionShanYanTask","clickableSpan1 Exception_e=" , e);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        try {
            // A null config means no underline.
            if (uiConfig != null && uiConfig.isProtocolUnderlined()) {
                ds.setUnderlineText(true);
            } else {
                ds.setUnderlineText(false);
            }
            ds.setColor(textColor);
            // Shadow is cleared so the link text draws only in the given color.
            ds.clearShadowLayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
