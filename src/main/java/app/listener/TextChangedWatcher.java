/*
 * A TextWatcher whose three callbacks are optional functions, each set through its matching setter
 * method. Each callback reads its field once and does nothing while it is null. Android calls
 * beforeTextChanged, onTextChanged and afterTextChanged in that order for each edit, so stages
 * left unset are simply skipped. Setting a function again replaces the earlier one.
 */
package app.listener;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextChangedWatcher implements TextWatcher {
    @Nullable
    public Function1<? super Editable, Unit> afterTextListener;

    @Nullable
    public Function4<? super CharSequence, ? super Integer, ? super Integer, ? super  Integer, Unit> beforeTextListener;

    @Nullable
    public Function4<? super CharSequence, ? super Integer, ? super Integer, ? super  Integer, Unit> onTextListener;

    public final void afterTextListener(@NotNull Function1<? super Editable, Unit> listener){
        Intrinsics.checkNotNullParameter(listener, "listener");
        afterTextListener = listener;
    }

    @Override
    public void afterTextChanged(@Nullable Editable s) {
        // Copying the field into a local variable keeps the null check and the call on the same
        // function, even if a setter runs in between.
        Function1<? super Editable, Unit> listener = afterTextListener;
        if (listener != null){
            listener.invoke(s);
        }
    }

    public final void onTextListener(@NotNull Function4<? super CharSequence, ? super Integer, ? super Integer, ? super  Integer, Unit> listener){
        Intrinsics.checkNotNullParameter(listener, "listener");
        onTextListener = listener;
    }

    @Override
    public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
        Function4<? super CharSequence, ? super Integer, ? super Integer, ? super Integer, Unit> listener = beforeTextListener;
        if (listener != null){
            // Here count characters at start are about to be replaced by after new ones; typing
            // one letter at index 3 gives start 3, count 0, after 1.
            listener.invoke(s,start,count,after);
        }
    }

    @Override
    public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
        Function4<? super CharSequence, ? super Integer, ? super Integer, ? super Integer, Unit> listener = onTextListener;
        if (listener != null){
            // Here before is the length of the old text that was replaced and count the length of
            // the new text; that same keystroke gives start 3, before 0, count 1.
            listener.invoke(s,start,before,count);
        }
    }

    public final void beforeTextListener(@NotNull Function4<? super CharSequence, ? super Integer, ? super Integer, ? super  Integer, Unit> listener){
        Intrinsics.checkNotNullParameter(listener, "listener");
        beforeTextListener = listener;
    }
}
