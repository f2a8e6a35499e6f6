// Stand-in for the Alibaba Baichuan trade SDK (not served): only what app/ecommerce calls.
package com.alibaba.alibcprotocol.callback;

/** Result of the Taobao account login. */
public interface AlibcLoginCallback {
    void onSuccess(String session, String userNick);

    void onFailure(int code, String msg);
}
