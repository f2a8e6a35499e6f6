/*
 * Reads the WebView user agent from SatelLinkApiService on every request, escapes it character by
 * character into a new string, then swaps it into the request's User-Agent header before passing
 * the request down the OkHttp chain.
 */
package ad.satel.report;

import java.io.IOException;

import cn.briletia.gumpert.advertisment.net.SatelLinkApiService;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Sends every report with the WebView user agent, as the ad server expects from the pages that
 * show the ads. Characters outside printable ASCII are escaped (\\uXXXX), since OkHttp refuses them
 * in headers.
 */
public final class ReportInterceptor implements Interceptor {

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        String ua = SatelLinkApiService.Companion.getWebViewUA();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ua.length(); ++i) {
            char c = ua.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        // removeHeader runs before addHeader so that exactly one User-Agent value is left, because
        // addHeader alone would append a second one.
        Request request = chain.request().newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", sb.toString())
                .build();
        return chain.proceed(request);
    }
}
