/*
 * Lets the user set a one-time block password by entering the same code twice in a PhoneCode
 * field. On creation it reads the stored password from GuideSP. If one exists, a dialog offers
 * only to close the page; otherwise a warning dialog's continue choice registers the code listener
 * in pass(). The field step moves the flow from first entry (0) to confirmation (1) to done (2),
 * and password_first carries the first entry to the comparison. Only a confirmed match followed by
 * choice 1 in the success dialog writes the password to GuideSP.
 */
package com.sydalia.xygmz.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.view.dialog.TipsAlertDialog;
import com.soldeto.verifyedittext.IPhoneCode;
import com.soldeto.verifyedittext.PhoneCode;

import java.util.Objects;

/**
 * 程序加密页面
 *
 */
public class BlockActivity extends BaseActivity {
    private Toolbar toolbar;
    private PhoneCode passwordCard;
    private TextView tv;

    /**
     * step also controls the back key: back closes the page only while step is still 0.
     */
    private int step=0;       //0表示输入，1表示重复，2表示完成

    /**
     * Set 300 ms after the first code completes in pass(); this is the value completeBlock() later
     * stores.
     */
    private String password_first = "";     //第一次输入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        // The dialogs' callbacks run only when the user picks a choice, after onCreate has
        // returned, so initView has already assigned passwordCard and tv by then.
        checkIsBlockDialog();
        initView();
    }


    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        initToolbar();

        tv = findViewById(R.id.tv);
        passwordCard = findViewById(R.id.password_card);
    }

    /**
     * Any stored value other than an empty string counts as already set, and the page then only
     * offers to close.
     */
    private void checkIsBlockDialog(){
        if (Objects.equals(new GuideSP(context).getBlockPassword(), ""))
            initDialog();
        else {
            TipsAlertDialog dialog = new TipsAlertDialog(this, "您已经加密过了！不允许重复加密！");
            dialog.limitBack();
            dialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
                @Override
                public void onSelected(int selectId) {
                    finish();
                }
            });
        }
    }

    private void initDialog() {
        TipsAlertDialog dialog = new TipsAlertDialog(this, "请注意进行加密后将无法修改密码，请牢记密码！");
        dialog.limitBack();
        dialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
            @Override
            public void onSelected(int selectId) {
                // Selection 0 leaves without setting a password; selection 1 arms the code
                // listener.
                if (selectId==0)
                    finish();
                else if(selectId==1)
                    pass();
            }
        });
    }

    /**
     * step stays 1 here, so after choice 1 clears the field the next full entry is compared with
     * password_first again; choice 0 abandons the setup.
     */
    private void errorPasswordDialog() {
        TipsAlertDialog dialog = new TipsAlertDialog(this, "密码出错，请重新输入！");
        dialog.limitBack();
        dialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
            @Override
            public void onSelected(int selectId) {
                if (selectId==0)
                    finish();
                else if(selectId==1)
                    passwordCard.editText.setText("");
            }
        });
    }

    /**
     * Every selection closes the page, but only selection 1 stores the password before closing.
     */
    private void blockDialog() {
        TipsAlertDialog dialog = new TipsAlertDialog(this,"已成功加密，请牢记密码！");
        dialog.limitBack();
        dialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
            @Override
            public void onSelected(int selectId) {
                if(selectId==1)  //true
                    completeBlock();
                finish();
            }
        });
    }

    private void completeBlock() {
        GuideSP sp = new GuideSP(this);
        sp.saveBlockPassword(password_first);
    }

    /**
     * The completion listener is only registered here, so codes completed before the user chooses
     * to continue reach no handler from this class.
     */
    private void pass(){
        Handler handler=new Handler();
        passwordCard.setOnVCodeCompleteListener(new IPhoneCode.OnVCodeInputListener() {
            @Override
            public void vCodeComplete(final String verificationCode) {

                // step moves to 1 at once, before the delayed reset, so the next completed code
                // goes to the comparison branch; the 300 ms delay keeps the finished code on
                // screen briefly before the prompt changes and the field is cleared.
                if (step == 0) {
                    step = 1;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            password_first = verificationCode;
                            tv.setText("请再次输入密码");
                            passwordCard.editText.setText("");
                        }
                    },300);
                } else if (step == 1) {
                    // Example: a first entry of 1234 followed by 1234 sets step to 2 and opens the
                    // success dialog; 1243 leaves step at 1 and opens the error dialog.
                    if (verificationCode.equals(password_first)) {
                        step = 2;
                        blockDialog();
                    } else {
                        errorPasswordDialog();
                    }
                }
            }

            /**
             * 输入不完整的回调
             *
             * @param verificationCode 已输入的VCode验证码
             */
            @Override
            public void vCodeIncomplete(String verificationCode) {

            }
        });


    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            //设置actionbar 返回到上个界面
            actionbar.setDisplayHomeAsUpEnabled(true);
            //设置Menu的icon
            actionbar.setHomeAsUpIndicator(R.mipmap.classify_back);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as handled, and it only closes the page during the first entry,
        // so once a first code is accepted the back key does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && step == 0)
            finish();
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
