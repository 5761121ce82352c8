/*
 * Maps progress 0 to 360 straight onto hue at full saturation and brightness, and
 * setOnSeebarColorChangedListener turns each seek bar event (move, touch start, release) into the
 * matching listener call with the converted color.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 色相拖动条：进度 0-360 对应色环上的颜色，拖动时回调当前颜色。
 */
public class SeekBarColorPicker extends SeekBar {

    public interface OnColorChangedListener {
        void onProgressColorChanged(int color);

        void onStartColorChanged(int color);

        /** progress: the position on the light's scale (0-60, a sixth of the picker's) */
        void onStopColorChanged(int color, int progress);
    }

    public SeekBarColorPicker(Context context) {
        this(context, null);
    }

    public SeekBarColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so the range is 0 to 360 however the view is built, and
        // progress can be used directly as hue degrees.
        setMax(360);
    }

    /** 进度对应的颜色（色相 = 进度，饱和度与亮度取满）。 */
    public static int changeColor(int progress) {
        // Hue 360 and hue 0 both give red, so the modulo only changes out-of-range input; e.g.
        // progress 120 gives pure green.
        return Color.HSVToColor(new float[]{progress % 361, 1f, 1f});
    }

    public void setOnSeebarColorChangedListener(final OnColorChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for programmatic progress changes, since fromUser is not checked.
                listener.onProgressColorChanged(changeColor(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartColorChanged(changeColor(seekBar.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Integer division scales 0-360 down to 0-60; e.g. progress 200 reports 33.
                listener.onStopColorChanged(changeColor(seekBar.getProgress()), seekBar.getProgress() / 6);
            }
        });
    }
}
