/*
 * A modal progress dialog. The caller decides whether Back cancels it, while a touch outside never
 * does.
 */
package com.sydalia.xygmz.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.sydalia.xygmz.R;

/**
 * 加载中弹窗
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_loading);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }
}
