// Stand-in for the Umeng push SDK's message entity: the custom key/value pairs of a push message.
// Tried: com.umeng.umsdk:push 6.0.1 (the one served); under Robolectric its register() binds ACCS's ChannelService, whose onServiceConnected throws a NullPointerException that kills the main looper.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
