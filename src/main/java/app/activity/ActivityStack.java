/*
 * Keeps a process-wide list of live activities, with the most recent last, and finishes them on
 * request. ForegroundTracker pushes each activity when it is created and removes it when it is
 * destroyed. The finish methods other than finishActivity only call finish() and leave the removal
 * to that later destroy callback. The list is one static LinkedList shared by every caller, and
 * its top is the last element.
 */
package app.activity;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityStack {
    @NotNull
    public static final ActivityStack instance = new ActivityStack();

    @NotNull
    public static final LinkedList<Activity> stack = new LinkedList<>();

    /**
     * Keeps each activity at most once. A new one is appended, one already on top is left alone,
     * and one lower down is moved to the end: [A, B, C] with A pushed gives [B, C, A].
     */
    public final void pushActivity(@NotNull Activity activity) {
        if (stack.contains(activity)) {
            if (!stack.getLast().equals(activity)) {
                stack.remove(activity);
                stack.add(activity);
                return;
            }
            return;
        }
        stack.add(activity);
    }

    public final void removeActivity(@NotNull Activity activity) {
        stack.remove(activity);
    }

    public final void finishActivity(@NotNull Activity activity) {
        stack.remove(activity);
        activity.finish();
    }

    @Nullable
    public final Activity getTopActivity() {
        if (stack.isEmpty()) {
            return null;
        }
        return stack.getLast();
    }

    /**
     * The finished activity stays last in the list until its destroy callback removes it.
     */
    public final void finishTop() {
        Activity activity = getTopActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public final void finishAll() {
        Iterator<Activity> it = stack.iterator();
        while (it.hasNext()) {
            it.next().finish();
        }
    }

    public final void finishActivitiesOf(@NotNull Class<?> clazz) {
        for (Activity activity : stack) {
            if (activity.getClass().equals(clazz)) {
                activity.finish();
            }
        }
    }
}
