/*
 * Single shared Runnable whose run calls MonsterApplication.keepLooperRunning; the private
 * constructor leaves INSTANCE as the only instance.
 */
package app.init;

import cn.briletia.gumpert.monster.MonsterApplication;

public final class MonsterInitTask
  implements Runnable
{
  public static final MonsterInitTask INSTANCE = new MonsterInitTask();

  private MonsterInitTask()
  {
  }

  @Override
  public final void run()
  {
    MonsterApplication.keepLooperRunning();
    throw null;
  }
}
