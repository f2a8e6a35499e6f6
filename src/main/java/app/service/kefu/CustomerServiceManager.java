package app.service.kefu;

import android.app.Activity;

import com.moor.imkf.requesturl.RequestUrl;

import h.l.a.i_2;

import org.jetbrains.annotations.NotNull;

public final class CustomerServiceManager {
    @NotNull
    public static final CustomerServiceManager INSTANCE = new CustomerServiceManager();

    /**
     * The request base is set globally before the call on instance, so that call uses it.
     */
    public final void openCustomerService(@NotNull Activity activity) {
        i_2 instance = new i_2(activity);
        RequestUrl. setRequestBasic( RequestUrl.ALIYUN_REQUEST);
        instance.a("YOUR_ACCESS_ID","test","1");
    }
}
