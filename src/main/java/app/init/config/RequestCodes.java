/*
 * Integer request codes named after their own values, so requestCode1911 holds 1911; the static
 * constants are compile-time values usable as switch case labels, and INSTANCE exists alongside
 * them.
 */
package app.init.config;

import org.jetbrains.annotations.NotNull;

public final class RequestCodes
{

  @NotNull
  public static final RequestCodes INSTANCE = new RequestCodes();

  public static final int requestCode1004 = 1004;
  public static final int requestCode1744 = 1744;
  public static final int requestCode1911 = 1911;
  public static final int requestCode1912 = 1912;
  public static final int requestCode1913 = 1913;
  public static final int requestCode1914 = 1914;
  public static final int requestCode1915 = 1915;
  public static final int requestCode1917 = 1917;
  public static final int requestCode1918 = 1918;
  public static final int requestCode1923 = 1923;
}
