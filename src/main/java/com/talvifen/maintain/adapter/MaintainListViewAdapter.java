/*
 * Binds rows of a repair-order cursor into the shared task-list item layout. It hides the
 * inspection-only parts and shows the repair fields: category name, submit date, upload status,
 * repair and device codes, emergency level, description, location and contact. The constructor
 * reads emergency degrees from the content provider once and keeps only the one named "紧急".
 * bindView colours that level's name when a row carries it. The adapter starts with no cursor, so
 * rows appear only after one is supplied, and each bound row gets a RepairOrder built from the
 * cursor as its tag.
 */
package com.talvifen.maintain.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.EmergencyDegree;
import com.talvifen.model.RepairOrder;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;

import java.util.HashMap;

public class MaintainListViewAdapter extends CursorAdapter {

    private String mUserId;

    /**
     * Holds at most one entry, keyed by the detail name "紧急"; bindView only tests whether a name
     * is in it.
     */
    HashMap<String, EmergencyDegree> emergencyDegrees = new HashMap<>();

    private LayoutInflater inflater = null;
    private Context context;

    public MaintainListViewAdapter(Context c) {
        // Starts with no cursor; the true flag asks CursorAdapter to requery when the cursor's
        // content changes.
        super(c, null, true);
        context = c;

        mUserId = QPIApplication.getString("userId", "");

        Cursor ac = context.getContentResolver().query(QPIPhoneProvider.EMERGENCY_DEGREE_URI, null, null, null, null);
        if (null != ac) {
            // Moving to -1 first lets the moveToNext loop begin at the first row.
            ac.moveToPosition(-1);
            while (ac.moveToNext()) {
                EmergencyDegree emergencyDegree = new EmergencyDegree();
                emergencyDegree.setDetailId(ac.getString(ac.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_ID)));
                emergencyDegree.setDetailName(ac.getString(ac.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_NAME)));
                // Only the degree with this name is kept, so no other degree is highlighted.
                if ("紧急".equals(emergencyDegree.getDetailName())) {
                    emergencyDegrees.put(emergencyDegree.getDetailName(), emergencyDegree);
                }
            }

