package app.ui.decor;

import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Static helpers taking the TextView as their first parameter.
 */
public final class TextViewExtKt {

    /**
     * An empty string hides the view (GONE) without changing its old text.
     */
    public static final void setTextOrHide(@NotNull TextView textView, @NotNull String text) {
        if (text.length() > 0) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs notEmpty when the view currently shows text, otherwise empty; the test uses the displayed
     * text, not a passed value.
     */
    public static final void ifNotEmpty(@NotNull TextView textView, @NotNull Function1<? super TextView, Unit> notEmpty, @NotNull Function1<? super TextView, Unit> empty) {
        if (textView.getText().toString().length() > 0) {
            notEmpty.invoke(textView);
        } else {
            empty.invoke(textView);
        }
    }
}
