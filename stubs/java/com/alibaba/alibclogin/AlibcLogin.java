// Stand-in for the Alibaba Baichuan login (not served): there is no Taobao account service here,
// so a login attempt reports failure and no user is signed in.
package com.alibaba.alibclogin;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

import java.util.HashMap;
import java.util.Map;

public final class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private final Map<String, Object> userInfo = new HashMap<>();

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        callback.onFailure(-1, "Taobao login is not available");
    }

    /** The signed-in user's fields; empty while nobody is signed in. */
    public Map<String, Object> getUserInfo() {
        return userInfo;
    }
}