            // Closed right after reading, because the degrees needed are already copied into the
            // map.
            ac.close();
        }
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        // 顶端 这条维修单的名字
        TextView idOrName = (TextView) view.findViewById(R.id.tv_task_list_item_QPINumber);
        // The cursor is expected to carry every column read in bindView; getColumnIndex gives -1
        // for an absent one.
        idOrName.setText(cursor.getString(cursor.getColumnIndex("cateName")));
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.homepage_title_textsize);
        idOrName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.findViewById(R.id.view_maintain_status).setVisibility(View.VISIBLE);

        // Characters 5 to 9 of a "YYYY-MM-DD ..." value give "MM-DD"; a value shorter than 10
        // characters throws.
        String inspectTime = cursor.getString(cursor.getColumnIndex("submitDate")).substring(5, 10);
        TextView tvTime = (TextView) view
                .findViewById(R.id.tv_maintain_time);
        tvTime.setText(inspectTime);
        tvTime.setBackgroundResource(R.color.transparent);
        tvTime.setVisibility(View.VISIBLE);

        TextView tv_maintain_status = (TextView) view
                .findViewById(R.id.tv_maintain_status);
        int doHasRecordUpload = cursor.getInt(cursor
                .getColumnIndex("doHasRecordUpload"));
        int recordUploadStatus = cursor.getInt(cursor
                .getColumnIndex("status"));
        int doHasAttachUpload = cursor.getInt(cursor.getColumnIndex("doHasAttachUpload"));
        // A pending record upload is checked before attachments, so a row with both pending shows
        // the red not-uploaded state.
        if (recordUploadStatus == 1 || doHasRecordUpload == 1) {
            tv_maintain_status.setText(R.string.unupload);
            tv_maintain_status.setTextColor(context.getResources().getColor(R.color.red));
        } else if (doHasAttachUpload == 1) {
            tv_maintain_status.setText(R.string.unuploadAttach);
            tv_maintain_status.setTextColor(context.getResources().getColor(R.color.border_orange_text));
        } else {
            tv_maintain_status.setText(R.string.uploaded);
            tv_maintain_status.setTextColor(context.getResources().getColor(R.color.item_front_color));
        }
        view.findViewById(R.id.view_condition).setVisibility(View.GONE);
        tv_maintain_status.setVisibility(View.VISIBLE);
        view.findViewById(R.id.v_task_list_item_vertical_line_right).setVisibility(View.GONE);

        cursor.getString(cursor.getColumnIndex("repairOrderId"));
        TextView tvRepairCode = (TextView) view.findViewById(R.id.tvRepairCode);
        String repairCode = cursor.getString(cursor.getColumnIndex("repairOrderCode"));
        // A code equal to the localized unupload text is treated as no code and hidden.
        if (!PublicFunctions.isStringNullOrEmpty(repairCode) && !context.getString(R.string.unupload).equals(repairCode)) {
            tvRepairCode.setVisibility(View.VISIBLE);
            tvRepairCode.setText(context.getResources().getString(R.string.problem_trace_repairCode) + repairCode);
        } else {
            tvRepairCode.setVisibility(View.GONE);
        }

        View codeLayout = view.findViewById(R.id.codeLayout);
        TextView tvDeviceCode = (TextView) view.findViewById(R.id.tvDeviceCode);
        String deviceCode = cursor.getString(cursor.getColumnIndex("deviceCode"));
        if (PublicFunctions.isStringNullOrEmpty(deviceCode)) {
            codeLayout.setVisibility(View.GONE);
        } else {
            codeLayout.setVisibility(View.VISIBLE);
            tvDeviceCode.setText(context.getString(R.string.equipment_code_with_point) + deviceCode);
        }

        TextView tvEmergency = (TextView) view.findViewById(R.id.tvEmergency);
        String tvEmergencyText = cursor.getString(cursor.getColumnIndex("emergencyDegreeName"));
        if (PublicFunctions.isStringNullOrEmpty(tvEmergencyText)) {
            // An empty emergency name falls back to "一般", which is not in emergencyDegrees and so
            // stays uncoloured.
            tvEmergencyText = "一般";
        }
        tvEmergency.setVisibility(View.VISIBLE);
        tvEmergency.setText("紧急程度：" + tvEmergencyText);
        if (emergencyDegrees.containsKey(tvEmergencyText)) {
            ForegroundColorSpan foreSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.task_rectification));
            SpannableStringBuilder sp = new SpannableStringBuilder(tvEmergency.getText().toString());
            // The label "紧急程度：" is 5 characters long, so the span starts at 5; for "紧急" it covers
            // 5 to 7, which is only the level name.
            sp.setSpan(foreSpan, 5, 5 + tvEmergencyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvEmergency.setText(sp);
        }

        view.findViewById(R.id.view_task_list_item).setVisibility(View.GONE);
        view.findViewById(R.id.maintainLayout).setVisibility(View.VISIBLE);
        TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        TextView tvDetailLocation = (TextView) view.findViewById(R.id.tvDetailLocation);
        String desc = cursor.getString(cursor.getColumnIndex("taskDesc"));
        String location = cursor.getString(cursor.getColumnIndex("location"));
        if (PublicFunctions.isStringNullOrEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText("维修内容：" + desc);
        }

        if (PublicFunctions.isStringNullOrEmpty(location)) {
            tvDetailLocation.setVisibility(View.GONE);
        } else {
            tvDetailLocation.setVisibility(View.VISIBLE);
            tvDetailLocation.setText("维修地址：" + location);
        }

        TextView tvContactName = (TextView) view.findViewById(R.id.tv_contact_name);
        String contactName = cursor.getString(cursor.getColumnIndex("finder"));
        TextView tvContactPhone = (TextView) view.findViewById(R.id.tv_contact_phone);
        final String contactPhone = cursor.getString(cursor.getColumnIndex("conPhone"));
        // The contact block is hidden only when both the name and the phone are empty.
        if (PublicFunctions.isStringNullOrEmpty(contactName) && PublicFunctions.isStringNullOrEmpty(contactPhone)) {
            view.findViewById(R.id.view_contact).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.view_contact).setVisibility(View.VISIBLE);
            if (PublicFunctions.isStringNullOrEmpty(contactName)) {
                tvContactName.setVisibility(View.GONE);
            } else {
                tvContactName.setText(context.getResources().getString(R.string.problem_trace_contactName)
                        + contactName);
                tvContactName.setVisibility(View.VISIBLE);
            }
            if (!PublicFunctions.isStringNullOrEmpty(contactPhone)) {
                tvContactPhone.setText(contactPhone);
                tvContactPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicFunctions.doCallInDial(context, contactPhone);
                    }
                });
            } else {
                // Clearing the text and the listener matters because a recycled row may still show
                // the previous row's number and dial it.
                tvContactPhone.setText("");
                tvContactPhone.setOnClickListener(null);
            }
        }

        RepairOrder repairOrder = new RepairOrder();
        // Built on each bind, so the view's tag always matches the row it currently shows.
        repairOrder.initByCursor(cursor);
        view.setTag(repairOrder);
        view.findViewById(R.id.view_task).setVisibility(View.GONE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The inflater is created on first use and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View row = inflater.inflate(R.layout.main_task_list_item, parent, false);
        // 合格 / 整改 are the QPI rows' actions (bound by the QPI adapters only); a repair row has none
        row.findViewById(R.id.btn_task_list_item_qualified).setVisibility(View.GONE);
        row.findViewById(R.id.btn_task_list_item_rectification).setVisibility(View.GONE);
        return row;
    }
}
