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
 * 第四个隐私条款点击事件
 */
public final class FourthProtocolSpan extends ClickableSpan {

    /**
     * Span for protocol index 3, reported to both listeners on click.
     */
    public final String protocolTitle;
    public final String protocolName;
    public final PrivacyConfig uiConfig;
    public final Context context;
    public final String protocolUrl;
    public final int textColor;

    public FourthProtocolSpan(String protocolTitle, String protocolName, PrivacyConfig uiConfig, Context context, String protocolUrl, int textColor) {
        this.protocolTitle = protocolTitle;
        this.protocolName = protocolName;
        this.uiConfig = uiConfig;
        this.context = context;
        this.protocolUrl = protocolUrl;
        this.textColor = textColor;
    }

    @Override
    public void onClick(View widget) {
        try {

            if (null != AuthState.protocolClickListener) {
                // A null title reaches the listener as the text "null".
                AuthState.protocolClickListener.onProtocolClick(3,"" + protocolTitle,protocolName);
            }
            if (null != AuthState.actionListener) {
                // Action type 1 with index 3; payload is title and name joined by "|".
                AuthState.actionListener.onAction(1,3,protocolTitle + "|" +protocolName);
            }

            String title = protocolTitle;
            // The third configured title overrides this span's own title only when the array has
            // at least three entries; uiConfig is dereferenced without a null check.
            if (uiConfig.getProtocolTitles() != null && uiConfig.getProtocolTitles().length > 2){
                title = uiConfig.getProtocolTitles()[2];
            }

            Intent intent = new Intent(context, CTCCPrivacyProtocolActivity.class);
            intent.putExtra("url", protocolUrl);
            intent.putExtra("title", title);
            // NEW_TASK lets the activity start from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.logException("ExceptionShanYanTask","clickableSpan4 Exception_e=" , e);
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
            // Shadow is cleared so the link draws only in textColor.
            ds.clearShadowLayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
