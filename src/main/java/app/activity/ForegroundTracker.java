package app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.briletia.gumpert.common.base.BaseRedirectActivity;
import cn.briletia.gumpert.common.event.AppForegroundEvent;

import com.jeremyliao.liveeventbus.LiveEventBus;

import app.shop.lib.common.utils.ext.LoggerKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Counts started activities to tell when the whole app comes back to the foreground.
 */
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    // Time at which the last started activity was stopped.
    public long stoppedAt;
    // Goes negative while activities are stopped for a configuration change.
    public int pendingConfigChanges;
    /**
     * Number of activities started and not yet stopped, not counting configuration-change
     * restarts or redirect activities.
     */
    public int startedCount;

    @Override
    public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle bundle) {
        // Registered on create so the stack holds every live activity, not only the resumed one.
        ActivityStack.instance.pushActivity(activity);
        LoggerKt.debug("onActivityCreated : " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(@NotNull Activity activity) {
        LoggerKt.debug("onActivityDestroyed : " + activity.getLocalClassName());
        ActivityStack.instance.removeActivity(activity);
    }

    @Override
    public void onActivityPaused(@NotNull Activity activity) {
        LoggerKt.debug("onActivityPaused : " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {
        LoggerKt.debug("onActivityResumed : " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {
        LoggerKt.debug("onActivityStarted : " + activity.getLocalClassName() + "  " + startedCount + "  ");
        // Checked before the count is raised so the event fires only on the move from no started
        // activity to one; redirect activities do not fire it, and a later activity can.
        if (startedCount == 0 && !(activity instanceof BaseRedirectActivity)) {
            // Payload is the time in milliseconds spent in the background since stoppedAt.
            LiveEventBus.get(AppForegroundEvent.class).post(new AppForegroundEvent(System.currentTimeMillis() - stoppedAt));
        }
        // A restart after a configuration change does not count as a new start, nor does a
        // redirect activity, which opens the next activity before it stops.
        if (pendingConfigChanges < 0) {
            // Pays back one stop recorded in onActivityStopped, leaving startedCount as it was.
            pendingConfigChanges++;
        } else if (!(activity instanceof BaseRedirectActivity)) {
            startedCount++;
        }
    }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {
        LoggerKt.debug("onActivityStopped : " + activity.getLocalClassName() + "  ");
        // A stop caused by a configuration change is recorded apart so startedCount does not fall
        // to zero and fake a background/foreground cycle.
        if (activity.isChangingConfigurations()) {
            pendingConfigChanges--;
        } else if (!(activity instanceof BaseRedirectActivity)) {
            startedCount--;
        }
        // Only the last real stop records the time used by the next foreground event.
        if (startedCount == 0) {
            stoppedAt = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
        // Nothing to save.
    }
}
