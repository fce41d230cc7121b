/*
 * Shows one yes/no inspection field as a row holding a sort number, a label, a tappable
 * normal/abnormal flag and an optional collapsible detail text. It is bound either from a plan
 * JSON object through initField or from plain values through the setContent overloads, and each
 * path installs its own click handler on the flag. On the initField path a tap must first pass the
 * listener's order check, then any required photo and then any required scan, before the state
 * toggles. A photo or scan is launched with the row position as the request code and the view tag
 * set to "image" or "scan"; once the caller stores the result through setImageId or
 * setScanComment, the next tap toggles.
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

public class EquipBoolLayout extends LinearLayout {

    private TextView mTvColName;
    private TextView mTvDetail;
    private ImageView mIvBool;
    /**
     * True means the normal state; it drives both the selected state and the background drawable
     * of the flag.
     */
    private boolean mChecked = false;
    /**
     * Value reported by getContent and tested by isNull: after a toggle or a setContent call it is
     * one of the two state strings, but initField may leave a raw default value here.
     */
    private String mContent;
    private long paramId;//从计划获取
    private String pmpKey;//从计划获取
    private ImageView mIvArrow;
    private String fieldType;//类型
    private String isRequired;
    private int position;
    private int sort;//排序号
    /**
     * A value of 1 means a photo must exist in imageId before the flag can toggle.
     */
    private int isImage;
    /**
     * A value of 1 means a scan result must exist in scanComment before the flag can toggle.
     */
    private int isScan;
    /**
     * Set only by the click handler that initField installs, so rows bound through setContent
     * never report a change.
     */
    private boolean mHasChange = false;// 标识内容是否已经改变

    private FieldLayoutListener mListener;
    /**
     * An empty string means the photo or scan is not done yet; only the setters below fill these
     * in.
     */
    private String imageId = "";
    private String scanComment = "";// 二维码扫描结果
    private Context mContext;
    private Activity mActivity;
    private TextView mTvSort;

    /**
     * Each constructor casts the context to Activity, so inflating this view with a non-Activity
     * context throws ClassCastException.
     */
    public EquipBoolLayout(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
    }

    public EquipBoolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mActivity = (Activity) context;
    }

    @SuppressLint("NewApi")
    public EquipBoolLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mActivity = (Activity) context;
    }

    /**
     * The host uses this to enforce fill-in order: a false return blocks the tap entirely.
     */
    public interface FieldLayoutListener {
        /**
         * 字段点击事件监听
         *
         * @param sort       该字段的排序用于判断，假设该字段排序号为2，那么只要满足sort-1号或以下排序字段不为空，即激活点击功能。
         * @param filedType  字段类型，可更新点击事件监听里处理不同逻辑
         * @param selePosition 用于定位该字段LISTVIEW的位置，然后拍照更新UI的时候用到，然后返回给该位置。
         * @return 返回true为成功激活该字段点击功能，false则不激活。
         */
        boolean OnFieldLayoutClicked(int sort, String filedType, int selePosition);
    }

    public void setFieldLayoutListener(FieldLayoutListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 初始化基础信息
     *
     * @param plan      计划获得的数据
     * @param fieldType 该字段的类型
     * @param position  该字段的定位
     */
    public void initField(JSONObject plan, String fieldType, final int position) {
        // With a null or empty plan nothing is bound, so the child views stay unresolved and later
        // getters that read them would fail.
        if (plan == null || plan.length() <= 0)
            return;
        this.paramId = plan.optLong("paramId");
        this.pmpKey = plan.optString("pmpKey");
        this.isImage = plan.optInt("photograph");
        this.isScan = plan.optInt("scan");
        this.sort = plan.optInt("sort");
        this.fieldType = fieldType;
        this.position = position;

        String colName = plan.optString("colName");

        String resultValue = plan.optString("defaultValue");
        // Assumes the layout children (tv, tvSort, ivBool, tvDetail, ivArrow) are already inflated
        // into this view.
        mTvColName = (TextView) findViewById(R.id.tv);

        //sort
        mTvSort = (TextView) findViewById(R.id.tvSort);
        // For example, a sort of 3 shows as "3.".
        mTvSort.setText(sort + ".");

        mIvBool = (ImageView) findViewById(R.id.ivBool);

        // get resultvalue：1, 0.   actually:正常， 异常
        mContent = "1".equals(resultValue) ? mContext.getString(R.string.equip_nomal)
                : ("0".equals(resultValue) ? mContext.getString(R.string.equip_abnomal) :
                resultValue);
        // For "abc" the row is unchecked and shows the abnormal flag, yet getContent still returns
        // "abc" until the first toggle.
        mChecked = "1".equals(resultValue) || mContext.getString(R.string.equip_nomal).equals
                (resultValue);
        mIvBool.setBackgroundResource(mChecked ? R.drawable.equipment_nomal_flag : R.drawable
                .equipment_abnormal_flag);
        mIvBool.setSelected(mChecked);
        mIvBool.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 看是否需要接受监听事件，如果需要看上一条是否做了
                if (mListener != null) {
                    // A false return shows a short toast and ends the tap without any photo, scan
                    // or toggle.
                    if (!mListener.OnFieldLayoutClicked(sort, EquipBoolLayout.this.fieldType,
                            EquipBoolLayout.this.position)) {
                        // 上一条还没做
                        Toast.makeText(mContext, "上一条还没做，先做上一条", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }

                // 看是否需要拍照
                if (isImage == 1) {

                    Log.i("需要拍照");
                    if (TextUtils.isEmpty(imageId)) {
                        Log.i("还没拍照");
                        setTag("image");
                        Intent intent = new Intent(mContext, QPIMediaActivity.class);
                        intent.putExtra("hideVideo", true);
                        intent.putExtra("hideVoice", true);

                        mActivity.startActivityForResult(intent, EquipBoolLayout.this.position);
                        return;
                    } else {
                        Log.i("已经拍照");
                    }
                }
                // 看是否需要扫码
                if (isScan == 1) {
                    Log.i("需要扫码");
                    if (TextUtils.isEmpty(scanComment)) {
                        Log.i("还没扫码");
                        setTag("scan");
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        mActivity.startActivityForResult(intent, EquipBoolLayout.this.position);
                        return;
                    } else {
                        Log.i("已经扫码");
                    }
                }

                mHasChange = true;

                // Reaching this point means every gate passed, so the tap flips the state and sets
                // mContent to the matching state string.
                mChecked = !mChecked;
                mIvBool.setSelected(mChecked);
                if (mChecked) {
                    mContent = mContext.getResources().getString(R.string
                            .equip_nomal);
                    mIvBool.setBackgroundResource(R.drawable.equipment_nomal_flag);
                } else {
                    mContent = mContext.getResources().getString(R.string
                            .equip_abnomal);
                    mIvBool.setBackgroundResource(R.drawable.equipment_abnormal_flag);
                }
            }

        });

        mTvColName.setText(colName);
        mTvDetail = (TextView) findViewById(R.id.tvDetail);
        mTvDetail.setText(plan.optString("detail"));
        mIvArrow = (ImageView) findViewById(R.id.ivArrow);
        // The arrow appears only when there is detail text to expand.
        if (PublicFunctions.isStringNullOrEmpty(mTvDetail.getText().toString())) {
            mIvArrow.setVisibility(View.GONE);
        } else {
            mIvArrow.setVisibility(View.VISIBLE);
        }
        mIvArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The arrow swaps between the down and up drawables to match whether the detail
                // text is visible.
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

    public void setContent(String colName, String titName, String
            contentValue) {
        // Each shorter overload fills in defaults, a paramId of -1 and a pmpKey of "", and ends in
        // the five-argument form.
        setContent(colName, titName, contentValue, -1);
    }

    public void setContent(String colName, String titName, String
            contentValue, long paramId) {
        setContent(colName, titName, contentValue, paramId, "");
    }

    public void setContent(String colName, String titName,
                           final String resultValue, long paramId, String pmpKey) {
        // This path rebinds only the label and the flag. It ignores titName and leaves sort,
        // detail, photo and scan settings untouched.
        mTvColName = (TextView) findViewById(R.id.tv);
        mIvBool = (ImageView) findViewById(R.id.ivBool);
        // Also accepts the "yes" string: "1", the normal string or the yes string all give
        // checked, and anything else, including null, gives unchecked.
        mChecked = "1".equals(resultValue) || mContext.getString(R.string.equip_nomal).equals
                (resultValue) || mContext.getString(R.string.yes).equals
                (resultValue);
        // Unlike initField, mContent here is always one of the two state strings, never the raw
        // input.
        mContent = mChecked ? mContext.getString(R.string.equip_nomal) : mContext
                .getString(R.string.equip_abnomal);
        mIvBool.setBackgroundResource(mChecked ? R.drawable.equipment_nomal_flag : R.drawable
                .equipment_abnormal_flag);
        mIvBool.setSelected(mChecked);
        mIvBool.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler skips the listener, photo and scan gates and does not set
                // mHasChange.
                mChecked = !mChecked;
                mIvBool.setSelected(mChecked);
                if (mChecked) {
                    mContent = mContext.getResources().getString(R.string
                            .equip_nomal);
                    mIvBool.setBackgroundResource(R.drawable.equipment_nomal_flag);
                } else {
                    mContent = mContext.getResources().getString(R.string
                            .equip_abnomal);
                    mIvBool.setBackgroundResource(R.drawable.equipment_abnormal_flag);
                }
            }

        });
        mTvColName.setText(colName);
        this.paramId = paramId;
        this.pmpKey = pmpKey;
    }

    public void setContent(String value) {
        setContent(value, -1);
    }

    public void setContent(String value, long paramId) {
        // The single value becomes the column label and the result value is empty, so the flag
        // starts in the abnormal state.
        setContent(value, "", "", paramId);
    }

    public String getText() {
        // Returns the label text, not the normal/abnormal value; that value comes from getContent.
        return mTvColName.getText().toString();
    }

    public String getContent() {
        return mContent;
    }

    public String getDetail() {
        // Reads tvDetail, which only initField binds.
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
     * This is also true before any init, while mContent is still null.
     */
    public boolean isNull() {
        return PublicFunctions.isStringNullOrEmpty(mContent);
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

    public boolean isHasChange() {
        return mHasChange;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        // The caller sets this after a photo result; a non-empty id lets the next tap move past
        // the photo gate.
        this.imageId = imageId;
    }

    public String getScanComment() {
        return scanComment;
    }

    public void setScanComment(String scanComment) {
        // The caller sets this after a scan result; a non-empty value lets the next tap move past
        // the scan gate.
        this.scanComment = scanComment;
    }
}
