// Stand-in for the ShanYan one-key login SDK's listener type: result of the phone-info pre-fetch (code and JSON text).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
