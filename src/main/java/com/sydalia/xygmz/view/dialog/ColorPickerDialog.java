/*
 * Builds a dialog with a grid of 32 colour swatches, eight per row: three rows of hues, then a
 * grey ramp from white to black. The constructor fills the grid at once, so showDialog only
 * displays it. Tapping a swatch passes its ARGB value to the listener, if one is set, and then
 * closes the dialog. The cancel button or a touch outside only closes it.
 */
package com.sydalia.xygmz.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import com.sydalia.xygmz.R;

/**
 * 颜色选择弹窗：点击色块即选中该颜色
 */
public class ColorPickerDialog {
    private static final int COLUMNS = 8;
    private final Activity mActivity;
    private final Dialog mDialog;
    private final GridLayout mColorPicker;
    private onColorSelectedListener mOnColorSelectedListener;

    public ColorPickerDialog(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_color_picker, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mColorPicker = view.findViewById(R.id.color_picker);
        mColorPicker.setColumnCount(COLUMNS);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> mDialog.dismiss());
        initColors();
    }

    private void initColors() {
        // Each pair is {saturation, value} for one row of hues: full colour, a paler row and a
        // darker row. Hue steps by 360/8 = 45 degrees, so i = 2 gives hue 90.
        float[][] sv = {{1f, 1f}, {0.5f, 1f}, {1f, 0.6f}};
        for (float[] s : sv) {
            for (int i = 0; i < COLUMNS; i++) {
                addColor(Color.HSVToColor(new float[]{i * 360f / COLUMNS, s[0], s[1]}));
            }
        }
        for (int i = 0; i < COLUMNS; i++) {
            // Multiplication runs before the integer division, so i = 1 gives 255 - 36 = 219, and
            // i = 7 gives exactly 0.
            int v = 255 - i * 255 / (COLUMNS - 1);
            addColor(Color.rgb(v, v, v));
        }
    }

    private void addColor(final int color) {
        // 28dp converted to pixels, with a margin of a seventh on every side: at density 3 that is
        // 84px and 12px.
        int size = (int) (28 * mActivity.getResources().getDisplayMetrics().density);
        int margin = size / 7;
        View swatch = new View(mActivity);
        swatch.setBackgroundColor(color);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        params.setMargins(margin, margin, margin, margin);
        swatch.setLayoutParams(params);
        // Each swatch captures its own colour, and the listener field is read at click time, so a
        // listener set after construction still works.
        swatch.setOnClickListener(v -> {
            if (mOnColorSelectedListener != null) {
                mOnColorSelectedListener.onColorSelected(color);
            }
            mDialog.dismiss();
        });
        mColorPicker.addView(swatch);
    }

    public void showDialog() {
        mDialog.show();
    }

    public void setOnColorSelectedListener(onColorSelectedListener onColorSelectedListener) {
        mOnColorSelectedListener = onColorSelectedListener;
    }

    public interface onColorSelectedListener {
        void onColorSelected(int color);
    }
}
