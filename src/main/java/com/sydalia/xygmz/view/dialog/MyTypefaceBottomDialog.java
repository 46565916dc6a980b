/*
 * Shows a bottom sheet where the user steps a font size up or down and hands the chosen value to a
 * listener. The starting size comes from the "font_size" argument when the dialog is built. It is
 * kept in a field and copied into a label and a SeekBar after each change. The save button passes
 * the current value to the listener set through setOnFontSizeListener.
 */
package com.sydalia.xygmz.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydalia.xygmz.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class MyTypefaceBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private SeekBar skb_font_size;
    private TextView tv_font_size;
    private OnFontSizeListener onFontSizeListener;
    /**
     * Current size, shared by the label, the SeekBar and the save callback; only the reduce and
     * add buttons change it.
     */
    private int font_size;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Needs arguments holding an int under "font_size"; if the key is missing, getInt gives 0,
        // and at 0 neither the add nor the reduce branch will move the value.
        font_size = bundle.getInt("font_size");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Inflated with a null parent because the dialog becomes its container through
        // setContentView below.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_typeface_bottom_sheet, null);
        initView(rootView);
        dialog.setContentView(rootView);
        return dialog;
    }

    /**
     * Must run before any click, since onClick writes to the tv_font_size and skb_font_size views
     * looked up here.
     */
    private void initView(View rootView) {
        //加粗 倾斜 下划线
        rootView.findViewById(R.id.btn_bold).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.btn_italic).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.btn_underline).setOnClickListener(this::onClick);

        //字号、SeekBar
        tv_font_size = rootView.findViewById(R.id.tv_font_size);
        rootView.findViewById(R.id.btn_font_size_reduce).setOnClickListener(this::onClick);
        skb_font_size = rootView.findViewById(R.id.skb_font_size);
        initSeekBar();
        rootView.findViewById(R.id.btn_font_size_add).setOnClickListener(this::onClick);

        //保存
        Button btn_save = rootView.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bold) {

        } else if (v.getId() == R.id.btn_italic) {

        } else if (v.getId() == R.id.btn_underline) {

        } else if (v.getId() == R.id.btn_font_size_reduce) {
            // Lower bound is 1: from 2 a click gives 1, and from 1 nothing happens.
            if (font_size > 1) {
                font_size = font_size - 1;
                tv_font_size.setText(String.valueOf(font_size));
                skb_font_size.setProgress(font_size);
            }
        } else if (v.getId() == R.id.btn_font_size_add) {
            // Upper bound is 7: from 6 a click gives 7, and from 7 nothing happens.
            if (font_size > 0 && font_size < 7) {
                font_size = font_size + 1;
                tv_font_size.setText(String.valueOf(font_size));
                skb_font_size.setProgress(font_size);
            }
        } else if (v.getId() == R.id.btn_save) {
            // The value is sent only if a listener was registered, and this branch does not
            // dismiss the sheet.
            if (onFontSizeListener != null) {
                onFontSizeListener.onFontSizeChange(font_size);
            }
        }
    }

    private void initSeekBar() {
        //默认值
        tv_font_size.setText(String.valueOf(font_size));
        skb_font_size.setProgress(font_size);
        skb_font_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 停止触摸时刻的回调*****(用户停止拖动进度条时调用，触发一次)
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            // 开始触摸时刻的回调*****(用户开始拖动进度条时调用，触发一次)
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // 进度改变时刻的回调*****(进度值变更时调用，多次触发)
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }
        });
    }

    public interface OnFontSizeListener {
        void onFontSizeChange(int font_size);
    }

    /**
     * A later call replaces any earlier listener.
     */
    public void setOnFontSizeListener(OnFontSizeListener onFontSizeListener) {
        this.onFontSizeListener = onFontSizeListener;
    }
}
