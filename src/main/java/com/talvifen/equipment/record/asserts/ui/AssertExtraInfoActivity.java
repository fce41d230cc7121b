/*
 * Shows and edits three optional text fields for an asset: installation spot, installation date
 * and description. The caller seeds the fields through string extras and decides through a boolean
 * extra whether the screen is editable. Tapping the date field opens a date picker that writes the
 * chosen date as text. Confirming returns RESULT_OK with only the non-empty fields, under the same
 * extra keys. Going back returns RESULT_CANCELED and no data.
 */
package com.talvifen.equipment.record.asserts.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import java.util.Calendar;
import java.util.Date;

public class AssertExtraInfoActivity extends BaseActivity {

    /**
     * The same keys are used both for the values passed in and for the values returned, so a
     * caller can feed one result straight into the next launch.
     */
    public static final String DEVICE_INSTALLATION_SPOT = "DEVICE_INSTALLATION_SPOT";
    public static final String DEVICE_INSTALLATION_TIME = "DEVICE_INSTALLATION_TIME";
    public static final String DEVICE_DESCRIPTION = "device_description";

    /**
     * Decides editable versus read-only mode; onCreate overwrites it before setupViews reads it.
     */
    private boolean shouldShowSaveBtn = true;
    private EditText etInstallationSpot = null;
    private EditText etInstallationDate = null;
    private EditText etAssertDescription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assert_extra_info);
        final Intent incomeIntent = getIntent();
        if (incomeIntent != null) {
            // The value is read from the "shouldShowEditBtn" extra and defaults to false, so a
            // launch without that extra opens read-only.
            shouldShowSaveBtn = incomeIntent.getBooleanExtra("shouldShowEditBtn", false);
        }
        setupViews();
    }

    private void setupViews() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_description);
        etInstallationDate = findViewById(R.id.etInstallationDate);
        etInstallationSpot = findViewById(R.id.etInstallationSpot);
        etAssertDescription = findViewById(R.id.etAssertDescription);
        Button btnRight = findViewById(R.id.btnRight);
        // In read-only mode the confirm button is hidden and every field is disabled and made
        // unfocusable, so no keyboard appears and no result can be confirmed.
        if (shouldShowSaveBtn) {
            btnRight.setText(R.string.sure);
        } else {
            btnRight.setVisibility(View.GONE);
            etInstallationDate.setEnabled(false);
            etInstallationDate.setFocusable(false);
            etInstallationSpot.setEnabled(false);
            etInstallationSpot.setFocusable(false);
            etAssertDescription.setEnabled(false);
            etAssertDescription.setFocusable(false);
        }
        // Android only delivers touches to an OnTouchListener while the view is enabled, so in
        // read-only mode the picker never opens.
        etInstallationDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Reacting only to ACTION_DOWN opens one picker per tap instead of one per move or
                // up event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The picker starts on today's date, not on the date already in the field.
                    final Calendar c = Calendar.getInstance();
                    c.setTime(new Date());
                    DatePickerDialog.OnDateSetListener dateL = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker datepicker, int y,
                                              int m, int d) {
                            // DatePicker months are 0-based, so the month gets 1 added. There is
                            // no zero padding: month index 0 with day 7 is written as "-1-7" after
                            // the year.
                            String text = String.format("%1$d-%2$d-%3$d", y, m + 1, d);
                            etInstallationDate.setText(text);
                        }
                    };
                    PublicFunctions.showDatePickerDialog(
                            AssertExtraInfoActivity.this, dateL,
                            c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                                    .get(Calendar.DAY_OF_MONTH));
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally.
                return false;
            }
        });
        // Missing extras come back as null, and setText(null) shows an empty field.
        Intent incomeIntent = getIntent();
        if (incomeIntent != null) {
            String assertDescription = incomeIntent
                    .getStringExtra(AssertExtraInfoActivity.DEVICE_DESCRIPTION);
            etAssertDescription.setText(assertDescription);
            String installationSpot = incomeIntent.
                    getStringExtra(AssertExtraInfoActivity.DEVICE_INSTALLATION_SPOT);
            etInstallationSpot.setText(installationSpot);
            String installationDate = incomeIntent
                    .getStringExtra(AssertExtraInfoActivity.DEVICE_INSTALLATION_TIME);
            etInstallationDate.setText(installationDate);
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBtnRightClicked(View v) {
        // Each field is put only when non-empty, so the caller must treat a missing extra as "left
        // blank".
        Intent resultIntent = new Intent();
        String installationSpot = etInstallationSpot.getText().toString();
        if (!PublicFunctions.isStringNullOrEmpty(installationSpot)) {
            resultIntent
                    .putExtra(AssertExtraInfoActivity.DEVICE_INSTALLATION_SPOT,
                            installationSpot);
        }
        String installationDate = etInstallationDate.getText().toString();
        if (!PublicFunctions.isStringNullOrEmpty(installationDate)) {
            resultIntent
                    .putExtra(AssertExtraInfoActivity.DEVICE_INSTALLATION_TIME,
                            installationDate);
        }
        String description = etAssertDescription.getText().toString();
        if (!PublicFunctions.isStringNullOrEmpty(description)) {
            resultIntent.putExtra(
                    AssertExtraInfoActivity.DEVICE_DESCRIPTION,
                    description);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
