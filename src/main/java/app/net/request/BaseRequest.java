/*
 * Sends one HTTP or HTTPS request to a fixed URL and hands the outcome to a b_2 callback. get and
 * post both lead to send, which picks the timeouts and then, by the URL's scheme, calls
 * requestHttp or requestHttps; these two run the same steps on different connection types. Caller
 * headers are applied first. The body is then built either as a URL-encoded form or as compressed
 * JSON encrypted with a freshly generated key, and that key travels, itself encrypted, in the
 * Data-Key header. Failures are reported through the callback rather than thrown, and any opened
 * connection is disconnected in a finally block on every exit.
 */
package app.net.request;

import android.content.Context;

import com.chuanglan.shanyan_sdk.d.b_2;
import com.chuanglan.shanyan_sdk.d.f_2;

import sdk.auth.core.AuthState;
import sdk.auth.core.util.AesUtils;
import sdk.auth.core.util.KeyGenerator2;
import sdk.auth.core.util.PrefsHelper;
import sdk.auth.core.util.ResultUtils;
import sdk.auth.core.util.TextCodec;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * HTTP请求 基础类
 *
 */
public class BaseRequest {
    public String url = null;
    /**
     * Extra headers, copied onto every connection before the method-specific ones, so a same-named
     * header such as Content-Type set later replaces the entry here; starts empty and is filled by
     * callers after construction.
     */
    public Map<String, String> headers = null;
    public Context context;

    public BaseRequest(String url, Context context) {
        this.url = url;
        this.context = context;
        this.headers = new HashMap<String, String>();
    }

    /**
     * The GET branch never reads params, the encryption flag or the key, so they are passed as
     * null, false and empty.
     */
    public void get(b_2 callback) {
        send(f_2.GET, null, callback,false,"");
    }

    /**
     * ifAES must be non-null because send unboxes it; when it is true, key needs at least one
     * character, since its first character is sent as-is and the rest is parsed as the encryption
     * key.
     */
    public void post(Map<String, String> params, b_2 callback, Boolean ifAES, String key) {
        send(f_2.POST, params, callback,ifAES,key);
    }

    public void send(f_2 method, Map<String, String> params, b_2 callback, Boolean ifAES, String key) {
        // Overall init budget in seconds, read from preferences and defaulting to 4 when nothing
        // was stored.
        int initTimeOut = PrefsHelper.getInt(context, "initTimeOut", 4);

        int connectTimeout;
        int readTimeout;
        // Encrypted posts get fixed limits of 5000 ms to connect and 25000 ms to read; other
        // requests split what remains of the init budget evenly. Example: initTimeOut 4 and
        // AuthState.elapsedTime 1000 give (4000 - 1000) / 2 = 1500 for both connect and read.
        if (ifAES) {
            connectTimeout = 5000;
            readTimeout = 25000;
        } else {
            connectTimeout = Math.round((initTimeOut * 1000 - AuthState.elapsedTime) / 2);
            readTimeout = connectTimeout;
        }

        if (url.startsWith("https")) {
            requestHttps(method, params, callback,ifAES,key,connectTimeout, readTimeout);

        } else {
            requestHttp(method, params, callback,ifAES,key,connectTimeout, readTimeout);
        }
    }

