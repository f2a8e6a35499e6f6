/*
 * Background job for AuthClickListener. It sends a request that carries the app key, with a
 * TopAuthCallback to handle the reply, and then dismisses the listener's dialog.
 */
package app.auth;

import com.alibaba.alibcprotocol.business.TopAuthBusiness;

import java.util.HashMap;
import java.util.Map;

public final class TopAuthTask implements Runnable {
    public final AuthClickListener clickListener;

    public TopAuthTask(AuthClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        TopAuthBusiness business = new TopAuthBusiness();
        Map<String, Object> params = new HashMap<>(16);
        params.put("appkey", this.clickListener.appKey);
        // The time is taken just before sending, so costTime in the callback covers only the
        // request.
        long startTime = System.currentTimeMillis();
        business.sendRequest(params, new TopAuthCallback(this, startTime));
        this.clickListener.dialog.dismiss();
    }

}
