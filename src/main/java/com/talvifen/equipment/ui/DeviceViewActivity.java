/*
 * Opens the barcode scanner as soon as the screen is created and turns its result into a device
 * page shown in DeviceWebViewActivity. A scan result is accepted only when it holds "@09" or "@08"
 * with non-empty text in front of it. That text is URL-encoded as the deviceNumber query value;
 * "@09" selects the single-device page and "@08" the device-list page. A rejected or cancelled
 * scan closes this screen, and so does a successful one once the web page has been launched.
 */
package com.talvifen.equipment.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

/**
 * 设备视图(扫描后跳转至移动端巡检)
 */
public class DeviceViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_and_gridview);
        // initView starts the scanner, so scanning begins right after the layout is set.
        initView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(getString(R.string.device_view));
        }
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        // Request code 1 is what onActivityResult checks to recognise the scanner's answer.
        this.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {//二维码
            String result = data.getExtras().getString("barcoderesult");
            // The || binds loosest, so the code is rejected when it is null or empty, or when
            // neither marker has text before it. Example: "@09" alone has an empty prefix and is
            // rejected, while "A12@09" passes.
            if (PublicFunctions.isStringNullOrEmpty(result)
                    || !(result.indexOf("@09") >= 0 && !PublicFunctions.isStringNullOrEmpty(result.substring(0, result.indexOf("@09"))))
                    && !(result.indexOf("@08") >= 0 && !PublicFunctions.isStringNullOrEmpty(result.substring(0, result.indexOf("@08"))))) {
                Toast.makeText(this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // "@09" is tested first, so a code holding both markers opens the single-device page.
            if (result.contains("@09")) {
                // Everything from the first "@09" on is dropped, so "A12@09xyz" becomes
                // deviceNumber "A12".
                result = result.substring(0, result.indexOf("@09"));
                String url = "http://203.0.113.10:5905/qpi/page/ebei/mobile/maintainDevice/deviceIndex.html?deviceNumber=" + Uri.encode(result);
                Intent intent = new Intent();
                intent.setClass(this, DeviceWebViewActivity.class);
                intent.putExtra(DeviceWebViewActivity.WEB_VIEW_URL, url);
                intent.putExtra(DeviceWebViewActivity.WEB_VIEW_TITLE, getString(R.string.device_view));
                intent.putExtra(DeviceWebViewActivity.IS_REFRESH_ENABLED, true);
                startActivityForResult(intent, 2);//跳转至巡检
                // Finishing right after the launch removes this screen, so backing out of the web
                // page skips it.
                finish();
            } else if (result.contains("@08")) {
                result = result.substring(0, result.indexOf("@08"));
                String url = "http://203.0.113.10:5905/qpi/page/ebei/mobile/maintainDevice/deviceListIndex.html?deviceNumber=" + Uri.encode(result);
                Intent intent = new Intent();
                intent.setClass(this, DeviceWebViewActivity.class);
                intent.putExtra(DeviceWebViewActivity.WEB_VIEW_URL, url);
                intent.putExtra(DeviceWebViewActivity.WEB_VIEW_TITLE, getString(R.string.device_view));
                intent.putExtra(DeviceWebViewActivity.IS_REFRESH_ENABLED, true);
                startActivityForResult(intent, 2);//跳转至巡检
                finish();
            }
        }
        // Cancelling the scanner closes this screen instead of leaving the empty layout showing.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
