// Stand-in for the Alibaba Baichuan trade SDK (not served): only what app/ecommerce calls.
package com.alibaba.alibcprotocol.callback;

/** Told whether a page could be opened in the shop client. */
public interface AlibcTradeCallback {
    void onSuccess(int code);

    void onFailure(int code, String msg);
}
