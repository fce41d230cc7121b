/*
 * Shows the privacy notice as a dialog over a welcome page and acts on the answer. Agreeing
 * records both read flags, starts push and hands over to NewLoginActivity; disagreeing or pressing
 * back closes the screen. The dialog is built once in showPrivacyClause and reused, so onCreate
 * and the page tap share one instance and its handlers.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.obrevo.worker.R;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.utils.PrivacyClauseDialog;
import com.obrevo.worker.utils.PushUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.web.CommonActivity;

/**
 * First-run guide: a plain welcome page with the privacy notice over it. Agreeing marks the guide
 * and the privacy notice read, registers push (which WelcomeActivity only does once privacy is
 * accepted) and goes on to login; disagreeing leaves the app.
 */
public class GuideActivity extends AppCompatActivity {

    private LinearLayout mAct_guide_ll_page;
    /**
     * Built on first show and kept for the activity's life. The disagree handler reads this field,
     * which is safe to rely on because create() has assigned it before show() puts any button on
     * screen.
     */
    private PrivacyClauseDialog mPrivacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mAct_guide_ll_page = (LinearLayout) findViewById(R.id.act_guide_ll_page);
        // tapping the page brings the notice back if it was closed with the back key
        mAct_guide_ll_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyClause();
            }
        });
        // Fade in, matching the fade used when accept() leaves for login.
        overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
        showPrivacyClause();
    }

    private void showPrivacyClause() {
        // Built only once; later calls reuse the same dialog and its handlers.
        if (mPrivacyDialog == null) {
            mPrivacyDialog = new PrivacyClauseDialog.Builder(this)
                    .setAgree(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            accept();
                        }
                    })
                    .setDisagree(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissed before finish so the dialog's window is not left attached
                            // to a finishing activity.
                            mPrivacyDialog.dismiss();
                            finish();
                        }
                    })
                    .setUserProtocol(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GuideActivity.this, CommonActivity.class);
                            intent.putExtra("isShowLoading", true);
                            intent.putExtra("url", DataInterface.channel_user_agreement);
                            startActivity(intent);
                        }
                    })
                    .create();
        }
        // Skips show when the dialog is already visible, so repeated calls are harmless.
        if (!mPrivacyDialog.isShowing()) {
            mPrivacyDialog.show();
        }
    }

    private void accept() {
        // Both flags are written before anything that can fail, so a push error still leaves the
        // guide and the privacy notice marked as read.
        SharedPerferenceUtil.putAlreadyRead(this);
        SharedPerferenceUtil.putAlreadyReadPrivacy(this);
        // Push setup is wrapped so any exception is only logged and the move to login below still
        // happens.
        try {
            PushUtil.initPush(this);
            SharedPerferenceUtil.saveRegisterId(this, JPushInterface.getRegistrationID(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, NewLoginActivity.class));
        finish();
        // Called after finish so the fade replaces the default transition of leaving this screen.
        overridePendingTransition(R.anim.in_alpha_add, R.anim.out_alpha_reduce);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the guide outright and returns true so the default handling does not also
        // run; no read flag is written on this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
