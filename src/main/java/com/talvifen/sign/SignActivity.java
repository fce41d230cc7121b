/*
 * Hosts a signature screen built on a sketch pad from the layout. The right-hand button clears the
 * pad. The submit button snapshots the pad, saves the bitmap through BitmapUtil, and hands the
 * saved path back to the caller as the "path" extra with RESULT_OK. findView depends on
 * setContentView having run first, and initPaint can swap in a new pad with a background bitmap
 * inside the line container.
 */
package com.talvifen.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.equipment.R;
import com.talvifen.util.BitmapUtil;

import java.io.File;
import java.util.Calendar;

public class SignActivity extends MyBaseActivity implements View.OnClickListener, ISketchPadCallback
{
	/**
	 * ARGB value with full alpha and only the blue channel set, which gives opaque blue.
	 */
	public static int color = 0xff0000ff;
	
	private TextView mTvTitle;
	private Button mBtnTextRight;
	private FrameLayout mLine;
	private SketchPadView m_sketchPad = null;
	
	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        // The layout must be set before findView, otherwise findViewById returns null and the
        // setText calls there throw.
        setContentView( R.layout.sign );
        findView();
    }

    protected void onPause()
    {
	    super.onPause();
    }

    protected void onResume()
    {
	    super.onResume();
    }

    private void findView() {
    	mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if(mTvTitle != null){
			mTvTitle.setText(R.string.sign);
		}
    	
    	Button mBtnRight = (Button)findViewById(R.id.btnRight);
    	mBtnRight.setText(R.string.clear);
    	mBtnRight.setOnClickListener(this);
    	
    	mBtnTextRight = (Button)findViewById(R.id.btnTextRight);
    	mBtnTextRight.setVisibility(View.VISIBLE);
    	mBtnTextRight.setText(R.string.submit);
    	mBtnTextRight.setOnClickListener(this);
    	
    	// This is the pad from the layout; a later call to initPaint replaces it.
    	m_sketchPad = ( SketchPadView )findViewById( R.id.sketchpad);
    	m_sketchPad.setCallback( this );
    	mLine = ( FrameLayout )findViewById( R.id.line );
	}
    
    public void onBtnBackClicked(View view) {
    	finish();
    }

	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btnRight:
	        m_sketchPad.cleanAll();
	        m_sketchPad.cleanDrawingCache();
			break;
			
		case R.id.btnTextRight:
			// The pad is disabled before the snapshot is taken and stays disabled, since the
			// activity finishes right after saving.
			m_sketchPad.setEnabled(false);
			Bitmap bitmap = m_sketchPad.getCanvasSnapshot();			
			m_sketchPad.cleanDrawingCache(); 
			String filePath = BitmapUtil.saveBitmapToSdCard(bitmap);
			Intent intent = new Intent();
			// The caller reads the saved file location from the "path" extra in its
			// onActivityResult.
			intent.putExtra("path", filePath);
            setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}		

	public void onDestroy( SketchPadView v )
	{
	}

	public void onTouchDown( SketchPadView v, MotionEvent event )
	{
	}

	public void onTouchUp( SketchPadView v, MotionEvent event )
	{
	}
	
	public void initPaint(Bitmap mBitmap){
		// Replaces the layout's pad with one created in code and removes the old pad from mLine,
		// so later clear and submit clicks act on the new pad.
		m_sketchPad = new SketchPadView( this, null );
    	m_sketchPad.setCallback( this );
    	mLine.removeAllViews();
    	mLine.addView( m_sketchPad );
    	m_sketchPad.setBkBitmap(mBitmap);
	}
	
	public void showToast(String text)
	{
		Toast.makeText( this.getBaseContext(), text, Toast.LENGTH_SHORT ).show();
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
		// Runs after the superclass teardown, which has already cancelled any registered tasks.
		BitmapUtil.setFree();
	}
	
	public String getStrokeFilePath()
	{
		// Builds a folder path under external storage and creates the folder with its parents when
		// it is absent, then appends a time-based file name.
		String m_strokeFilePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/sketchpad/";
		String m_strokeFileName = getStrokeFileName();
		File dir = new File( m_strokeFilePath );
		if( !dir.exists() )	dir.mkdirs();
		m_strokeFilePath += m_strokeFileName;
		return m_strokeFilePath;
	}
	
	public String getStrokeFileName()
	{
        Calendar c = Calendar.getInstance();   
        int  mYear  =  c.get(Calendar.YEAR);
        int  mMonth = c.get(Calendar.MONTH); 
        int  mDay = c.get(Calendar.DAY_OF_MONTH); 
        int  mHour = c.get(Calendar.HOUR);  
        int mMinuts  = c.get(Calendar.MINUTE);
        int  mSecond = c.get(Calendar.SECOND);   
        // Each field is padded to at least two digits and the year prints in full, so the name is
        // 14 digits followed by .png. The values are used exactly as Calendar returns them: MONTH
        // counts from zero and HOUR is the 12-hour field.
        String m_strokeFileName = String.format("%02d%02d%02d%02d%02d%02d.png",mYear,mMonth,mDay,mHour,mMinuts,mSecond );
        return m_strokeFileName;
	}
}
