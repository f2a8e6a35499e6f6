/*
 * Adapts a two-argument function to SeekBar.OnSeekBarChangeListener, forwarding only progress
 * changes while touch start and stop do nothing.
 */
package app.listener;

import android.widget.SeekBar;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.Nullable;

public final class SeekBarListener implements  SeekBar.OnSeekBarChangeListener{

    public final Function2<Integer, Boolean, Unit> progressListener;

    public SeekBarListener(Function2<? super Integer, ? super Boolean, Unit> listener) {
        // The cast narrows the wildcard type so that invoke accepts the boxed progress and flag
        // passed below.
        progressListener = (Function2<Integer, Boolean, Unit>) listener;
    }

    @Override
    public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is true for user drags and false when code calls setProgress.
        progressListener.invoke(progress,fromUser);
    }

    @Override
    public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
        /** ignore */
    }

    @Override
    public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
        /** ignore */
    }
}
