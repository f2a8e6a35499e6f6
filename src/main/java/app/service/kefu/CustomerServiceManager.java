/*
 * Opens the customer service chat: each call creates a KfStartHelper for the activity, selects the
 * RequestUrl.ALIYUN_REQUEST base, and then starts the chat SDK.
 */
package app.service.kefu;

import android.app.Activity;

import com.moor.imkf.KfStartHelper;
import com.moor.imkf.requesturl.RequestUrl;


import org.jetbrains.annotations.NotNull;

public final class CustomerServiceManager {
    @NotNull
    public static final CustomerServiceManager INSTANCE = new CustomerServiceManager();

    public final void openCustomerService(@NotNull Activity activity) {
        KfStartHelper instance = new KfStartHelper(activity);
        // This is set before initSdkChat so the chat starts with that request base.
        RequestUrl. setRequestBasic( RequestUrl.ALIYUN_REQUEST);
        instance.initSdkChat("YOUR_ACCESS_ID","test","1");
    }
}
