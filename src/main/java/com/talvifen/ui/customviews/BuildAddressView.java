/*
 * A custom layout holding one tappable text cell per address level, two cells per row, which the
 * user fills by picking values in ChooseLocationActivity. A tap starts that chooser from the
 * hosting Activity with REQUEST_CODE_FOR_BUILDING, sending the hint labels, the values chosen so
 * far, the project id and a step number. The selected list is then applied through notifyViewInfo.
 * The filled cells can be read back as one readable address string, or as a comma-separated list
 * that keeps every position.
 */
package com.talvifen.ui.customviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.equipment.R;
import com.talvifen.ui.ChooseLocationActivity;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class BuildAddressView extends LinearLayout {
    private List<TextView> mBuildAddressEditTexts;
    private Activity mContext;
    /**
     * Cells per row; with the six default labels this gives three rows.
     */
    private static final int maxColumn = 2;
    private String mBuildAddress;
    public static final int REQUEST_CODE_FOR_BUILDING = 10000;
    private String mProjectId;
    private String[] buildAddressHint;
    /**
     * Values currently shown, in level order; its size limits how far ahead a tap may jump.
     */
    private ArrayList<String> chooseField = new ArrayList<String>();

    public BuildAddressView(Context context) {
        super(context);
        initView(context);
    }

    public BuildAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BuildAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity, since the click handler calls startActivityForResult on
        // it; any other context fails this cast.
        mContext = (Activity) context;
        mBuildAddressEditTexts = new ArrayList<TextView>();
        // The default labels are used only when initialize has not supplied its own.
        if (buildAddressHint == null) {
            buildAddressHint = new String[]{"院区", "街道", "楼栋", "单元", "楼层", "房间"};
        }
        int textSize = (int) getResources().getDimension(R.dimen.qpi_detail_textsize);
        int textColor = getResources().getColor(R.color.task_text_content_color);

        this.removeAllViews();
        mBuildAddressEditTexts.clear();
        mBuildAddress = "";
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayout = null;
        TextView textView;
        for (int i = 0; i < buildAddressHint.length; i++) {
            // Each even index starts a new horizontal row, padded on top after the first row, and
            // each odd index gets a " — " divider first, so the defaults form "院区 — 街道", "楼栋 — 单元"
            // and "楼层 — 房间".
            if (i % maxColumn == 0) {
                linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                if (i > 0) {
                    linearLayout.setPadding(0, (int) getResources().getDimension(R.dimen.homepage_padding_top), 0, 0);
                }
                addView(linearLayout);
            } else {
                linearLayout.addView(getDividerView());
            }
            textView = new TextView(mContext);
            textView.setOnClickListener(etListener);
            // Zero width with weight 1 splits each row evenly between its cells.
            textView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            textView.setHint(buildAddressHint[i]);
            textView.setSingleLine(true);
            textView.setBackgroundResource(R.drawable.shape_btn_round_orange_nor);
            textView.setMinHeight(PublicFunctions.dp2px(mContext, 36));
            // The index tag tells the click handler which level was tapped.
            textView.setTag(i);
            linearLayout.addView(textView);
            mBuildAddressEditTexts.add(textView);
        }
    }

    private View getDividerView() {
        TextView textView = new TextView(mContext);
        textView.setTextColor(getResources().getColor(android.R.color.black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.qpi_detail_textsize));
        textView.setText(" — ");
        return textView;
    }

    private OnClickListener etListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (PublicFunctions.isStringNullOrEmpty(mProjectId)) {
                Toast.makeText(mContext, "选择项目为空", Toast.LENGTH_SHORT).show();
            } else {
                int pos = (Integer) v.getTag();
                Intent intent = new Intent(mContext, ChooseLocationActivity.class);
                // The step is the tapped level plus one, capped at the number of chosen values and
                // raised to at least 1: with two values chosen, tapping index 4 gives step 2; with
                // none chosen, any tap gives step 1.
                int size = pos + 1;
                if (size >= chooseField.size()) {
                    size = chooseField.size();
                }
                intent.putExtra("STEP", size == 0 ? 1 : size);
                intent.putExtra("buildAddressHint", buildAddressHint);
                intent.putExtra("chooseField", chooseField);
                intent.putExtra("projectId", mProjectId);
                mContext.startActivityForResult(intent, REQUEST_CODE_FOR_BUILDING);
            }
        }
    };

    public void clearBuildAddressContent() {
        mBuildAddress = "";
        for (int i = 0; i < mBuildAddressEditTexts.size(); i++) {
            mBuildAddressEditTexts.get(i).setText("");
        }
    }

    public String getBuildAddressContent() {
        String temStr;
        String tem;
        mBuildAddress = "";
        for (int i = 0; i < mBuildAddressEditTexts.size(); i++) {
            temStr = mBuildAddressEditTexts.get(i).getText().toString();
            if (!PublicFunctions.isStringNullOrEmpty(temStr)) {
                // Suffixes are chosen by the label at the same index, so custom labels without
                // these texts get none; a value like "3" under "楼栋" becomes "3栋", while a value
                // whose last character isChinese accepts is kept as is.
                if ("楼栋".equals(buildAddressHint[i])) {
                    tem = temStr.substring(temStr.length() - 1);
                    if (!PublicFunctions.isChinese(tem)) {
                        temStr = temStr + "栋";
                    }
                } else if ("单元".equals(buildAddressHint[i])) {
                    tem = temStr.substring(temStr.length() - 1);
                    if (!PublicFunctions.isChinese(tem)) {
                        temStr = temStr + "单元";
                    }
                } else if ("楼层".equals(buildAddressHint[i])) {
                    tem = temStr.substring(temStr.length() - 1);
                    if (!PublicFunctions.isChinese(tem)) {
                        temStr = temStr + "楼";
                    }
                }
            }
            // Empty cells add nothing, and the parts are joined without separators.
            mBuildAddress = mBuildAddress + temStr;
        }
        return mBuildAddress;
    }

    public String getBuildAddressContentWithIndex() {
        String temStr;
        mBuildAddress = "";
        for (int i = 0; i < mBuildAddressEditTexts.size(); i++) {
            temStr = mBuildAddressEditTexts.get(i).getText().toString();
            // Every cell adds a slot even when empty, so values "A" and "B" in six cells give
            // "A,B,,,,".
            if (i > 0) {
                temStr = "," + temStr;
            }
            mBuildAddress = mBuildAddress + temStr;
        }
        return mBuildAddress;
    }

    public void notifyViewInfo(List<String> notifyList) {
        // A null or empty list leaves the current cells and choices untouched.
        if (notifyList != null && notifyList.size() > 0) {
            clearBuildAddressContent();
            chooseField.clear();
            chooseField.addAll(notifyList);
            for (int i = 0; i < mBuildAddressEditTexts.size(); i++) {
                // Cells past the end of the list are blanked; list entries beyond the cell count
                // are kept in chooseField but not shown.
                String fieldString = (i < chooseField.size()) ? chooseField.get(i) : "";
                mBuildAddressEditTexts.get(i).setText(fieldString);
            }
        }
    }

    /**
     * Replaces the labels and rebuilds every cell, discarding any text shown before.
     */
    public void initialize(String[] buildAddressHint, Context context) {
        this.buildAddressHint = buildAddressHint;
        initView(context);
    }

    public void setProjectId(String projectId) {
        mProjectId = projectId;
    }
}
