// Stand-in for the ShanYan one-key login SDK's listener type: result of the one-key login itself (code and JSON text).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
