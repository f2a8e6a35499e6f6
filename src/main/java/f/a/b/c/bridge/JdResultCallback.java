package f.a.b.c.bridge;

import cn.briletia.gumpert.ecommerce.BaseECommerceHelper;

import app.router.RouterManager;

import org.jetbrains.annotations.NotNull;

/**
 * Routes the result string from the bridge's activity only when the result is false; true does
 * nothing.
 */
public final class JdResultCallback
  implements BaseECommerceHelper.ECommerceResultCallBack
{
  public final JsBridge helper;

  public JdResultCallback(JsBridge paramJsBridge)
  {
    this.helper = paramJsBridge;
  }

  /**
   * Only a false result routes the string, through the helper's activity; nothing else reacts
   * here.
   */
  @Override
  public void onResult(boolean paramBoolean, @NotNull String paramString)
  {
    if (!paramBoolean)
      RouterManager.INSTANCE.route(this.helper.getActivity(), paramString);
  }
}
