/*
 * Shows a dialog with a progress bar that the user cannot dismiss. onCreate inflates the layout
 * and shows the bar. dismiss hides the bar before closing.
 */
package app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.core.widget.ContentLoadingProgressBar;

import cn.briletia.gumpert.monster.R;

public class LoadingDialog extends Dialog {
    public ContentLoadingProgressBar progressBar;
    public String message;

    public LoadingDialog(Context context) {
        super(context);
        // The back key and taps outside cannot close the dialog; only dismiss closes it.
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        // Hides the bar before the window goes away; before the first show there is no bar yet.
        if (progressBar != null) {
            progressBar.hide();
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        progressBar = findViewById(R.id.progressBar);
        // ContentLoadingProgressBar.show can delay its appearance, so a short load may finish
        // before the bar shows at all.
        progressBar.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touch events unhandled by the dialog itself.
        return false;
    }

}
