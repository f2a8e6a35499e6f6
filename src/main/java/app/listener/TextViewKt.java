/*
 * Creates a TextChangedWatcher, lets the lambda choose its callbacks, then adds it to the view;
 * adding keeps any earlier watchers, so each call stacks another one.
 */
package app.listener;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class TextViewKt {
    public final static void addTextWatcher(@NotNull TextView editText, @NotNull Function1<? super TextChangedWatcher, Unit> watcher){
        Intrinsics.checkNotNullParameter(editText,"<this>");
        Intrinsics.checkNotNullParameter(watcher,"watcher");
        TextChangedWatcher textChangedWatcher = new TextChangedWatcher();
        watcher.invoke(textChangedWatcher);
        editText.addTextChangedListener(textChangedWatcher);
    }

}
