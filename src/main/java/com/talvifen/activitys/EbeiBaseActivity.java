/*
 * Base activity whose subclasses get a slide-in animation on every start and a slide-out on every
 * finish, and which closes itself when either of two app-wide broadcast actions arrives. Each
 * resume asks for the storage, phone and location permission groups unless a request is still
 * open, and registers this activity for location callbacks until the next pause. NFC foreground
 * dispatch is built in onCreate, enabled in onResume, read in onNewIntent and disabled in onPause,
 * but only when isPageSupportNfc comes back true from saved state. Subclasses react by overriding
 * the empty hooks handleNfcCode, onPermissionResult, onBtnRightClicked and
 * onLocationClientLocated.
 */
package com.talvifen.activitys;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.util.ActivityUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.selnedor.utility.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class EbeiBaseActivity extends FragmentActivity implements QPIApplication.OnLocationClientLocatedListener{
	
	private Context mContext;
    //NFC
    private NfcAdapter nfcAdapter;
    /**
     * Built by initNfc and handed to enableForegroundDispatch in onResume; pendingIntent stays
     * null when the device has no adapter or NFC is switched off at creation, which onResume
     * checks.
     */
    private PendingIntent pendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    /**
     * Gates every NFC step: setup in onCreate, enabling and disabling in onResume and onPause, and
     * tag handling in onNewIntent.
     */
    private boolean isPageSupportNfc;
    // 是否请求了权限
    private boolean isRequestPermission;
    
    @Override
    public void startActivity(Intent intent) {
    	super.startActivity(intent);
    	// Called right after super so the animation applies to the activity just started; the
    	// reverse pair is set in finish.
    	overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    
    /**
     * Required because this overload with an options Bundle exists from API 16.
     */
    @RequiresApi(api = 16)
    @Override
    public void startActivityForResult(Intent intent, int requestCode,Bundle options) {
    	super.startActivityForResult(intent, requestCode, options);
    	overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Description : 右边按钮点击事件，需要在子类中重写
     *
     * @param view 被点击的详情按钮
     */
    public void onBtnRightClicked(View view) {
    }

    /**
     * Description : 返回按钮点击事件
     *
     * @param view 被点击的返回按钮
     */
    public void onBtnBackClicked(View view) {
        // Goes through the overridden finish, so the back button also plays the slide-out
        // animation.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        
        // With no saved state the flag keeps its default false, so a freshly created page sets up
        // no NFC dispatch.
        if (savedInstanceState != null) {
        	isPageSupportNfc = savedInstanceState.getBoolean("isPageSupportNfc", false);
        }
        
        if (isPageSupportNfc) {
        	initNfc();
        }

        // Registered on every create and paired with unregisterReceiver in onDestroy; dropping
        // either side breaks the pairing.
        registerBroadCast();
    }

    /**
     * Description:初始化NFC
     */
    private void initNfc(){
        // getDefaultAdapter gives null on devices without NFC, and ifNFCUse then returns false so
        // no dispatch objects are built.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if(ifNFCUse() && nfcAdapter != null){
            // FLAG_ACTIVITY_SINGLE_TOP makes tag intents reach onNewIntent of this running
            // instance instead of starting a new copy of the activity.
            pendingIntent = PendingIntent.getActivity(this,0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            ndef.addCategory("*/*");
            try {
                // If the MIME type is rejected the exception is only logged and the filter is
                // still used without a data type.
                ndef.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                e.printStackTrace();
            }
            mFilters = new IntentFilter[] {ndef,};
            // Each inner array lists techs that must all be present and the outer array is a
            // choice, so a tag with either MifareClassic or NfcA is dispatched here.
            mTechLists = new String[][] {
                    new String[] { MifareClassic.class.getName() },
                    new String[] { NfcA.class.getName() }
            };
        }
    }

    /**
     * Description:nfc处理逻辑
     * param nfcCode nfc扫描的code
     */
    public void handleNfcCode(String nfcCode){

    }

    /**
     * Description:判断是否使用NFC
     * return 是否使用NFC
     */
    private Boolean ifNFCUse() {
        // Returns false without an adapter; with an adapter that is switched off it shows a toast
        // asking the user to enable NFC and also returns false.
        if(nfcAdapter == null){
            return false;
        }else{
            if(nfcAdapter != null && !nfcAdapter.isEnabled()){
                Toast.makeText(EbeiBaseActivity.this,"如需使用NFC请在系统设置中启用NFC！",Toast.LENGTH_SHORT).show();
                return false;
            }else{
                return true;
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Mirrors the start animation so the closing page slides out to the right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void registerBroadCast() {
        IntentFilter commonIntentFilter = new IntentFilter();
        // Any sender must use exactly these action strings for the receiver below to fire.
        commonIntentFilter.addAction("EXIT APP ACTION");
        commonIntentFilter.addAction("FINISH ACTIVITY BROADCAST ACTION");
        registerReceiver(mBroadcastReceiver, commonIntentFilter);
    }

    /**
     * Either action finishes this instance, so every open subclass that registered in onCreate
     * closes.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("EXIT APP ACTION".equals(action)
                    || "FINISH ACTIVITY BROADCAST ACTION".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; leaving the receiver registered after
        // destruction leaks this activity.
        unregisterReceiver(mBroadcastReceiver);
        PublicFunctions.deleteUnlockImageFile();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //请求权限
        doPermission();
        QPIApplication qpiApplication = QPIApplication.getQPIApplication();
        if(qpiApplication != null){
            Log.i("app.startLocate()");
            // Added here and removed in onPause, so location callbacks reach this page only while
            // it is in the foreground.
            qpiApplication.addOnLocationClientLocatedListener(this);
        }
        // A null pendingIntent means initNfc skipped setup, so dispatch is not enabled.
        if (isPageSupportNfc && nfcAdapter != null && pendingIntent != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, mFilters, mTechLists);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isPageSupportNfc) {
            // Tags found through the tech filter may carry no NDEF messages; rawMsgs is then null
            // and handleNfcCode receives an empty string.
            if(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())||
                    NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())){
                String nfcCodeStr = "";
                Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                if (rawMsgs != null){
                    // Only the first record of the first message is read; its raw payload is
                    // decoded as UTF-8, so for an NFC Forum Text record the status byte and
                    // language code stay at the start of the string.
                    NdefMessage msg = (NdefMessage) rawMsgs[0];
                    NdefRecord ndefRecord = msg.getRecords()[0];
                    if (ndefRecord != null) {
                        try {
                            nfcCodeStr = new String(ndefRecord.getPayload(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
                Log.i("onNewIntent", "nfc code:" + nfcCodeStr);
                handleNfcCode(nfcCodeStr);
            }
        }
    }

    private void doPermission() {
        // The guard stops a second request while one is open, since onResume runs again when the
        // system permission dialog closes; it is cleared on grant, on a plain denial, or when the
        // settings dialog is dismissed.
        if (isRequestPermission) {
            return;
        } else {
            isRequestPermission = true;
        }

        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.PHONE", "android.permission-group.LOCATION")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final PermissionUtils permissionUtils, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        // The click listener passed here calls ActivityUtils.finishAllActivities.
                        DialogHelper.showRationaleDialog(permissionUtils, shouldRequest, 
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityUtils.finishAllActivities();
                                }
                            }
                        );
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        Log.d("onGranted:" + permissionsGranted.toString());
                        onPermissionResult(true);
                        isRequestPermission = false;
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        Log.d("onDenied:permissionsDeniedForever = " + permissionsDeniedForever.toString()
                                + ", permissionsDenied = " + permissionsDenied);
                        // When any permission is denied for good, both lists are merged for the
                        // settings dialog, and the flag is cleared and false reported only once
                        // that dialog is dismissed, so no new request starts while it is showing.
                        if (!permissionsDeniedForever.isEmpty()) {
                            List<String> allDeniedPermissions = new ArrayList<>();
                            allDeniedPermissions.addAll(permissionsDeniedForever);
                            allDeniedPermissions.addAll(permissionsDenied);

                            DialogHelper.showOpenAppSettingDialog(allDeniedPermissions, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isRequestPermission = false;
                                    onPermissionResult(false);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityUtils.finishAllActivities();
                                }
                            });
                        } else {
                            // Only temporary denials: the flag is cleared at once and false
                            // reported, so the next onResume asks again.
                            isRequestPermission = false;
                            onPermissionResult(false);
                        }
                    }
                })
                .request();
    }

    /**
     * Hook called with true once all requested groups are granted and with false after any denial.
     */
    public void onPermissionResult(boolean isSuccess){

    }

    @Override
    protected void onPause() {
        super.onPause();
        QPIApplication qpiApplication = QPIApplication.getQPIApplication();
        if (qpiApplication != null) {
            qpiApplication.removeOnLocationClientLocatedListener(this);
        }
        // Matches the enable call in onResume so tags are not dispatched to a paused page.
        if(isPageSupportNfc && nfcAdapter != null){
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    public void exit() {}

	@Override
	public void onLocationClientLocated(String locationInfo, String location,
			String coorType, String province, String city) {

	}
}
