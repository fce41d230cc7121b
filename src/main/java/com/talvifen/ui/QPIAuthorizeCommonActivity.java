/*
 * Asks a server whether this device is authorized, using the device MAC address, and shows the
 * result on screen. The request runs on handleAuthorizeThread, which calls handleAuthorize. That
 * method parses the XML reply into authorizeStatusMap and turns its "macAddr" status into a
 * message code. mHandler receives the code on the main thread, dismisses the progress dialog, and
 * updates tvAuthorizeInfo or shows a toast; on success the returned banCode is saved to shared
 * preferences. The action "FINISH ACTIVITY BROADCAST ACTION" is both sent and received here, so
 * leaving through the back key, the exit dialog or finish also closes every other receiver of that
 * action.
 */
package com.talvifen.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;

import java.io.IOException;
import java.util.Map;

public class QPIAuthorizeCommonActivity extends BaseFlingActivity {

    /**
     * Codes sent from handleAuthorize to mHandler as Message.what. Server status "0" becomes
     * AUTHORIZE_NUDONE, "1" becomes AUTHORIZE_AUDITTING, "2" with a banCode becomes
     * AUTHORIZE_SUCCESS, "3" becomes AUDIT_FAIL and "4" becomes AUDIT_DISMISS; "-1" or any other
     * value becomes AUTHORIZE_SERVER_EXCEPTION.
     */
    private final static int AUTHORIZE_SERVER_EXCEPTION = -1;
    private final static int AUTHORIZE_CLIENT_EXCEPTION = -2;
    private final static int AUTHORIZE_SUCCESS = 2;
    private final static int AUTHORIZE_AUDITTING = 3;
    private final static int AUTHORIZE_NUDONE = 4;
    private final static int AUDIT_FAIL = 5;
    private final static int AUDIT_DISMISS = 6;
    private final static int NEWWORK_NOT_VAILIABLE = 7;
    private ProgressDialog mProgressDialog = null;
    /**
     * Written by handleAuthorize on the worker thread from the parsed reply, then read for its
     * "macAddr" and "banCode" keys.
     */
    Map<String, String> authorizeStatusMap = null;

    private TextView tvAuthorizeInfo = null;

