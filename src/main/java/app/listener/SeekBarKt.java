/*
 * Installs a SeekBar change listener that forwards each progress change and its user flag to the
 * given action, replacing any listener set before.
 */
package app.listener;

import android.widget.SeekBar;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class SeekBarKt {
    public  static final void setProgressListener(@NotNull SeekBar seekBar, @NotNull Function2<? super Integer, ? super Boolean, Unit> action) {
        Intrinsics.checkNotNullParameter(seekBar, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(action));
    }

}
