/*
 * Dialog key listener that consumes the back key and lets every other key through by returning
 * false.
 */
package app.auth;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    // 拦截返回键（keyCode 4）
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == 4;
    }

}
