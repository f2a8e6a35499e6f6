package app.net;

import app.time.AppLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import org.jetbrains.annotations.NotNull;

/**
 * OkHttp's cache sees these rewritten headers only when this is added as a network interceptor.
 */
public final class NetCacheSaveInterceptor implements Interceptor {
  @NotNull
  @Override
  public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
    // The same request object serves the method check and the logged url.
    Request request = chain.request();
    //1.请求网络
    //2.缓存响应数据
    //3.设置响应头，保存缓存的最大时间
    //4.返回响应结果
    Response response = chain.proceed(request);
    // Methods that skip caching get the network response back with its headers untouched.
    if (HttpMethod.INSTANCE.invalidatesCache(request.method())) {
      // In OkHttp, methods such as POST, PUT and DELETE invalidate the cache.
      return response;
    }
    // The status code is not checked, so error responses are logged and rewritten too.
    AppLogger.INSTANCE.info("NetCacheInterceptor", "intercept:save to cache " + request.url());
    // With max-age 0 the cached copy is stale right away and must be revalidated before it is
    // reused.
    int maxAge = 0;
    //移除头 Pragma 和 Cache-Control
    return response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control")
        //设置我们自己的头
        .header("Cache-Control", "public, max-age=" + maxAge).build();
  }
}
