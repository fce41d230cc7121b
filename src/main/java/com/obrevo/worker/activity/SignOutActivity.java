/*
 * A plain Activity that shows one sign-out control. Tapping it clears the stored login info and
 * community name and starts NewLoginActivity in a new, cleared task. It then finishes every
 * activity MyAppManager tracks, and this one too.
 */
package com.obrevo.worker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyAppManager;
import com.obrevo.worker.utils.SharedPerferenceUtil;

public class SignOutActivity  extends Activity implements View.OnClickListener{

    private TextView signOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.windows_dialog);
        signOut = (TextView) findViewById(R.id.all_sign_out_dialog);
        signOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_sign_out_dialog:
                SharedPerferenceUtil.clearLoginInfo(SignOutActivity.this);
                SharedPerferenceUtil.clearCommuityName(SignOutActivity.this);
                Intent intent1 = new Intent(SignOutActivity.this, NewLoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so pressing
                // back on the login screen cannot return to earlier screens.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                MyAppManager.getAppManager().finishAllActivity();
                finish();
                break;
        }
    }
}
