/*
 * On click, opens the authorization notice page in ThirdWebViewActivity and passes the page
 * address through the loadUrl extra.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.alibcwebview.container.ThirdWebViewActivity;

public final class OpenAuthNoticeListener implements View.OnClickListener {
    public final View view;
    public final Activity activity;

    public OpenAuthNoticeListener(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 打开授权须知页面
        Intent intent = new Intent(view.getContext(), ThirdWebViewActivity.class);
        intent.putExtra("loadUrl","https://oauth.m.taobao.com/authorization-notice.html");
        // The intent is built from the stored view's context but started from the stored activity,
        // so both must still be live when the click arrives.
        activity.startActivity(intent);
    }
}
