/*
 * Dismiss listener whose callback does nothing when the dialog closes.
 */
package app.auth;

import android.content.DialogInterface;

public final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
