/*
 * Asks the user for one required text value and returns it to the caller under RESULT_VALUE with
 * RESULT_OK. The caller can pass a string resource id under TV_TEXT, which becomes both the field
 * label and the screen title. Back returns RESULT_CANCELED with no data.
 */
package com.talvifen.equipment.record.asserts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

public class AssertNewItemActivity extends BaseActivity {
    public static final String RESULT_VALUE = "RESULT_VALUE";
    public static final String TV_TEXT = "TV_TEXT";
    private EditText et = null;
    private TextView tv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_location);
        setupViews();
    }

    private void setupViews() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.new_location);
        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.sure);
        et = findViewById(R.id.etName);
        tv = findViewById(R.id.tv);
        Intent incomeIntent = getIntent();
        if (incomeIntent != null) {
            // -1 marks the extra as absent, and in that case the default title and label stay.
            int res = incomeIntent.getIntExtra(TV_TEXT, -1);
            if (-1 != res) {
                tv.setText(res);
                tvTitle.setText(res);
            }
        }
        // The detail section of the layout is hidden, leaving only the single name field.
        findViewById(R.id.detailLayout).setVisibility(View.GONE);
    }

    @Override
    public void onBtnBackClicked(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBtnRightClicked(View v) {
        String value = et.getText().toString();
        // Empty input shows a toast and keeps the screen open, so RESULT_OK is never returned with
        // an empty value.
        if (PublicFunctions.isStringNullOrEmpty(value)) {
            Toast.makeText(AssertNewItemActivity.this,
                    R.string.field_required, Toast.LENGTH_LONG).show();
            return;
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESULT_VALUE, value);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
