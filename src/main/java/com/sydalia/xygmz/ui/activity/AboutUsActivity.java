/*
 * Screen with a toolbar, a switch that saves the personalized ad recommendation choice through
 * GuideSP, and two rows that open web pages in ToastPermissionActivity. Each page is passed as
 * title and url extras. The toolbar's home button closes the screen.
 */
package com.sydalia.xygmz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.sp.GuideSP;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Home-as-up shows the custom back icon. Its click arrives as android.R.id.home in
        // onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.classify_back);
        }

        // context is inherited from BaseActivity. The variable is final so the switch lambda can
        // capture it.
        final GuideSP sp = new GuideSP(context);
        SwitchCompat switchAboutUs = findViewById(R.id.switch_about_us);
        // The saved state is applied before the listener is attached, so restoring it does not
        // write the value back.
        switchAboutUs.setChecked(sp.isPersonalizedAdvertisingRecommendations());
        switchAboutUs.setOnCheckedChangeListener((buttonView, isChecked) -> sp.saveIsPersonalizedAdvertisingRecommendations(isChecked));

        findViewById(R.id.view_privacy_policy).setOnClickListener(this);
        findViewById(R.id.view_user_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_privacy_policy) {
            // The title string becomes the toolbar title of the web page screen.
            showPage("隐私政策", "https://policy.example");
        } else if (v.getId() == R.id.view_user_agreement) {
            showPage("用户协议", "https://terms.example");
        }
    }

    private void showPage(String title, String url) {
        Intent intent = new Intent(context, ToastPermissionActivity.class);
        Bundle bundle = new Bundle();
        // These keys must match the ones ToastPermissionActivity reads: title and url.
        bundle.putString("title", title);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true consumes the event so it is not passed to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
