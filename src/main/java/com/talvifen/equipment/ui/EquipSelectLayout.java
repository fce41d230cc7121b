/*
 * A form row view shows a sort number, a label, a chosen value and a collapsible detail text, and
 * lets the user set the value from a pipe-separated option list or through a date dialog followed
 * by a time dialog. initField sets the row up from a JSON object and adds the listener check and
 * the photo and scan gates. The setContent overloads set up the same views from plain arguments
 * and skip those checks. The hosting Context must be an Activity, because the constructors cast it
 * and camera and scan screens are started through it with the row's position as request code. A
 * "select" row relaunches the photo or scan screen on each click until setImageId or
 * setScanComment stores a non-empty value.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.Log;

import java.util.Calendar;

import org.json.JSONObject;

public class EquipSelectLayout extends LinearLayout {

    /**
     * Each constructor sets both fields from the same context, so mActivity is that context cast
     * to Activity.
     */
    private Context mContext;
    private Activity mActivity;

    private TextView mTvText;
    private LinearLayout llTextAndSelect_layout;
    private ImageView mIvArrow;
    private LinearLayout mLlTextAndSelect;
    private TextView mTvContent;
    private TextView mTvDetail;
    private TextView mTvSort;
    private boolean mChecked = false;
    /**
     * Becomes true only when the user picks a value in a row set up by initField; the setContent
     * paths never set it.
     */
    private boolean mHasChange = false;

    private String fieldType;
    private String isRequired;
    private long paramId;
    private String pmpKey;
    // 是否要求拍照
    private int isImage;
    // 是否要求扫码
    private int isScan;
    /**
     * Starts as an empty string, so TextUtils.isEmpty treats the photo as not yet taken until
     * setImageId stores a value.
     */
    private String imageId = "";
    private String scanComment = "";
    private int sort;
    /**
     * Used as the request code for the camera and scan activities, so their results reach the
     * Activity's onActivityResult with this row's index.
     */
    private int position;

    /**
     * When set, it is asked before every click action in initField rows; if it returns false, the
     * click does nothing further.
     */
    private EquipBoolLayout.FieldLayoutListener mListener;

    public void setFieldLayoutListener(EquipBoolLayout.FieldLayoutListener listener){
        mListener = listener;
    }

    /**
     * Throws ClassCastException if the context is not an Activity, for example an application
     * context.
     */
    public EquipSelectLayout(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) mContext;
    }

    public EquipSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mActivity = (Activity) mContext;
    }

    @SuppressLint("NewApi")
    public EquipSelectLayout(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mActivity = (Activity) mContext;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The child views (tv, tvSort, tvContent, llTextAndSelect, tvDetail, ivArrow) must already be
     * in this layout, since they are looked up here and used at once. A null or empty object
     * returns before anything is set. Missing numeric keys read as 0 through optInt and optLong,
     * so photo and scan are off by default.
     */
    public void initField(JSONObject obj,String fieldType,final int position) {
        if (null == obj || obj.length() <= 0) {
            return;
        }
        paramId = obj.optLong("paramId");
        pmpKey = obj.optString("pmpKey");
        isImage = obj.optInt("photograph");
        isScan = obj.optInt("scan");
        sort = obj.optInt("sort");
        String isRequiredStr = obj.optString("isRequired");
        // Only the exact string "Y" marks the row as required, with a Boolean true tag; otherwise
        // isRequired stays null unless setIsRequired is called.
        if(null != isRequiredStr && isRequiredStr.equals("Y")){
            this.setTag(true);
            isRequired ="Y";
        }
        this.fieldType = fieldType;
        this.position = position;

        String colName = obj.optString("colName");
        final String defaultValue = obj.optString("defaultValue");
        String colContent = obj.optString("colContent");
        mTvText = (TextView) findViewById(R.id.tv);
        mTvSort = (TextView) findViewById(R.id.tvSort);
        // A sort of 3 is shown as "3.".
        mTvSort.setText(sort+".");
        mTvContent = (TextView) findViewById(R.id.tvContent);
        mLlTextAndSelect = (LinearLayout) findViewById(R.id.llTextAndSelect);
        mTvText.setText(colName);

        // A fieldType other than "select" or "time" gets no click handler on the row, but the
        // detail text and arrow below are still set up.
        if("select".equals(fieldType)){
            mTvContent.setText(defaultValue);
            // The argument is a regex, so the pipe is escaped: "A|B|C" gives three options and
            // "A|B|" gives two, because trailing empty parts are dropped. An empty colContent
            // gives one empty option.
            final String[] options = colContent.split("\\|");
            if (null != options && options.length > 0) {
                mLlTextAndSelect.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != mListener){
                            // The listener gets this row's sort, type and position; a false result
                            // means an earlier row is not done yet, so a toast is shown and
                            // nothing opens.
                            boolean isHandled = mListener.OnFieldLayoutClicked(sort,EquipSelectLayout.this.fieldType,EquipSelectLayout.this.position);
                            if(!isHandled){
                                Toast.makeText(mContext, "上一条还没做，先做上一条", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // The photo gate runs before the scan gate, and each launch returns at
                        // once. A row needing both therefore takes separate clicks: photo first,
                        // then scan, then the option dialog.
                        if(1 == isImage){
                            Log.i("需要拍照");
                            if(TextUtils.isEmpty(imageId)){
                                Log.i("还没拍照");
                                // Replaces any Boolean required tag with "image", so the tag shows
                                // which step was launched last.
                                EquipSelectLayout.this.setTag("image");
                                Intent camera = new Intent(mContext,
                                        QPIMediaActivity.class);
                                camera.putExtra("hideVideo", true);
                                camera.putExtra("hideVoice", true);
                                // Video and voice are hidden through extras, and position is used
                                // as request code.
                                mActivity.startActivityForResult(camera, position);
                                return;
                            }else{
                                Log.i("已经拍照");
                            }
                        }
                        if(1 == isScan){
                            Log.i("需要扫码");
                            if(TextUtils.isEmpty(scanComment)){
                                Log.i("还没扫码");
                                // Overwrites the tag with "scan" in the same way as the photo
                                // step.
                                EquipSelectLayout.this.setTag("scan");
                                Intent scan = new Intent(mContext,
                                        CaptureActivity.class);
                                mActivity.startActivityForResult(scan, position);
                                return;
                            }else{
                                Log.i("已经扫码");
                            }
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(R.string.back)
                                .setIcon(android.R.drawable.ic_dialog_info).setItems(options, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which is the index of the tapped item in the same
                                        // options array passed to setItems.
                                        mTvContent.setText(options[which]);
                                        mHasChange = true;
                                    }
                                });
                        // The cancel button has a null listener, so it only closes the dialog and
                        // leaves the value unchanged.
                        builder.setNegativeButton(R.string.cancel, null).create().show();
                    }
                });
            }
        }else if("time".equals(fieldType)){
            // Time rows start blank and ignore defaultValue.
            mTvContent.setText("");
            // The Calendar is read once here, so the dialog's starting date and the default hour
            // and minute come from when initField ran, not from the click.
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            mLlTextAndSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("sort:"+sort);
                    if(null != mListener){
                        boolean isHandled = mListener.OnFieldLayoutClicked(sort,EquipSelectLayout.this.fieldType,EquipSelectLayout.this.position);
                        if(!isHandled){
                            Log.i("上一条还没做，返回去做");
                            return;
                        }
                    }
                    PublicFunctions.showDatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        //设置标识
                        boolean mFired = true;

                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            if (mFired) {
                                mFired = false;
                                // DatePicker months start at zero, so one is added and both parts
                                // are padded: month 0 and day 5 become "-01-05".
                                final StringBuilder sb = new StringBuilder().append(year).append("-")
                                        .append(String.format("%02d", month + 1)).append("-").append(String.format("%02d", day));

                                // 获取时分的缺省参数
                                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                int minute = calendar.get(Calendar.MINUTE);
                                // The time dialog opens only after a date is set, so the stored
                                // value is never a date alone; it ends as "yyyy-MM-dd HH:mm:00".
                                PublicFunctions.showTimePickerDialog(mContext,new TimePickerDialog.OnTimeSetListener() {

                                    boolean isFirst = true;

                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int hourOfDay,
                                                          int minute) {
                                        // Same one-shot guard as mFired: a second onTimeSet call
                                        // on this listener would append to sb again.
                                        if(isFirst){
                                            isFirst = false;
                                            sb.append(" ");
                                            // Hour 9 and minute 5 add " 09:05:00", with seconds
                                            // fixed at zero.
                                            sb.append(String.format("%02d", hourOfDay));
                                            sb.append(":");
                                            sb.append(String.format("%02d", minute));
                                            sb.append(":00");
                                            mTvContent.setText(sb.toString());
                                            mHasChange = true;
                                        }
                                    }
                                },hour,minute);

                            }
                        }
                    }, year, month, day);
                }
            });
        }

        // Runs for every field type; the arrow is hidden when the detail text is empty and shown
        // otherwise.
        mTvDetail = (TextView) findViewById(R.id.tvDetail);
        mTvDetail.setText(obj.optString("detail"));
        mIvArrow = (ImageView) findViewById(R.id.ivArrow);
        if(PublicFunctions.isStringNullOrEmpty(mTvDetail.getText().toString())){
            mIvArrow.setVisibility(GONE);
        }else{
            mIvArrow.setVisibility(VISIBLE);
        }
        mIvArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow tap switches the detail between shown and hidden and swaps the arrow
                // drawable to match.
                if(mTvDetail.getVisibility()==View.VISIBLE){
                    mTvDetail.setVisibility(View.GONE);
                    mIvArrow.setBackgroundResource(R.drawable.arrow_down2);
                }else{
                    mTvDetail.setVisibility(View.VISIBLE);
                    mIvArrow.setBackgroundResource(R.drawable.arrow_up2);
                }
            }
        });
    }


    /**
     * Uses pId -1 and an empty key through the longer overloads.
     */
    public void setContent(String text,
                           final String content, String defaultValue) {
        setContent(text, content, defaultValue, -1l);
    }

    public void setContent(String text,
                           final String content, String defaultValue, long pId) {
        setContent(text, content, defaultValue, pId, "");
    }

    /**
     * Option-list setup without initField's checks: the click handler goes on
     * llTextAndSelect_layout, not llTextAndSelect, there is no listener check or photo or scan
     * gate, and mHasChange is not set. The content is split on pipes the same way as colContent.
     */
    public void setContent(String text,
                           final String content, String defaultValue, long pId,
                           String key) {
        mTvText = (TextView) findViewById(R.id.tv);
        mTvContent = (TextView) findViewById(R.id.tvContent);
        mLlTextAndSelect = (LinearLayout) findViewById(R.id.llTextAndSelect);
        llTextAndSelect_layout = (LinearLayout) findViewById(R.id.llTextAndSelect_layout);
        mTvText.setText(text);
        mTvContent.setText(defaultValue);
        paramId = pId;
        pmpKey = key;
        final String[] optionItems = content.split("\\|");
        if (null != optionItems && optionItems.length > 0) {
            llTextAndSelect_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(R.string.back)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setItems(optionItems, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mTvContent.setText(optionItems[which]);
                                }
                            });
                    builder.setNegativeButton(R.string.cancel, null).create().show();
                }
            });
        }
    }

    /**
     * Date-time setup with the same defaults (-1 and an empty key) as the option overloads.
     */
    public void setContent(String colContent) {
        setContent(colContent, -1l);
    }

    public void setContent(String colContent, long pId) {
        setContent(colContent, pId, "");
    }

    /**
     * Repeats initField's time flow without the listener check and without setting mHasChange. The
     * Calendar is read once here, so the defaults are fixed when this method runs.
     */
    public void setContent(String colContent, long pId,
                           String key) {
        mTvText = (TextView) findViewById(R.id.tv);
        mTvContent = (TextView) findViewById(R.id.tvContent);
        mLlTextAndSelect = (LinearLayout) findViewById(R.id.llTextAndSelect);
        mTvText.setText(colContent);
        mTvContent.setText("");
        paramId = pId;
        pmpKey = key;
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mLlTextAndSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunctions.showDatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    //设置标识
                    boolean mFired = true;

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        if (mFired) {
                            mFired = false;
                            final StringBuilder sb = new StringBuilder().append(year).append("-")
                                    .append(String.format("%02d", month + 1)).append("-").append(String.format("%02d", day));

                            // 获取时分的缺省参数
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            PublicFunctions.showTimePickerDialog(mContext,new TimePickerDialog.OnTimeSetListener() {

                                boolean isFirst = true;

                                @Override
                                public void onTimeSet(TimePicker timePicker, int hourOfDay,
                                                      int minute) {
                                    if(isFirst){
                                        isFirst = false;
                                        sb.append(" ");
                                        sb.append(String.format("%02d", hourOfDay));
                                        sb.append(":");
                                        sb.append(String.format("%02d", minute));
                                        sb.append(":00");

                                        // Shows the full "yyyy-MM-dd HH:mm:00" string built from
                                        // the date part and the time part.
                                        mTvContent.setText(sb.toString());
                                    }
                                }
                            },hour,minute);

                        }
                    }
                }, year, month, day);
            }
        });
    }

    public String getText() {
        // Returns the label text, not the chosen value; use getContent for that.
        return mTvText.getText().toString();
    }

    public String getContent() {
        return mTvContent.getText().toString();
    }

    public String getDetail() {
        // mTvDetail is assigned only in initField.
        return mTvDetail.getText().toString();
    }

    public void setParamId(long pid) {
        paramId = pid;
    }

    public long getParamId() {
        return paramId;
    }

    public String getPmpKey() {
        return pmpKey;
    }

    /**
     * True when no value is shown, for example a time row the user has not set yet.
     */
    public boolean isNull() {
        return PublicFunctions.isStringNullOrEmpty(mTvContent.getText()
                .toString());
    }

    public String getType() {
        return fieldType;
    }

    public void setType(String type) {
        this.fieldType = type;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(String type) {
        this.isRequired = type;
    }

    /**
     * Reports only changes made through initField's dialogs.
     */
    public boolean ismHasChange() {
        return mHasChange;
    }

    public int getIsImage() {
        return isImage;
    }

    public int getIsScan() {
        return isScan;
    }

    public int getSort() {
        return sort;
    }

    public int getPosition() {
        return position;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }


    public String getScanComment() {
        return scanComment;
    }

    public void setScanComment(String scanComment) {
        this.scanComment = scanComment;
    }
}
