package app.monster.satellink;

import cn.briletia.gumpert.common.base.BaseApplication;
import cn.briletia.gumpert.monster.R;

import app.init.config.HostConfig;

import org.jetbrains.annotations.NotNull;

public final class AppConfig2
{

  @NotNull
  public static final AppConfig2 INSTANCE = new AppConfig2();

  /**
   * Online hosts read satellink_key; any other host gets the satellink_media_id resource as the
   * key.
   */
  @NotNull
  public final String getAppKey()
  {
    if (HostConfig.INSTANCE.isOnline())
    {
      String str = BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_key);
      return str;
    }
    else
    {
      String str1 = BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_media_id);
      return str1;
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
      String str = BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_secret);
      return str;
    }
    else
    {
      String str1 = BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_secret);
      return str1;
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
      String str = BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_media_id);
      return str;
    }
    else
    {
      String str1 = BaseApplication.Companion.getCONTEXT().getString(R.string.satellink_media_id);
      return str1;
    }
  }
}
