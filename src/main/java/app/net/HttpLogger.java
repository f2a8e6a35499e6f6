/*
 * Forwards every message line from OkHttp's logging interceptor to the app logger under the fixed
 * tag "OKHttp".
 */
package app.net;

import app.time.AppLogger;

import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

public final class HttpLogger implements HttpLoggingInterceptor.Logger {
  @Override
  public void log(@NotNull String message) {
    AppLogger.INSTANCE.log("OKHttp", message);
  }
}
