// Stand-in for the ShanYan one-key login SDK's listener type: result of SDK start (code and JSON text).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
