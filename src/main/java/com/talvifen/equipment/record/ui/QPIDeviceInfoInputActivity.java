/*
 * Shows a form that either edits a device description together with the contractor, contact
 * person, phone, begin time and expiration time (TYPE_INFO), or edits only a device name
 * (TYPE_DEVICE_NAME). onCreate reads the type and the "shouldShowEditBtn" flag from the intent
 * before setupViews, because setupViews uses both to pick the title, show the extra rows, and
 * decide whether the fields can be edited. The starting values come from intent extras. The
 * confirm button puts the field values back into the result intent under the same public keys, so
 * a caller can pass values in and read them back out. Touching the begin-time field opens a date
 * picker.
 */
package com.talvifen.equipment.record.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import java.util.Calendar;
import java.util.Date;

public class QPIDeviceInfoInputActivity extends BaseActivity {

	protected static final String TYPE_EXTRA = "activity_type";
	/**
	 * Form with the description and all the contract and contact fields.
	 */
	protected static final int TYPE_INFO = 0x111;
	/**
	 * Form with only the name field; an empty name is rejected on confirm.
	 */
	protected static final int TYPE_DEVICE_NAME = 0x112;
	public static final String DEVICE_DESCRIPTION = "device_description";
	public static final String DEVICE_NAME = "device_name";
	public static final String DEVICE_CONSTRUCTION_CONTRATOR = "DEVICE_CONSTRUCTION_CONTRATOR";
	public static final String DEVICE_CONTACT_PERSON = "DEVICE_CONTACT_PERSON";
	public static final String DEVICE_CONTACT_PHONE = "DEVICE_CONTACT_PHONE";
	public static final String DEVICE_BEGIN_TIME = "DEVICE_BEGIN_TIME";
	public static final String DEVICE_END_TIME = "DEVICE_END_TIME";
	
