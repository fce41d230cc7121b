// Stand-in for libzxing's CaptureActivity (com.xys.libzxing.zxing.activity), the QR code scanner,
// written from the app's callers. The camera scanner can't run here: a code handed in as the
// "result" extra is returned at once; otherwise the screen lets the code be typed in. The code is
// returned with RESULT_OK under the "result" extra, as the callers read it; back returns nothing.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    public static final String EXTRA_RESULT = "result";

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String handed = getIntent().getStringExtra(EXTRA_RESULT);
        if (!TextUtils.isEmpty(handed)) {
            finishWith(handed);
            return;
        }
        setResult(RESULT_CANCELED);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        codeInput = new EditText(this);
        codeInput.setSingleLine(true);
        codeInput.setHint("QR code");
        layout.addView(codeInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                if (!code.isEmpty()) {
                    finishWith(code);
                }
            }
        });
        layout.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void finishWith(String code) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