    /**
     * Built on the main thread, so handleMessage runs there and may change views. Every message
     * first dismisses mProgressDialog; initViews creates that dialog before it starts the only
     * thread that posts here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            mProgressDialog.dismiss();
            // The three not-yet-authorized outcomes share this branch. Each picks its own toast
            // text and info text, and unlike the auditing branch it leaves ll_authorize visible.
            if (what == AUTHORIZE_NUDONE || what == AUDIT_FAIL || what == AUDIT_DISMISS) {
                int tips = R.string.authorize_please_first;
                if (what == AUTHORIZE_NUDONE) {
                    tips = R.string.authorize_please_first;
                    tvAuthorizeInfo.setText(PublicFunctions.getResourceString(QPIAuthorizeCommonActivity.this, R.string.authorize_already_info));
                } else if (what == AUDIT_FAIL) {
                    tips = R.string.audit_fail;
                    tvAuthorizeInfo.setText(PublicFunctions.getResourceString(QPIAuthorizeCommonActivity.this, R.string.authorize_audit_fail));
                } else {
                    tips = R.string.audit_dismiss;
                    tvAuthorizeInfo.setText(PublicFunctions.getResourceString(QPIAuthorizeCommonActivity.this, R.string.authorize_audit_dismiss));
                }
                Toast.makeText(QPIAuthorizeCommonActivity.this, tips, Toast.LENGTH_LONG).show();
            } else if (what == AUTHORIZE_AUDITTING) {
                Toast.makeText(QPIAuthorizeCommonActivity.this, R.string.authorize_already_commit, Toast.LENGTH_LONG).show();
                findViewById(R.id.ll_authorize).setVisibility(View.GONE);
                tvAuthorizeInfo.setText(PublicFunctions.getResourceString(QPIAuthorizeCommonActivity.this, R.string.authorize_already_info));
            } else if (what == AUTHORIZE_SUCCESS) {
                Toast.makeText(QPIAuthorizeCommonActivity.this, R.string.login_successfully, Toast.LENGTH_LONG).show();
            } else if (what == AUTHORIZE_SERVER_EXCEPTION) {
                Toast.makeText(QPIAuthorizeCommonActivity.this, R.string.check_banCode_exception, Toast.LENGTH_LONG).show();
            } else if (what == NEWWORK_NOT_VAILIABLE) {
                Toast.makeText(QPIAuthorizeCommonActivity.this, R.string.network_not_vailiable, Toast.LENGTH_LONG).show();
                PublicFunctions.checkWifi(QPIAuthorizeCommonActivity.this);
            } else if (what == 70) {
                Toast.makeText(QPIAuthorizeCommonActivity.this, R.string.server_problem, Toast.LENGTH_LONG).show();
            } else if (what == AUTHORIZE_CLIENT_EXCEPTION) {
                Toast.makeText(QPIAuthorizeCommonActivity.this, R.string.authorize_client_failed, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_common);
        initViews();
        registerBroadCaset();
    }

    /**
     * Paired with unregisterReceiver in onDestroy; both use the same mBroadcastReceiver instance.
     */
    private void registerBroadCaset() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINISH ACTIVITY BROADCAST ACTION");
        this.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Any delivery of the finish action calls exit(). This activity also sends that action itself,
     * so it receives its own broadcast as well.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("FINISH ACTIVITY BROADCAST ACTION".equals(intent.getAction())) {
                exit();
            }
        }
    };

    /**
     * Hides both title-bar buttons and then picks one of two paths. With the "fromApply" extra set
     * to true, no server check runs and the already-submitted state is shown at once. Otherwise,
     * the worker thread starts only when checkNetwork returns true, behind a progress dialog that
     * is indeterminate and cannot be cancelled. When checkNetwork returns false, no dialog is
     * created and no check runs.
     */
    private void initViews() {
        Button btnRigth = (Button) findViewById(R.id.btnRight);
        Button btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRigth.setVisibility(View.INVISIBLE);
        btnLeft.setVisibility(View.INVISIBLE);
        tvAuthorizeInfo = (TextView) findViewById(R.id.tv_authorize_info);
        boolean fromApply = getIntent().getBooleanExtra("fromApply", false);
        if (!fromApply) {
            if (PublicFunctions.checkNetwork(QPIAuthorizeCommonActivity.this)) {
                mProgressDialog = ProgressDialog.show(QPIAuthorizeCommonActivity.this, null,
                        PublicFunctions.getResourceString(QPIAuthorizeCommonActivity.this, R.string.checking_if_authorize), true, false);
                handleAuthorizeThread thread = new handleAuthorizeThread();
                thread.start();
            }
        } else {
            findViewById(R.id.ll_authorize).setVisibility(View.GONE);
            tvAuthorizeInfo.setText(PublicFunctions.getResourceString(QPIAuthorizeCommonActivity.this, R.string.authorize_already_info));
        }
    }

    /**
     * Runs on the worker thread, so it reaches the UI only through mHandler. Example: a reply with
     * status "2" and a non-empty banCode stores the code and sends AUTHORIZE_SUCCESS. Status "2"
     * with an empty banCode sends AUTHORIZE_SERVER_EXCEPTION. A null or empty MAC address sends
     * NEWWORK_NOT_VAILIABLE without any request.
     */
    private void handleAuthorize() {
        XMLParseTool xpTool = new XMLParseTool();
        String macAddress = PublicFunctions.getLocalMacAddress(QPIAuthorizeCommonActivity.this);
        if (!PublicFunctions.isStringNullOrEmpty(macAddress)) {
            try {
                String checkBanCodeUrl = "http://203.0.113.10:5905/qpi/sync_SyncDevice_checkMacAddrTI.do?macAddr=" + macAddress;
                java.io.InputStream responseXml = XMLParseTool.getUrlData(checkBanCodeUrl, false);
                authorizeStatusMap = xpTool.getAuthorizeStatusFromService(responseXml);
                // If the reply has no "macAddr" entry, status is null, matches no branch and ends
                // as AUTHORIZE_SERVER_EXCEPTION.
                String status = authorizeStatusMap.get("macAddr");
                if ("-1".equals(status)) {
                    mHandler.sendEmptyMessage(AUTHORIZE_SERVER_EXCEPTION);
                } else if ("0".equals(status)) {
                    mHandler.sendEmptyMessage(AUTHORIZE_NUDONE);
                } else if ("3".equals(status)) {
                    mHandler.sendEmptyMessage(AUDIT_FAIL);
                } else if ("4".equals(status)) {
                    mHandler.sendEmptyMessage(AUDIT_DISMISS);
                } else if ("2".equals(status)) {
                    if (!PublicFunctions.isStringNullOrEmpty(authorizeStatusMap.get("banCode"))) {
                        // The banCode is committed before the success message is posted, so it is
                        // already stored when the handler shows success; the synchronous commit is
                        // acceptable off the main thread.
                        SharedPreferences.Editor editor = QPIApplication.sharedPreferences.edit();
                        editor.putString("banCode", authorizeStatusMap.get("banCode"));
                        editor.commit();
                        mHandler.sendEmptyMessage(AUTHORIZE_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(AUTHORIZE_SERVER_EXCEPTION);
                    }
                } else if ("1".equals(status)) {
                    mHandler.sendEmptyMessage(AUTHORIZE_AUDITTING);
                } else {
                    mHandler.sendEmptyMessage(AUTHORIZE_SERVER_EXCEPTION);
                }
            } catch (IOException ex) {
                mHandler.sendEmptyMessage(70);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(AUTHORIZE_CLIENT_EXCEPTION);
            }
        } else {
            PublicFunctions.checkNetwork(QPIAuthorizeCommonActivity.this);
            mHandler.sendEmptyMessage(NEWWORK_NOT_VAILIABLE);
        }
    }

    /**
     * Opens the apply screen for a result, using request code 3.
     */
    public void onAuthorizeClicked(View v) {
        startActivityForResult(new Intent(QPIAuthorizeCommonActivity.this, QPIAuthorizeApplyActivity.class), 3);
    }

    /**
     * Back broadcasts the finish action so other listening screens close, then exits; the event is
     * still passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction("FINISH ACTIVITY BROADCAST ACTION");
            sendBroadcast(intent);
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Asks for confirmation. OK broadcasts the finish action and exits; Cancel only closes the
     * dialog.
     */
    public void onExitAppClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(QPIAuthorizeCommonActivity.this);
        builder.setMessage(R.string.ok_to_exit);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent();
                i.setAction("FINISH ACTIVITY BROADCAST ACTION");
                sendBroadcast(i);
                exit();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Every finish also broadcasts the finish action, so closing this screen by any route reaches
     * the other listeners.
     */
    @Override
    public void finish() {
        super.finish();
        Intent i = new Intent();
        i.setAction("FINISH ACTIVITY BROADCAST ACTION");
        sendBroadcast(i);
    }

    /**
     * Calls super.finish rather than this class's finish, so exiting from the receiver does not
     * broadcast the action again.
     */
    @Override
    public void exit() {
        super.exit();
        super.finish();
    }

    /**
     * Thin thread wrapper; initViews starts one instance each time it takes the non-fromApply path
     * with a network available.
     */
    class handleAuthorizeThread extends Thread {
        @Override
        public void run() {
            handleAuthorize();
        }
    }
}
