/*
 * Collects a feedback message and a contact address and sends them through FeedbackService, using
 * the login token taken from the launching intent's extras. The token is read in onCreate before
 * the views are set up. A null or empty token blocks submission with a login prompt. A text
 * watcher caps the message at 200 characters. A response code of 200 clears both fields; any other
 * code goes to the same failure toast as a network error.
 */
package com.sydalia.xygmz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.network.BaseObserver;
import com.sydalia.xygmz.network.NetworkManager;
import com.sydalia.xygmz.network.api.FeedbackService;
import com.sydalia.xygmz.network.bean.response.Result;
import com.sydalia.xygmz.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null when the intent has no extras or no "token" key, and onClick then asks the user
     * to log in.
     */
    private String token = null; //用户Token

    private TextView tvMessageNumber;
    private EditText edtMessage, edtContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getMessage();


        initView();
    }

    private void getMessage() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                token = bundle.getString("token");
                // Logs only whether a token is present, not its value.
                Log.i("TAGG", "反馈token:" + (token != null));
            }
        }
    }

    private void initView() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setHomeAsUpIndicator(R.mipmap.classify_back);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        tvMessageNumber = findViewById(R.id.tv_message_number);
        edtContact = findViewById(R.id.edt_contact);
        // Sets the email text variation on the contact field, which is sent as the "email"
        // parameter.
        edtContact.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        edtMessage = findViewById(R.id.edt_message);

        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is updated before trimming. A paste past 200 first shows, for
                // example, 250/200; the delete then triggers this watcher again and it shows
                // 200/200.
                int messageLength = s.length();
                tvMessageNumber.setText(messageLength + "/" + 200);
                if (messageLength > 200) { //限制在200字以内
                    // Removes everything from index 200 on; the early return keeps the counter at
                    // the value set in the nested call.
                    s.delete(200, messageLength);
                    return;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) { //提交
            // An empty string counts as not logged in, the same as null.
            if (token == null || token.equals("")) {
                ToastUtil.customTimeToast(context, "请先进行登录！", 500);
                return;
            }else {
                // Both values are trimmed, so whitespace-only input is rejected as empty.
                String message = edtMessage.getText().toString().trim();
                String contact = edtContact.getText().toString().trim();
                if (!message.isEmpty()) {
                    if (!contact.isEmpty()) {
                        // The server receives the keys "content" and "email"; the token is passed
                        // separately.
                        Map<String, String> params = new HashMap<>();
                        params.put("content", message);
                        params.put("email", contact);

                        feedback(params);
                    } else {
                        ToastUtil.customTimeToast(context, "联系方式不能为空！", 500);
                    }
                } else {
                    ToastUtil.customTimeToast(context, "反馈内容不能为空！", 500);
                }
            }
        }
    }


    private void feedback(Map<String, String> params) {
        Log.i("TAGG", "开始提交反馈");
        NetworkManager.getInstance().initRetrofitRxJava().create(FeedbackService.class).feedback(token, params)
                .compose(NetworkManager.applySchedulers(new BaseObserver<Result<Object>>() {
            @Override
            public void onSuccess(Result<Object> objectResult) {
                Log.e("TAGG", objectResult.getCode() + " " + objectResult.getMessage());
                // A response that arrives but has a non-200 code reuses onFailed, wrapping the
                // server message in an IllegalStateException.
                if (objectResult.getCode() != 200) {
                    onFailed(new IllegalStateException(objectResult.getMessage()));
                    return;
                }
                ToastUtil.shortToast(context, "反馈成功！");
                // Clearing the message also triggers the text watcher, which resets the counter to
                // 0/200.
                edtMessage.setText("");
                edtContact.setText("");
            }

            @Override
            public void onFailed(Throwable throwable) {
                Log.e("TAGG", "error:" + throwable.toString());
                ToastUtil.customTimeToast(context, "反馈失败，请稍后重试!", 1000);
            }
        }));
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, and finishes only for the toolbar home arrow.
        return true;
    }
}
