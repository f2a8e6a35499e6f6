package app.ui.decor;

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
    public static final void setTextOrHide(@NotNull TextView textView, @NotNull String s) {
        if (s.length() > 0) {
            textView.setText(s);
            textView.setVisibility(0);
        } else {
            textView.setVisibility(8);
        }
    }

    /**
     * Runs f when the view currently shows text, otherwise t; the test uses the displayed text,
     * not a passed value.
     */
    public static final void ifNotEmpty(@NotNull TextView textView, @NotNull Function1<? super TextView, Unit> f, @NotNull Function1<? super TextView, Unit> t) {
        if (textView.getText().toString().length() > 0) {
            f.invoke(textView);
        } else {
            t.invoke(textView);
        }
    }
}
