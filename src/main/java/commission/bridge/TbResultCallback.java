package commission.bridge;

import cn.briletia.gumpert.ecommerce.BaseECommerceHelper;

import app.router.RouterManager;

import org.jetbrains.annotations.NotNull;

/**
 * Routes the result string from the bridge's activity only when the result is false; true does
 * nothing.
 */
public final class TbResultCallback
  implements BaseECommerceHelper.ECommerceResultCallBack
{
  public final JsBridge bridge;

  public TbResultCallback(JsBridge bridge)
  {
    this.bridge = bridge;
  }

  /**
   * Only a false result routes the string, through the bridge's activity; nothing else reacts
   * here.
   */
  @Override
  public void onResult(boolean success, @NotNull String url)
  {
    if (!success)
      RouterManager.INSTANCE.route(this.bridge.getActivity(), url);
  }
}
