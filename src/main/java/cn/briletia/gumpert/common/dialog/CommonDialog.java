/*
 * Shows a dialog built from the popup_add_material layout, centred and sized to its content, whose
 * save view passes the typed comment and the dialog itself to the OnSureListener given at
 * construction. The layout is inflated in onCreate, so the view fields stay null until the dialog
 * is first created.
 */
package cn.briletia.gumpert.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.briletia.gumpert.common.R;

import com.blankj.utilcode.util.LogUtils;

public class CommonDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public TextView saveView;
    public EditText commentInput;
    public OnSureListener sureListener;

    /**
     * Only stores the theme and listener; the views are looked up later in onCreate.
     */
    public CommonDialog(Context context, int themeResId, OnSureListener onSureListener) {
        super(context,themeResId);
        this.context = context;
        this.sureListener = onSureListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_add_material);
        commentInput = findViewById(R.id.et_comment);
        saveView = findViewById(R.id.tv_save);
        // onSure is called without a null check, so the constructor's listener must be non-null.
        // The dialog is not dismissed here, which leaves closing it to the listener that receives
        // it.
        saveView.setOnClickListener(view->{
            LogUtils.d("---");
            sureListener.onSure(this,commentInput.getText().toString());
        });
        setWindowGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Places the window by the given Gravity constant and sets both dimensions to wrap the
     * content, overriding the theme's window size.
     */
    public void setWindowGravity(int gravity){
        Window window = getWindow();
        window.setGravity(gravity);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public interface OnSureListener {
        void onSure(Dialog dialog, String comment);
    }
}
