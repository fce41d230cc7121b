/*
 * Renders one form field as a tappable row whose text is picked rather than typed, with the mode
 * chosen by tableName. For select, the JSON colContent is split on | into the items of a list
 * dialog; for time, a date picker leads into a time picker and the two build a timestamp. Either
 * pick writes the text view and calls setHasChange(true), and getContent and isNull then read that
 * text. initField must run first, since it looks up the text view and row those readers use.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import java.util.Calendar;

import org.json.JSONObject;

public class FieldSelectLayout extends FieldBaseLayout {

	private TextView mTvContent;
	/**
	 * Set to Y only by initField when the JSON says Y; otherwise it stays null rather than N.
	 */
	private String isRequired;
	private LinearLayout mLlTextAndSelect;

	public FieldSelectLayout(Context context) {
		super(context);
	}

	public FieldSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public FieldSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected ImageView initIvArrow() {
		return (ImageView) findViewById(R.id.ivArrow);
	}

	@Override
	protected TextView initTvSort() {
		return (TextView) findViewById(R.id.tvSort);
	}

	@Override
	protected TextView initTvColName() {
		return (TextView) findViewById(R.id.tv);
	}

	@Override
	protected TextView initTvDetail() {
		return (TextView) findViewById(R.id.tvDetail);
	}

	@Override
	protected GridView initGridView() {
		return (GridView) findViewById(R.id.gridview);
	}

	@Override
	public void initField(JSONObject itemObj,String tableName,int position) {
		if (itemObj == null || itemObj.length() <= 0) {
			return;
		}

		super.initField(itemObj,tableName,position);

		String isReq = itemObj.optString("isRequired");
		if (isReq != null && isReq.equals("Y")) {
			setTag(true);
			isRequired = "Y";
		}

		String defaultValue = itemObj.optString("defaultValue");
		final String content = itemObj.optString("colContent");
		mTvContent = (TextView) findViewById(R.id.tvContent);
		mLlTextAndSelect=(LinearLayout) findViewById(R.id.llTextAndSelect);
		// Any tableName other than select or time leaves the text unchanged and the row without a
		// click listener.
		if ("select".equals(tableName)) {
			mTvContent.setText(defaultValue);
			// split takes a regex, so the bar is escaped; colContent "A|B|C" gives three options,
			// and an empty colContent still gives one empty option.
			final String [] options=content.split("\\|");
			if(options!=null&&options.length>0){
				mLlTextAndSelect.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (doExamine()) {
							new AlertDialog.Builder(mContext)
							.setTitle(R.string.back)
							.setIcon(
									android.R.drawable.ic_dialog_info)
									.setItems(
											options,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// which is the tapped item's index into options, so
													// the chosen label is written as it stands.
													String text=options[which];
													mTvContent
													.setText(text);
													setHasChange(true);
												}
											})
											.setNegativeButton(R.string.cancel,
													null).create().show();
						}
					}
				});
			}
		} else if ("time".equals(tableName)) {

			// The time field starts blank; defaultValue is not shown for it.
			mTvContent.setText("");
			
			// The calendar is read once when initField runs, and its date is the picker's starting
			// date on every tap.
			final Calendar calendar = Calendar.getInstance();
			final int currentYear=calendar.get(Calendar.YEAR);
			final int currentMonth=calendar.get(Calendar.MONTH);
			final int currentDay=calendar.get(Calendar.DAY_OF_MONTH);
			
			mLlTextAndSelect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (doExamine()) {
						PublicFunctions.showDatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
							
							// Lets only the first onDateSet call for this dialog open the time
							// picker; any later call is ignored.
							boolean mFired = true;
							
							@Override
							public void onDateSet(DatePicker datePicker, int year,
									int month, int day) {
								
								if(mFired){
			                        mFired = false;
			                        final StringBuilder sb=new StringBuilder();
			                        // DatePicker months count from zero, hence month + 1; month 0
			                        // and day 5 become -01-05 after the year.
			                        sb.append(year).append("-")
									.append(String.format("%02d", (month + 1)))
									.append("-").append(String.format("%02d", day));
			                        
			                        // Read from the calendar captured in initField, so the time
			                        // picker opens at that moment's hour and minute, not the
			                        // tap's.
			                        final int mHour=calendar.get(Calendar.HOUR_OF_DAY);
			    					final int mMinute=calendar.get(Calendar.MINUTE);
			                        
			                        PublicFunctions.showTimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			            				
			            				boolean isFirst = true;
			            				
			            				@Override
			            				public void onTimeSet(TimePicker timePicker,
			            						int hour, int minute) {
			            					if(isFirst){
			            						isFirst = false;
				            					
				            					// Appends a space, zero-padded hour and minute and
				            					// fixed seconds; hour 9 and minute 7 add 09:07:00.
				            					sb.append(" ").append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute)).append(":00");
		
				            					mTvContent.setText(sb.toString());
				            					
				            					setHasChange(true);
			            					}
			            				}
			            			}, mHour, mMinute);
								}
							}
						}, currentYear, currentMonth, currentDay);
					}
				}
			});
		}
	}

	public String getContent() {
		return mTvContent.getText().toString();
	}

	public boolean isNull() {
		return PublicFunctions.isStringNullOrEmpty(mTvContent.getText().toString());
	}

	public String getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}

	@Override
	public boolean doExamine() {
		return true;
	}
}
