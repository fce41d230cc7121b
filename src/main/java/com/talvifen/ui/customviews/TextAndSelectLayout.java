/*
 * A label plus a tappable value field that is filled from a picker dialog instead of being typed.
 * The two setContent overloads choose the picker. The one taking option text splits it on the pipe
 * character and shows a list dialog. The one taking only a label shows a date dialog followed by a
 * time dialog and writes the combined timestamp. Both overloads look up the child views by id and
 * clear the value, so one of them must run before getText, getContent or isNull.
 */
package com.talvifen.ui.customviews;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import java.util.Calendar;

public class TextAndSelectLayout extends LinearLayout {

    private TextView mTvText;
    private TextView mTvContent;
    private LinearLayout mLlTextAndSelect;
    private Context mContext;
    private String type;
    private String isRequired;

    public TextAndSelectLayout(Context context) {
        super(context);
        mContext = context;
    }

    public TextAndSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TextAndSelectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * content is a pipe-separated option list, so "A|B|C" becomes three choices. The pipe is
     * escaped because split takes a regex, and an empty content string yields a single empty
     * option.
     */
    public void setContent(String text, String content) {

        mTvText = (TextView) findViewById(R.id.tv);
        mTvContent = (TextView) findViewById(R.id.tvContent);
        mLlTextAndSelect = (LinearLayout) findViewById(R.id.llTextAndSelect);
        mTvText.setText(text);
        mTvContent.setText("");
        final String[] options = content.split("\\|");
        if (options == null || options.length <= 0) {

        } else {
            // The listener sits on the whole row, so a tap anywhere opens the list dialog. Picking
            // an option writes it as the value, and cancel leaves the value unchanged.
            mLlTextAndSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(R.string.back)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setItems(options, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String str = options[which];
                                    mTvContent.setText(str);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                }
            });
        }
    }

    /**
     * The dialog's starting date is read once, when this method runs, so later taps still open on
     * that day and not on the current one.
     */
    public void setContent(final String text) {
        mTvText = (TextView) findViewById(R.id.tv);
        mTvContent = (TextView) findViewById(R.id.tvContent);
        mLlTextAndSelect = (LinearLayout) findViewById(R.id.llTextAndSelect);
        mTvText.setText(text);
        mTvContent.setText("");
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mLlTextAndSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunctions.showDatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                	// Only the first onDateSet call on this listener builds the date and opens the
                	// time dialog; later calls are ignored. Each tap creates a new listener with a
                	// fresh flag.
                	boolean mFired = true;
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    	if (mFired) {
		                    mFired = false;
		                    StringBuilder sb = new StringBuilder();
		                    sb.append(year);
		                    sb.append("-");
		                    // Calendar months are zero-based, hence the +1: picking March delivers
		                    // month 2, which is written as 03.
		                    sb.append(String.format("%02d",month + 1));
		                    sb.append("-");
		                    sb.append(String.format("%02d",day));
		                    // The time dialog starts at the hour and minute of the calendar
		                    // created when setContent ran.
		                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
		                    int minute = calendar.get(Calendar.MINUTE);
		                    PublicFunctions.showTimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
		                    	// Same guard as mFired: only the first onTimeSet call appends the
		                    	// time, so sb gets one time part. Cancelling the time dialog
		                    	// writes nothing.
		                    	boolean isFirst = true;
		                        @Override
		                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		                        	if(isFirst){
		                        		isFirst = false;
		                        		// The final text has the form year-month-day
		                        		// hour:minute:00, with seconds fixed at zero and two-digit
		                        		// padding, so hour 9 and minute 7 are written as 09:07:00.
		                        		sb.append(" ");
		                        		sb.append(String.format("%02d",hour));
			                            sb.append(":");
			                            sb.append(String.format("%02d",minute));
			                            sb.append(":00");
			                            mTvContent.setText(sb.toString());
		                        	}
		                        }
		                    }, hour, minute);
                    	}
                    }
                }, year, month, day);
            }
        });
    }

    public String getText() {
        return mTvText.getText().toString();
    }

    public String getContent() {
        return mTvContent.getText().toString();
    }

    /**
     * True until a value has been picked, and again after setContent clears the value.
     */
    public boolean isNull() {
        return PublicFunctions.isStringNullOrEmpty(mTvContent.getText().toString());
    }

	/**
	 * type and isRequired are only stored for callers; no method here reads them.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}
}