    /*
    http请求方式
     */
    private void requestHttp(f_2 method, Map<String, String> params, b_2 callback, Boolean ifAES, String key,int connectTimeout, int readTimeout) {
        HttpURLConnection conn = null;
        OutputStream output = null;
        OutputStream encryptedOutputStream = null;

        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            applyHeaders(conn);

            if (method == f_2.GET) {
                conn.setRequestMethod("GET");
            } else {

                if (ifAES) {//加密
                    conn.setRequestMethod("POST");
                    byte[] bodyData = encodeJson(params);
                    // The generated string must be at least 16 characters: its first 16 and the
                    // remainder are the two arguments to AesUtils.encrypt, and the whole string is
                    // encrypted with the parsed tail of key to form dataKey.
                    String keyFrom = KeyGenerator2.generateKey();
                    String str1 = keyFrom.substring(0, 16);
                    String str2 = keyFrom.substring(16);
                    String keySub = key.substring(1);
                    String keyFirst = key.substring(0, 1);
                    String dataKey = TextCodec.encrypt(keyFrom.getBytes(), TextCodec.parseKey(keySub));
                    byte[] encryptedStream = AesUtils.encrypt(bodyData, str1, str2);

                    conn.setRequestProperty("Content-Type", "application/json");//设置请求头
                    conn.setRequestProperty("Content-Encoding", "gzip");
                    // The server receives key's first character unencrypted, followed by dataKey.
                    conn.setRequestProperty("Data-Key", keyFirst + dataKey);
                    conn.setRequestProperty("sdkVersion", "2.3.4.3");

                    // Headers are already set but no body is written; the callback gets an empty
                    // byte array instead of the connection, and the return still runs the finally
                    // block, which disconnects.
                    if (ResultUtils.isEmpty(dataKey)) {
                        callback.a(new byte[0]);
                        return;
                    }

                    // getOutputStream connects, so every setRequestProperty call has to come
                    // before this line or the connection rejects it.
                    encryptedOutputStream = conn.getOutputStream();//getOutputStream()会隐含的将requestMethod设置成"POST"

                    //开始请求
                    encryptedOutputStream.write(encryptedStream);

                } else {

                    conn.setRequestMethod("POST");
                    byte[] bodyData = encodeForm(params);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//设置请求头
                    // Content-Length is the encoded byte count, so null or empty params send "0".
                    conn.setRequestProperty("Content-Length", Integer.toString(bodyData.length));

                    output = conn.getOutputStream();//getOutputStream()会隐含的将requestMethod设置成"POST"
                    //开始请求
                    output.write(bodyData);

                }
            }

            // Both the GET path and the POST paths reach this call once any body has been written.
            callback.a(conn);
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a key that is too short or a timeout, becomes
            // the exception's text plus its simple class name.
            callback.a(e.toString(), e.getClass().getSimpleName());
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (encryptedOutputStream != null) {
                try {
                    encryptedOutputStream.flush();
                    encryptedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Repeats requestHttp step for step on an HttpsURLConnection, so a change to either body
     * branch must be mirrored in both. The cast relies on send's "https" prefix check.
     */
    private void requestHttps(f_2 method, Map<String, String> params, b_2 callback,Boolean ifAES,String key, int connectTimeout, int readTimeout) {
        HttpsURLConnection conn = null;
        OutputStream output = null;
        OutputStream encryptedOutputStream = null;
        try {

            URL u = new URL(url);
            conn = (HttpsURLConnection) u.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            applyHeaders(conn);

            if (method == f_2.GET) {
                conn.setRequestMethod("GET");

            } else {
                if (ifAES) {//加密
                    conn.setRequestMethod("POST");
                    byte[] bodyData = encodeJson(params);

                    String keyFrom = KeyGenerator2.generateKey();
                    String str1 = keyFrom.substring(0, 16);
                    String str2 = keyFrom.substring(16);
                    String keySub = key.substring(1);
                    String keyFirst = key.substring(0, 1);
                    String dataKey = TextCodec.encrypt(keyFrom.getBytes(), TextCodec.parseKey(keySub));
                    byte[] encryptedStream = AesUtils.encrypt(bodyData, str1, str2);
                    conn.setRequestProperty("Content-Type", "application/json");//设置请求头
                    conn.setRequestProperty("Content-Encoding", "gzip");
                    conn.setRequestProperty("Data-Key", keyFirst + dataKey);
                    conn.setRequestProperty("sdkVersion", "2.3.4.3");

                    if (ResultUtils.isEmpty(dataKey)) {
                        callback.a(new byte[0]);
                        return;
                    }
                    encryptedOutputStream = conn.getOutputStream();//getOutputStream()会隐含的将requestMethod设置成"POST"

                    encryptedOutputStream.write(encryptedStream);

                } else {
                    conn.setRequestMethod("POST");
                    byte[] bodyData = encodeForm(params);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//设置请求头
                    conn.setRequestProperty("Content-Length", Integer.toString(bodyData.length));

                    output = conn.getOutputStream();//getOutputStream()会隐含的将requestMethod设置成"POST"

                    //开始请求
                    output.write(bodyData);
                }
            }
            callback.a(conn);
        } catch (Exception e) {
            callback.a(e.toString(), e.getClass().getSimpleName());
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (encryptedOutputStream != null) {
                try {
                    encryptedOutputStream.flush();
                    encryptedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Copies every entry of headers onto the connection; an empty map adds nothing.
     */
    private void applyHeaders(HttpURLConnection conn) {
        Set<Entry<String, String>> headerSet = headers.entrySet();
        for (Entry<String, String> entry : headerSet) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    private void applyHeaders(HttpsURLConnection conn) {
        Set<Entry<String, String>> headerSet = headers.entrySet();
        for (Entry<String, String> entry : headerSet) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Example: {"a":"1 2","b":"x"} becomes "a=1+2&b=x", with the pair order following the map's
     * iteration and the trailing "&" trimmed. Null or empty params give zero bytes.
     */
    private byte[] encodeForm(Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null) {
            return new byte[]{};
        }

        StringBuilder sb = new StringBuilder();
        Set<Entry<String, String>> paramSet = params.entrySet();
        for (Entry<String, String> entry : paramSet) {
            sb.append(URLEncoder.encode(entry.getKey(), "utf-8")).append("=");
            sb.append(URLEncoder.encode(entry.getValue(), "utf-8")).append("&");
        }

        String paramStr;
        if (sb.length() > 0) {
            paramStr = sb.substring(0, sb.length() - 1);
        } else {
            paramStr = sb.toString();
        }

        return paramStr.getBytes("utf-8");
    }

    /**
     * Null params give zero bytes, which the caller still encrypts. Otherwise the map becomes a
     * JSON object string, and the output of AesUtils.compress is what the caller encrypts.
     */
    private byte[] encodeJson(Map<String, String> params) {
        if (params == null) {
            return new byte[]{};
        }
        JSONObject jsonObject = new JSONObject(params);
        byte[] encryptedStream = AesUtils.compress(jsonObject.toString());

        return encryptedStream;

    }
}
