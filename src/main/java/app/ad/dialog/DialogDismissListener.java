/*
 * Dismisses an AdDialog when an animation ends: onAnimationEnd looks up the dialog's content
 * container and posts the dismissal to it, so the dialog is removed outside the animation
 * callback.
 */
package app.ad.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.briletia.core.nebulae.widget.SimpleAnimationListener;

import cn.briletia.gumpert.monster.R;
import cn.briletia.gumpert.monster.ui.main.dialog.AdDialog;

import org.jetbrains.annotations.NotNull;

public final class DialogDismissListener extends SimpleAnimationListener {

	public final AdDialog dialog;

	public DialogDismissListener(AdDialog dialog) {
		super();

		this.dialog = dialog;
	}

	@Override
	public void onAnimationEnd(@NotNull Animation animation) {
		View view = dialog.getView();
		RelativeLayout container = (RelativeLayout) (view == null ? null : view.findViewById(R.id.content_container));
		AdDialog dialog = this.dialog;
		// Dismiss on the container's next frame, once the animation has finished
		container.post(() -> dismissDialog(dialog));
	}

	/**
	 * Uses the state-loss-tolerant dismiss so it still succeeds after the host has saved its
	 * instance state.
	 */
	public static void dismissDialog(AdDialog dialog) {
		dialog.dismissAllowingStateLoss();
	}
}
