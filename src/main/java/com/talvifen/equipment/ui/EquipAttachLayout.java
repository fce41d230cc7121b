/*
 * A row view for one inspection field, which can require a photo, a barcode scan or both before
 * the field counts as done. initField reads the field's JSON and wires up the photo icon and the
 * detail arrow. Each tap on the icon first asks the FieldLayoutListener whether earlier items are
 * finished. It then launches the photo screen if no imageId is set yet, otherwise the scanner if
 * no scanComment is set yet, and marks the row changed only when both are satisfied. Launches go
 * through the host activity with this row's position as request code, and the photo id and scan
 * text reach the row only through setImageId and setScanComment. The context given to any
 * constructor must be an Activity.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.Log;

import org.json.JSONObject;

public class EquipAttachLayout extends LinearLayout {
    private TextView mTvColName, mTvSort, mTvDetail;
    private ImageView mIvphoto, mIvArrow;
    private String mContent;
    private long paramId;
    private String pmpKey;
    private FieldLayoutListener mListener;
    /**
     * From the JSON "sort" value; passed to the listener so it can check ordering against earlier
     * items.
     */
    private int sort;
    /**
     * Index of this row, used as the request code for both the photo and the scan launches.
     */
    private int position;

    private String locationName;

    /**
     * 属于外部规则还是内部规则
     */
    private String fieldType;

    /**
     * 是否拍照
     */
    private int isImage;

    /**
     * 1 means the field needs a barcode scan; any other value skips that step.
     */
    private int isScan;

    /**
     * 是否必填
     */
    private String isRequired;

    private Context mContext;

    private Activity mActivity;

    /**
     * 默认是false
     * 就是要拍了照才能提交
     */
    private boolean isComera = false;

    /**
     * Becomes true only when a tap passes the order check and every required capture is already
     * present.
     */
    private boolean mHasChange = false;

    /**
     * Empty means no photo yet, so a tap opens the photo screen instead of marking the row
     * changed.
     */
    private String imageId = "";
    private String scanComment = "";

    public EquipAttachLayout(Context context) {
        super(context);
        mContext = context;
        // The cast throws ClassCastException unless the context is an Activity, which this row
        // needs in order to start screens for a result.
        mActivity = (Activity) context;
    }

    public EquipAttachLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mActivity = (Activity) context;
    }

    @SuppressLint("NewApi")
    public EquipAttachLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mActivity = (Activity) context;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * 设置监听事件
     *
     * @param l
     */
    public void setFieldLayoutListener(FieldLayoutListener l) {
        mListener = l;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 初始化要处理的东西
     *
     * @param field     字段的JSONObject
     * @param fieldType 字段类型
     */
    public void initField(JSONObject field, String fieldType, int position) {
        // A null or empty JSON object leaves every field at its default and attaches no listeners.
        if (field != null && field.length() > 0) {
            // The opt calls supply 0 or "" for missing keys, so a field without "photograph" or
            // "scan" needs neither capture.
            paramId = field.optLong("paramId");
            pmpKey = field.optString("pmpKey");
            isImage = field.optInt("photograph");
            isScan = field.optInt("scan");
            sort = field.optInt("sort");
            this.fieldType = fieldType;
            this.position = position;
            String colName = field.optString("colName");
            String content = field.optString("defaultValue");
            mTvColName = (TextView) findViewById(R.id.tv);
            mTvSort = (TextView) findViewById(R.id.tvSort);
            mIvphoto = (ImageView) findViewById(R.id.ivphoto);
            mContent = content;
            mIvphoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // 检查上一条是否已经填写
                        if (!mListener.OnFieldLayoutClicked(sort, EquipAttachLayout.this.fieldType,
                                position)) {
                            Toast.makeText(mContext, "上一条还没做，先做上一条", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The photo comes before the scan. For photograph 1 and scan 1, the first tap
                    // opens the photo screen, the tap after imageId is set opens the scanner, and
                    // the tap after scanComment is set marks the row changed.
                    if (isImage == 1) {
                        Log.i("需要拍照");
                        if (TextUtils.isEmpty(imageId)) {
                            Log.i("还没拍照");
                            // Both launches use position as request code, so this tag is the only
                            // record on the row of which kind of screen was started.
                            EquipAttachLayout.this.setTag("image");
                            Intent intent = new Intent(mContext, QPIMediaActivity.class);
                            intent.putExtra("hideVideo", true);
                            intent.putExtra("hideVoice", true);
                            if (!PublicFunctions.isStringNullOrEmpty(locationName)) {
                                intent.putExtra("locationName", locationName);
                            }
                            // The result goes to the host activity's onActivityResult, not to this
                            // view.
                            mActivity.startActivityForResult(intent, position);
                            return;
                        } else {
                            Log.i("已经拍照");
                        }
                    }
                    if (isScan == 1) {
                        Log.i("需要扫码");
                        if (TextUtils.isEmpty(scanComment)) {
                            Log.i("还没扫码");
                            EquipAttachLayout.this.setTag("scan");
                            Intent intent = new Intent(mContext, CaptureActivity.class);
                            mActivity.startActivityForResult(intent, position);
                            return;
                        } else {
                            Log.i("已经扫码");
                        }
                    }
                    mHasChange = true;
                }
            });
            mTvColName.setText(colName);
            mTvDetail = (TextView) findViewById(R.id.tvDetail);
            mTvDetail.setText(field.optString("detail"));
            mIvArrow = (ImageView) findViewById(R.id.ivArrow);
            // The expand arrow shows only when the field has detail text.
            if (PublicFunctions.isStringNullOrEmpty(mTvDetail.getText().toString())) {
                mIvArrow.setVisibility(View.GONE);
            } else {
                mIvArrow.setVisibility(View.VISIBLE);
            }
            mIvArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each arrow tap toggles the detail text and swaps the arrow icon between down
                    // and up.
                    if (mTvDetail.getVisibility() == View.VISIBLE) {
                        mTvDetail.setVisibility(View.GONE);
                        mIvArrow.setBackgroundResource(R.drawable.arrow_down2);
                    } else {
                        mTvDetail.setVisibility(View.VISIBLE);
                        mIvArrow.setBackgroundResource(R.drawable.arrow_up2);
                    }
                }
            });
        }
    }

    /**
     * 设置项目内容与具体内容
     *
     * @param matterName 项目
     * @param content    具体内容
     */
    public void setContent(String matterName, String detail, String content) {
        // These overloads fill in -1 for paramId and "" for pmpKey; the shorter ones also pass ""
        // for detail and content.
        setContent(matterName, detail, content, -1);
    }

    public void setContent(String matterName, String detail, String content, long paramId) {
        setContent(matterName, detail, content, paramId, "");
    }

    /**
     * Looks up the title and photo views itself, so it works without initField. It leaves sort,
     * position, isImage, isScan and the detail view unset.
     */
    public void setContent(String matterName, String detail, String content, long paramId,
                           String pmpKey) {
        mTvColName = (TextView) findViewById(R.id.tv);
        mIvphoto = (ImageView) findViewById(R.id.ivphoto);
        this.mContent = content;
        mIvphoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, QPIMediaActivity.class);
                intent.putExtra("hideVideo", true);
                intent.putExtra("hideVoice", true);
                if (!PublicFunctions.isStringNullOrEmpty(locationName)) {
                    intent.putExtra("locationName", locationName);
                }
            }
        });
        mTvColName.setText(matterName);
        this.paramId = paramId;
        this.pmpKey = pmpKey;
    }

    /**
     * 设置项目
     *
     * @param matterName 项目
     */
    public void setContent(String matterName) {
        setContent(matterName, -1);
    }

    public void setContent(String matterName, long paramId) {
        setContent(matterName, "", "", paramId);
    }

    /**
     * mTvColName is looked up only in initField or setContent, so one of them must run first.
     */
    public String getText() {
        return mTvColName.getText().toString();
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Only initField looks up the detail view, so this needs initField to have run.
     */
    public String getDetail() {
        return mTvDetail.getText().toString();
    }

    public void setParamId(long paramId) {
        this.paramId = paramId;
    }

    public long getParamId() {
        return paramId;
    }

    public String getPmpKey() {
        return pmpKey;
    }

    /**
     * 判断是否为未拍照的必填项
     */
    public boolean isNull() {
        // True only when isRequired equals "Y" and the flag set through isComera(boolean) is still
        // false; it does not look at imageId. For example, "Y" with the flag false gives true,
        // while a null isRequired gives false.
        boolean flag = true;
        if (isComera || !"Y".equals(isRequired)) {
            flag = false;
        }
        return flag;
    }

    /**
     * 获得字段类型
     */
    public String getType() {
        return fieldType;
    }

    /**
     * 设置字段类型
     */
    public void setType(String oitem) {
        this.fieldType = oitem;
    }

    /**
     * 设置是否拍照了
     */
    public void isComera(boolean isComera) {
        // Sets the photo flag that isNull reads.
        this.isComera = isComera;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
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

    /**
     * Reports whether any tap has passed all the checks; nothing in this class resets it.
     */
    public boolean isHasChange() {
        return mHasChange;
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

    /**
     * Consulted on each photo-icon tap before anything else. Returning false shows the
     * previous-item toast and ignores the tap.
     */
    public interface FieldLayoutListener {
        // 当前sort，当前类型，当前position
        public boolean OnFieldLayoutClicked(int currentSort, String currentFieldType,
                                            int currentPos);
    }

}
