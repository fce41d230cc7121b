/*
 * A numeric input with plus and minus buttons for a punishment score, capped above by a maximum
 * set through setMaxScore. Its child views exist only after onFinishInflate has inflated
 * layout_punishment_edittext into this view, which happens when the view is declared in XML. A tap
 * changes the value once. A long press posts a runnable that repeats every 500 ms until the finger
 * lifts or moves, or the limit is reached. Each repeat passes the new text to the Handler as a
 * Message, and handleMessage writes it into the field.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

public class PunishmentValue extends LinearLayout{

	private EditText mEditText = null;
	private Button btnAdd,btnReduce;
	private TextView tvMaxScore;
	
	/**
	 * Upper bound for the plus button; it stays 0 until setMaxScore runs.
	 */
	private double maxScore = 0;
	
	public PunishmentValue(Context context) {
		super(context);
	}
	
	public PunishmentValue(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.layout_punishment_edittext, this);
		
		init_widget();
		addListener();
	}
	
	public void init_widget(){
		mEditText = (EditText) findViewById(R.id.etValue);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnReduce = (Button) findViewById(R.id.btnReduce);
		tvMaxScore = (TextView) findViewById(R.id.tvMaxScore);
	}

	/**
	 * Created when the view is constructed, so it uses that thread's Looper, normally the UI
	 * thread; the runnables and messages all run there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String value = b.getString("value");
			mEditText.setText(value);
		}
	};
	
	Runnable addRunnable = new Runnable() {
		
		@Override
		public void run() {
			String value = mEditText.getText().toString();
			
			// The limit is checked on the current text before stepping, and empty text skips the
			// check; otherwise the text must parse as a double.
			if(!PublicFunctions.isStringNullOrEmpty(value)){
				if(Double.valueOf(value)>=maxScore){
					handler.removeCallbacks(addRunnable);
					return;
				}
			}
			
			String _value = PublicFunctions.addTime(value, "1.0");
			
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("value", _value);
			msg.setData(b);
			
			handler.sendMessage(msg);
			
			// Rescheduling itself is what makes a long press repeat; removeCallbacks in the touch
			// listener, or the limit check returning early, stops it.
			handler.postDelayed(addRunnable, 500);
		}
	};
	
	Runnable reduceRunnable = new Runnable() {
		
		@Override
		public void run() {
			String value = mEditText.getText().toString();	
			if(PublicFunctions.isStringNullOrEmpty(value)){
				value = "0.0";
			}
			String _value = PublicFunctions.addTime(value, "-1.0");
			// A result of zero or less clears the field and stops repeating instead of showing a
			// non-positive score.
			if(Double.valueOf(_value)<=0){
				handler.removeCallbacks(reduceRunnable);
				_value="";
			}else{
				handler.postDelayed(reduceRunnable, 500);
			}
			
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("value", _value);
			msg.setData(b);
			
			handler.sendMessage(msg);
		}
	};
	
	public void addListener(){
		//点击处理
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = mEditText.getText().toString();
				
				// Empty text is always stepped, since the maximum is compared only against
				// non-empty text.
				if(PublicFunctions.isStringNullOrEmpty(value) || !(Double.valueOf(value)>=maxScore)){
					String _value = PublicFunctions.addTime(value, "1.0");
					mEditText.setText(_value);
				}
			}
		});
		//长按处理
		btnAdd.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				handler.post(addRunnable);
				// Returning true means lifting the finger after a long press does not also fire the
				// click listener.
				return true;
			}
		});
		//抬起或移动手指的处理
		btnAdd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				// Any finger movement, not only lifting, ends the repeat; returning false lets the
				// button keep its own click and long-press handling.
				case MotionEvent.ACTION_MOVE:
					handler.removeCallbacks(addRunnable);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		
		//点击处理
		btnReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = mEditText.getText().toString();
				if(PublicFunctions.isStringNullOrEmpty(value)){
					value = "0.0";
				}
				String _value = PublicFunctions.addTime(value, "-1.0");
				// A result of zero or less empties the field rather than showing it.
				if(Double.valueOf(_value)<=0){
					mEditText.setText("");
				}else{
					mEditText.setText(_value);
				}
			}
		});
		//长按处理
		btnReduce.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				handler.post(reduceRunnable);
				return true;
			}
		});
		//抬起或移动手指的处理
		btnReduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					handler.removeCallbacks(reduceRunnable);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	
	public String getPunishmentValues(){
		// mEditText is null until onFinishInflate runs, e.g. when the view is built in code, so
		// these accessors fall back to "" or do nothing.
		if(mEditText!=null){
			return mEditText.getText().toString();
		}else{
			return "";
		}
	}
	
	public void setPunishmentValues(String value){
		if(mEditText!=null){
			mEditText.setText(value);
		}
	}
	
	/**
	 * Requires onFinishInflate to have run, since tvMaxScore is used without a null check; an
	 * empty score becomes "0", and the label shows the score text as given, e.g. "5" placed in
	 * parentheses before the score unit.
	 */
	public void setMaxScore(String score){
		if(PublicFunctions.isStringNullOrEmpty(score)){
			score = "0";
		}
		this.maxScore = Double.valueOf(score);
		
		String str = getResources().getString(R.string.max_punishment_values)+"("+score+getResources().getString(R.string.score_str)+")";
		tvMaxScore.setText(str);
	}
	
}
