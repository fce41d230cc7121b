/*
 * Adds a shared wait dialog to the PNBaseActivity base: showProgressDialog stores the dialog that
 * PublicFunctions returns in mProgressDialog and passes the previous one in, and
 * dismissProgressDialog hands that same field back to be closed, so subclasses use them as a pair.
 */
package com.selnedor.ui;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

public class BaseActivity extends PNBaseActivity {

    public ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showProgressDialog() {
        mProgressDialog = PublicFunctions.showProgressDialog(this, -1,
                R.string.please_wait_for_a_sec, true, false, mProgressDialog);
    }

    public void dismissProgressDialog() {
        PublicFunctions.dismissDialog(mProgressDialog);
    }
}
