// Stand-in for the ShanYan one-key login SDK's listener type: result of opening the auth page (code and JSON text).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
