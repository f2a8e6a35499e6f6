// Stand-in for the Alibaba Baichuan trade SDK (not served): only what app/ecommerce calls.
package com.baichuan.nb_trade.callback;

/** Result of the Taobao authorisation dialog. */
public interface AuthCallback {
    void onSuccess(String accessToken, String expire);

    void onError(String code, String msg);
}
