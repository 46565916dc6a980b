/*
 * Shows a plain modal Dialog as soon as it is constructed, asking for a block password in a
 * PhoneCode field. The entry is compared with the value from GuideSP.getBlockPassword(). A match
 * reports CONFIRM to the listener, marks InputBlockPasswordManager as having received the
 * password, and closes the dialog. Input that is too short or wrong opens a TipsAlertDialog, where
 * choice 0 cancels the whole prompt and choice 1 clears the field for a retry.
 */
package com.sydalia.xygmz.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sydalia.xygmz.Class.ImpManager.InputBlockPasswordManager;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.soldeto.verifyedittext.PhoneCode;

public class InputPasswordDialog implements View.OnClickListener {
    private Dialog mDialog;
    private final Context mContext;
    private final GuideSP mGuideSP;
    private PhoneCode mPhoneCode;
    private InputBlockPasswordManager mInputBlockPasswordManager = InputBlockPasswordManager.getInstance();
    private onInputPasswordListener mOnInputPasswordListener;
    /**
     * These are the two values passed to onInputPassword, telling the listener whether the user
     * gave up or entered the right password.
     */
    public static final int CANCEL = 0;
    public static final int CONFIRM = 1;
    /**
     * The dialog is shown before any listener can be set. Every close path behind the buttons
     * checks the listener for null, and outside taps are disabled. So without a listener, neither
     * button closes the dialog.
     */
    public InputPasswordDialog(Context context) {
        mGuideSP = new GuideSP(context);
        mContext = context;
        mDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_password, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mPhoneCode = view.findViewById(R.id.password_card);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Input counts as incomplete when it is under 4 characters after trimming, so "12 "
            // becomes "12" and triggers the retry prompt.
            if (mPhoneCode.editText.getText().toString().trim().length() < 4) {
                inCompletePassword();
            } else {
                // The trimmed text must equal the stored password exactly.
                if (!mPhoneCode.editText.getText().toString().trim().equals(mGuideSP.getBlockPassword())) {
                    confirmFalsePassword();
                } else {
                    if (mOnInputPasswordListener != null) {
                        // On success the listener hears CONFIRM before the manager flag is set and
                        // before the dialog closes.
                        mOnInputPasswordListener.onInputPassword(CONFIRM);
                        mInputBlockPasswordManager.setIsInputPassword(true);
                        mDialog.dismiss();
                    }
                }
            }
        } else if (v.getId() == R.id.btn_cancel) {
            if (mOnInputPasswordListener != null) {
                // Cancel closes the dialog before notifying the listener, the reverse of the
                // confirm order.
                mDialog.dismiss();
                mOnInputPasswordListener.onInputPassword(CANCEL);
            }
        }
    }

    public void inCompletePassword() {
        new TipsAlertDialog(mContext, "密码不完整！是否重新输入").setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
            @Override
            public void onSelected(int selectId) {
                // Choice 0 abandons the prompt and reports CANCEL. Choice 1 only empties the code
                // field and leaves this dialog open.
                if (selectId == 0) {
                    if (mOnInputPasswordListener != null) {
                        mOnInputPasswordListener.onInputPassword(CANCEL);
                        mDialog.dismiss();
                    }
                } else if (selectId == 1) {
                    mPhoneCode.setText("");
                }
            }
        });
    }

    /**
     * Follows the same two-choice flow as inCompletePassword; only the message differs.
     */
    public void confirmFalsePassword() {
        new TipsAlertDialog(mContext, "密码不正确！是否重新输入").setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
            @Override
            public void onSelected(int selectId) {
                if (selectId == 0) {
                    if (mOnInputPasswordListener != null) {
                        mOnInputPasswordListener.onInputPassword(CANCEL);
                        mDialog.dismiss();
                    }
                } else if (selectId == 1) {
                    mPhoneCode.setText("");
                }
            }
        });
    }

    public void setOnInputPasswordListener(onInputPasswordListener onInputPasswordListener) {
        mOnInputPasswordListener = onInputPasswordListener;
    }

    public interface onInputPasswordListener {
        void onInputPassword(int type);
    }


}
