/*
 * Startup screen that gates entry on privacy consent: onCreate creates the GuideSP store, then
 * initEvent checks the saved agreement and either shows the consent dialog or moves on to
 * GuideActivity through jumpActivityFinish.
 */
package com.sydalia.xygmz.ui.activity;

import android.os.Bundle;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.sp.GuideSP;
import com.sydalia.xygmz.view.dialog.PrivacyPolicyDialog;

public class SplashActivity extends BaseActivity {

    private GuideSP mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splash );

        // mSp has to exist before initEvent runs, because initEvent reads it straight away.
        mSp = new GuideSP(context);

        initEvent();
    }

    private void initEvent() {
        if(!mSp.isAgreePrivacy()) {
            new PrivacyPolicyDialog( context ).setOnClickListener( new PrivacyPolicyDialog.onClickListener() {
                @Override
                public void onClick(boolean confirmState) {
                    if(confirmState){
                        mSp.saveIsAgreePrivacy(true);
                        jumpActivityFinish( GuideActivity.class );
                    } else {
                        // Declining saves false and closes this screen, so the dialog is shown
                        // again on the next launch.
                        mSp.saveIsAgreePrivacy(false);
                        finish();
                    }
                }
            } );
        } else {
            // Agreement was already saved, so the dialog is skipped.
            jumpActivityFinish( GuideActivity.class );
        }
    }
}
