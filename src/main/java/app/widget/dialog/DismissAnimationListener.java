/*
 * Dismisses an AppAlertDialog once its exit animation ends. The dismissal is posted to the content
 * container view, so it runs on a later pass of the main loop and not inside the animation
 * callback.
 */
package app.widget.dialog;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.briletia.core.nebulae.widget.SimpleAnimationListener;

import cn.briletia.gumpert.monster.R;
import cn.briletia.gumpert.monster.widget.dialog.AppAlertDialog;

import org.jetbrains.annotations.NotNull;

public final class DismissAnimationListener extends SimpleAnimationListener {
    public final AppAlertDialog dialog;

    public DismissAnimationListener(AppAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(@NotNull Animation animation) {
        ((RelativeLayout) dialog.getView().findViewById(R.id.content_container)).post(
                () -> dismissDialog(dialog));
    }

    public static final void dismissDialog(AppAlertDialog dialog) {
        // Allowing state loss keeps the dismissal from throwing if the host's state has already
        // been saved.
        dialog.dismissAllowingStateLoss();
    }
}
