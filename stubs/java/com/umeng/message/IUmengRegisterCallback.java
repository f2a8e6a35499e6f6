// Stand-in for the Umeng push SDK's registration callback type.
// Tried: com.umeng.umsdk:push 6.0.1 (the one served); under Robolectric its register() binds ACCS's ChannelService, whose onServiceConnected throws a NullPointerException that kills the main looper.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
