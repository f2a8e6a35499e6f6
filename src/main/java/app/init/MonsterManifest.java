/*
 * Holds custom permission name strings, grouped in the nested Permissions class; each is a
 * compile-time constant under the app's package prefix, so callers can refer to one shared
 * spelling instead of repeating the literal.
 */
package app.init;

public final class MonsterManifest
{
  public static final class Permissions
  {
    public static final String c2dMessagePermission = "cn.briletia.gumpert.monster.permission.C2D_MESSAGE";
    public static final String mipushReceivePermission = "cn.briletia.gumpert.monster.permission.MIPUSH_RECEIVE";
    public static final String processPushMsgPermission = "cn.briletia.gumpert.monster.permission.PROCESS_PUSH_MSG";
    public static final String pushMessagePermission = "cn.briletia.gumpert.monster.push.permission.MESSAGE";
    public static final String pushProviderPermission = "cn.briletia.gumpert.monster.permission.PUSH_PROVIDER";
    public static final String pushWriteProviderPermission = "cn.briletia.gumpert.monster.permission.PUSH_WRITE_PROVIDER";
    public static final String ttPangolinPermission = "cn.briletia.gumpert.monster.openadsdk.permission.TT_PANGOLIN";
  }
}
