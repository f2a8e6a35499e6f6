// Stand-in for the 7moor customer-service SDK (com.moor.imkf): starting a chat only records who asked
// for it, in which request environment; there is no chat service here.
package com.moor.imkf;

import android.app.Activity;
import android.util.Log;

import com.moor.imkf.requesturl.RequestUrl;

public class KfStartHelper {
    private final Activity activity;
    private String accessId;
    private String userName;
    private String userId;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        this.accessId = accessId;
        this.userName = userName;
        this.userId = userId;
        Log.i("KfStartHelper", "chat for " + userName + "/" + userId + " (" + accessId + ") via "
                + RequestUrl.getRequestBasic() + " from " + activity.getClass().getSimpleName());
    }
}
