/*
 * Builds bar-chart views for water intake. Each getter prepares values and labels and passes them
 * to BarView, which scales bars against a top value and draws a label under each bar. The top is
 * the larger of the given max and the largest value, so a max below the data never clips bars.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 饮水量柱状图：按日（12 个两小时段）、周（7 天）、月（当月天数）生成图表视图。
 * max 为纵轴上限（毫升），为 0 时取数据中的最大值。
 */
public class WaterChartView {

    private Context context;

    public WaterChartView(Context context) {
        this.context = context;
    }

    /** 日图：values 为 12 个两小时段，标签 2、4 … 24 点 */
    public View getDayChartView(int[] values, int max) {
        String[] labels = new String[values.length];
        for (int i = 0; i < labels.length; i++) {
            // (i + 1) * 2 gives 2, 4 … for indexes 0, 1 …; with 12 values the last label is 24.
            labels[i] = String.valueOf((i + 1) * 2);
        }
        return new BarView(context, values, labels, max);
    }

    /** 周图：values 为周一到周日 */
    public View getWeekChartView(int[] values) {
        // Passing 0 as max makes the week chart always scale to its largest value.
        return new BarView(context, values, new String[]{"一", "二", "三", "四", "五", "六", "日"}, 0);
    }

    /** 月图：取 values 的前 days 天 */
    public View getMonthChartView(int[] values, int days, int max) {
        // Caps the bar count at the array length; e.g. days 31 with 30 values shows 30 bars.
        int n = Math.min(days, values.length);
        int[] shown = new int[n];
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) {
            shown[i] = values[i];
            labels[i] = String.valueOf(i + 1);
        }
        return new BarView(context, shown, labels, max);
    }

    /** 画柱状图的视图 */
    static class BarView extends View {
        final int[] values;
        final String[] labels;
        final int max;
        private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        BarView(Context context, int[] values, String[] labels, int max) {
            super(context);
            this.values = values;
            this.labels = labels;
            // Starts at the given max and raises it to any larger value; e.g. max 500 with values
            // up to 800 gives 800.
            int top = max;
            for (int v : values) {
                top = Math.max(top, v);
            }
            this.max = top;
            bar.setColor(Color.rgb(0x3f, 0xa9, 0xf5));
            text.setColor(Color.GRAY);
            text.setTextSize(20);
            text.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = values.length;
            if (n == 0) {
                return;
            }
            float w = getWidth() / (float) n;
            // Keeps room below the bars for the label text plus a 4-pixel gap.
            float bottom = getHeight() - text.getTextSize() - 4;
            for (int i = 0; i < n; i++) {
                // A bar's height is its value's share of max times the drawing height; e.g. bottom
                // 300, value 400, max 800 gives 150. A max of 0 draws flat bars instead of
                // dividing by zero.
                float h = max == 0 ? 0 : bottom * values[i] / max;
                // Each bar fills the middle half of its slot, from a quarter to three quarters of
                // w.
                canvas.drawRect(i * w + w / 4, bottom - h, i * w + w * 3 / 4, bottom, bar);
                canvas.drawText(labels[i], i * w + w / 2, getHeight() - 2, text);
            }
        }
    }
}
