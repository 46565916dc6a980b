/*
 * Shows a message dialog at construction. On a button tap it closes itself first and then reports
 * the choice to the listener. A touch outside never closes it. Back still cancels it unless
 * limitBack is called, and such a cancel reaches no listener.
 */
package com.sydalia.xygmz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydalia.xygmz.R;

/**
 * 提示弹窗：0 取消，1 确认
 */
public class TipsAlertDialog implements View.OnClickListener {
    private final Dialog mDialog;
    private onSelectedListener mOnSelectedListener;

    public TipsAlertDialog(Context context, String message) {
        mDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_dialog_tips, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(message);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        mDialog.show();
    }

    /**
     * 禁止返回键和点击外部关闭
     */
    public void limitBack() {
        // Touch-outside closing is already off from the constructor, so in effect this only blocks
        // Back. It still works after the dialog is shown.
        mDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        if (mOnSelectedListener != null) {
            // Any id other than btn_confirm, that is the cancel button, reports 0.
            mOnSelectedListener.onSelected(v.getId() == R.id.btn_confirm ? 1 : 0);
        }
    }

    public void setOnSelectedListener(onSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    public interface onSelectedListener {
        void onSelected(int selectId);
    }
}
