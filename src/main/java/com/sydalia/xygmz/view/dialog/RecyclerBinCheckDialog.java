/*
 * Shows itself on construction and reports each tap to the listener as an option code. Unlike the
 * tip dialog, it stays open after a tap, so the caller closes it through dismiss. A touch outside
 * also closes it without reaching the listener.
 */
package com.sydalia.xygmz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sydalia.xygmz.R;

/**
 * 回收站长按弹窗：0 彻底删除，1 恢复
 */
public class RecyclerBinCheckDialog implements View.OnClickListener {
    private final Dialog mDialog;
    private onOperateListener mOnOperateListener;

    public RecyclerBinCheckDialog(Context context) {
        mDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_recycler_bin_check, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.view_delete).setOnClickListener(this);
        view.findViewById(R.id.view_recover).setOnClickListener(this);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (mOnOperateListener != null) {
            // Only the two buttons are wired to this handler, so any id other than view_delete is
            // the recover button.
            mOnOperateListener.onOperate(v.getId() == R.id.view_delete ? 0 : 1);
        }
    }

    /**
     * The only way for the caller to close the dialog after handling an option.
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    public void setOnOperateListener(onOperateListener onOperateListener) {
        mOnOperateListener = onOperateListener;
    }

    public interface onOperateListener {
        void onOperate(int option);
    }
}
