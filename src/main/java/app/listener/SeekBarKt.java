package app.listener;

import android.widget.SeekBar;

import j.Unit;
import j.j.a.Intrinsics;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class SeekBarKt {
    /**
     * Sets a new SeekBarListener on the bar, replacing any existing change listener.
     */
    public  static final void setProgressListener(@NotNull SeekBar seekBar, @NotNull Function2<? super Integer, ? super Boolean, Unit> action) {
        Intrinsics.e(seekBar, "<this>");
        Intrinsics.e(action, "action");
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(action));
    }

}
