/*
 * A singleton that gives the SatelLink key, secret and media id. They are read as string resources
 * through the application context, and HostConfig.isOnline chooses the resource for the key.
 */
package app.monster.satellink;

import cn.briletia.gumpert.common.base.BaseApplication;
import cn.briletia.gumpert.monster.R;

import app.init.config.HostConfig;

import org.jetbrains.annotations.NotNull;

public final class AppConfig
{

  /**
   * The instance is created eagerly in a static field, so Kotlin code can reach it as
   * AppConfig.INSTANCE, the same way it reaches an object.
   */
  @NotNull
  public static final AppConfig INSTANCE = new AppConfig();

  /**
   * Online hosts read satellink_key; any other host gets the satellink_media_id resource as the
   * key.
   */
  @NotNull
  public final String getAppKey()
  {
    // isOnline is checked again on every call, so a host change at runtime affects the next
    // result.
    if (HostConfig.INSTANCE.isOnline())
    {
      // BaseApplication's CONTEXT must be set before any getter runs. The resource is read on each
      // call, not cached.
      return BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_key);
    }
    else
    {
      return BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_media_id);
    }
  }

  /**
   * Both branches read satellink_secret, so the host setting does not change the result.
   */
  @NotNull
  public final String getAppSecret()
  {
    if (HostConfig.INSTANCE.isOnline())
    {
      return BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_secret);
    }
    else
    {
      return BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_secret);
    }
  }

  /**
   * Both branches read satellink_media_id, so the host setting does not change the result.
   */
  @NotNull
  public final String getMediaId()
  {
    if (HostConfig.INSTANCE.isOnline())
    {
      return BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_media_id);
    }
    else
    {
      return BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_media_id);
    }
  }
}