	private EditText et = null;
	private EditText etConstuctionContrator = null;
	private EditText etContactPerson = null;
	private EditText etContactPhone = null;
	private EditText etBeginTime = null;
	private EditText etExpirationTime = null;
	/**
	 * Stays TYPE_INFO when there is no intent or no TYPE_EXTRA.
	 */
	private int type = TYPE_INFO;
	/**
	 * When false, every field is disabled and the confirm button is hidden, so the screen only
	 * displays values.
	 */
	private boolean shouldShowSaveBtn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_location);
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra(TYPE_EXTRA, TYPE_INFO);
			// The flag is read from the key "shouldShowEditBtn".
			shouldShowSaveBtn = intent.getBooleanExtra(
					"shouldShowEditBtn", false);
		}
		setupViews();
	}

	private void setupViews() {
		final TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvLabel = (TextView) findViewById(R.id.tv);
		// Only TYPE_INFO makes the extra rows visible; TYPE_DEVICE_NAME leaves them as the layout
		// has them, and any other type sets no title or label here.
		if (type == TYPE_INFO) {
			tvTitle.setText(R.string.device_description);
			tvLabel.setText(R.string.device_description);
			findViewById(R.id.contratorLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.contactPersonLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.contactNumberLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.beginTimeLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.expirationTimeLayout).setVisibility(View.VISIBLE);
		} else if (type == TYPE_DEVICE_NAME) {
			tvTitle.setText(R.string.device_name);
			tvLabel.setText(R.string.device_name);
		}
		et = (EditText) findViewById(R.id.et);
		etConstuctionContrator = (EditText) findViewById(R.id.etConstuctionContrator);
		etContactPerson = (EditText) findViewById(R.id.etContactPerson);
		etContactPhone = (EditText) findViewById(R.id.etContactPhone);
		etBeginTime = (EditText) findViewById(R.id.etBeginTime);
		etExpirationTime = (EditText) findViewById(R.id.etExpirationTime);
		
		Button rightButton = (Button) findViewById(R.id.btnRight);
		if (shouldShowSaveBtn) {
			rightButton.setText(R.string.sure);
		} else {
			rightButton.setVisibility(View.GONE);

			et.setEnabled(false);
			et.setFocusable(false);
			
			etConstuctionContrator.setEnabled(false);
			etConstuctionContrator.setFocusable(false);
			
			etContactPerson.setEnabled(false);
			etContactPerson.setFocusable(false);
			
			etContactPhone.setEnabled(false);
			etContactPhone.setFocusable(false);
			
			etBeginTime.setEnabled(false);
			etBeginTime.setFocusable(false);
			
			etExpirationTime.setEnabled(false);
			etExpirationTime.setFocusable(false);
		}
		
		etBeginTime.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// The picker always starts at today's date, not at the date already in the
					// field.
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date());
					DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear,
								int dayOfMonth) {
							// monthOfYear is zero-based, so 1 is added; nothing is zero-padded, so
							// monthOfYear 0 with dayOfMonth 7 gives "-1-7" after the year.
							String date = String.format("%1$d-%2$d-%3$d", year,monthOfYear+1, dayOfMonth);
							etBeginTime.setText(date);
						}
					};
					PublicFunctions.showDatePickerDialog(QPIDeviceInfoInputActivity.this, 
							listener, calendar.get(Calendar.YEAR), 
							calendar.get(Calendar.MONTH), 
							calendar.get(Calendar.DAY_OF_MONTH));
				}
				// Returning false lets the EditText still handle the touch as usual.
				return false;
			}
		});
		
		Intent intent = getIntent();

		if (intent != null) {
			// The main field is filled from "EDITEXT_DEFAULT_TEXT", not from DEVICE_NAME or
			// DEVICE_DESCRIPTION. A missing extra gives null, which setText shows as empty text.
			String temp = intent.getStringExtra("EDITEXT_DEFAULT_TEXT");
			et.setText(temp);

			temp = intent.getStringExtra(DEVICE_CONSTRUCTION_CONTRATOR);
			etConstuctionContrator.setText(temp);
			
			temp = intent.getStringExtra(DEVICE_CONTACT_PERSON);
			etContactPerson.setText(temp);
			
			temp = intent.getStringExtra(DEVICE_CONTACT_PHONE);
			etContactPhone.setText(temp);
			
			temp = intent.getStringExtra(DEVICE_BEGIN_TIME);
			etBeginTime.setText(temp);
			
			temp = intent.getStringExtra(DEVICE_END_TIME);
			etExpirationTime.setText(temp);
		}
	}

	@Override
	public void onBtnBackClicked(View sender) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBtnRightClicked(View sender) {
		String temp = et.getText().toString();
		// An empty main field blocks only the name form; a description can be returned empty.
		if (PublicFunctions.isStringNullOrEmpty(temp)) {
			if (type == TYPE_DEVICE_NAME) {
				Toast.makeText(QPIDeviceInfoInputActivity.this,
						R.string.device_name_is_empty, Toast.LENGTH_LONG)
						.show();
				return;
			}
		}
		Intent intent = new Intent();
		// In TYPE_INFO the main text goes out under DEVICE_DESCRIPTION; any other type value
		// returns RESULT_OK with an intent that has no extras.
		if (type == TYPE_INFO) {
			intent.putExtra(DEVICE_DESCRIPTION, temp);
			intent.putExtra(DEVICE_CONSTRUCTION_CONTRATOR, etConstuctionContrator.getText().toString());
			intent.putExtra(DEVICE_CONTACT_PERSON, etContactPerson.getText().toString());
			intent.putExtra(DEVICE_CONTACT_PHONE, etContactPhone.getText().toString());
			intent.putExtra(DEVICE_BEGIN_TIME, etBeginTime.getText().toString());
			intent.putExtra(DEVICE_END_TIME, etExpirationTime.getText().toString());
		} else if (type == TYPE_DEVICE_NAME) {
			intent.putExtra(DEVICE_NAME, temp);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

}
