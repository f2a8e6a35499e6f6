package app.net;

import app.time.AppLogger;

import java.io.UnsupportedEncodingException;

import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

public final class HttpLogger implements HttpLoggingInterceptor.Logger {
  @Override
  public void log(@NotNull String message) {
    try {
      // This branch never runs; it only makes the catch below legal for a checked exception the
      // body cannot throw.
      if (false) {
        throw (UnsupportedEncodingException) null;
      }
      AppLogger.INSTANCE.log("OKHttp", message);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      // The catch logs the same message, so every message is logged exactly once either way.
      AppLogger.INSTANCE.log("OKHttp", message);
    }
  }
}
