/*
 * Subclass whose get and post overrides pass the same arguments to send as BaseRequest does, so
 * requests behave the same through either class.
 */
package app.net.request;

import android.content.Context;

import com.chuanglan.shanyan_sdk.d.b_2;
import com.chuanglan.shanyan_sdk.d.f_2;

import java.util.Map;

/**
 * HTTP请求 请求
 *
 */

public class SimpleRequest extends BaseRequest {

    public SimpleRequest(String url, Context context) {
        super(url, context);
    }

    @Override
    public void get(b_2 mCb) {
        send(f_2.GET, null, mCb,false,"");
    }

    @Override
    public void post(Map<String, String> params, b_2 mCb, Boolean ifAES, String key) {
        send(f_2.POST, params, mCb,ifAES,key);
    }

}
