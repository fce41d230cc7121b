/*
 * Dispatches an equipment record to a follow-up person. It reads the EquipmentRecord passed in the
 * "equipEntity" extra and shows its current follow person, and FollowActivity can replace that
 * person. On confirm, a new record row is written to the provider in the background, and the
 * screen then moves to EquipmentFormListActivity and finishes. followId and the followName text
 * are the state that the picker updates and the insert reads.
 */
package com.talvifen.equipment.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.FollowActivity;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EquipmentSendOrderActivity extends BaseFlingActivity implements View.OnClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener {

    private String followId = null;
    //跟踪人
    private TextView followName = null;
    //确认派单
    private TextView confirmOrder = null;
    //记录情况
    private EditText equipSituation = null;
    //报修类型
    private TextView repairType = null;

    private EquipmentRecord equipEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equip_send_order_layout);
        // The extra must be present, because onCreate reads its follow fields at once and the
        // insert later reads its task, user and result fields.
        equipEntity = (EquipmentRecord) getIntent().getSerializableExtra("equipEntity");
        initData();

        followId = equipEntity.getFollowId();
        followName.setText(equipEntity.getFollowName());

    }

    private void initData() {

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.send_order_text);
        ((Button) findViewById(R.id.btnRight)).setVisibility(View.INVISIBLE);

        equipSituation = (EditText) findViewById(R.id.equip_record_situation);
        repairType = (TextView) findViewById(R.id.equip_repair_type_name);
        followName = (TextView) findViewById(R.id.equip_person_name);
        confirmOrder = (TextView) findViewById(R.id.equip_send_order);
    }

    //选择责任人
    public void onFollowPersonClicked(View v) {
        Intent intent = new Intent();
        intent.setClass(EquipmentSendOrderActivity.this, FollowActivity.class);
        intent.putExtra("followId", followId);
        intent.putExtra("followName", followName.getText().toString());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    private void submitRecord() {
        EquipSendOrderTask task = new EquipSendOrderTask();
        task.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK that carries a non-null user replaces the selection, so cancelling
        // keeps the previous person.
        if (resultCode == RESULT_OK) {
            if (1 == requestCode) {
                User user = (User) data.getSerializableExtra("user");
                if (user != null) {
                    followName.setText(user.getUserName());
                    followId = user.getUserId();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view starts a submit; clicks on other views are ignored.
        if (confirmOrder == v) {
            submitRecord();
        }
    }

    private class EquipSendOrderTask extends AsyncTask<Void, Void, Cursor> {

        public EquipSendOrderTask() {
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            // Every submit generates fresh recordId and receiptsId values, so confirming twice
            // inserts two separate rows.
            String recordId = PublicFunctions.getRandomUUID();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String submitTime = format.format(new Date());
            ContentValues values = new ContentValues();
            values.put("taskId", equipEntity.getTaskId());
            values.put("userId", equipEntity.getUserId());
            values.put("recordId", recordId);
            values.put("submitTime", submitTime);
            values.put("patrolStatus", "2");
            values.put("extendedResult", equipEntity.getExtendResult());
            values.put("receiptsId", PublicFunctions.getRandomUUID());
            values.put("userName", QPIApplication.getString("userName", ""));
            values.put("followId", followId);
            values.put("followName", followName.getText().toString());
            values.put("recordDetail", equipSituation.getText().toString());
            values.put("isSyncStatus", "0");

            // The insert's returned Uri is not checked, and doInBackground always returns null.
            getContentResolver().insert(QPIPhoneProvider.EQUIPMENT_RECORD_URI, values);
            return null;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            // The success toast and the navigation run after every insert call returns, with no
            // check of the result.
            Toast.makeText(EquipmentSendOrderActivity.this, getString(R.string.submit_successfully), Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setClass(EquipmentSendOrderActivity.this, EquipmentFormListActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void onRepairTypeClicked(View view) {

    }

    @Override
    public void handleMessage(int type, String tablename, Object obj) {
    }
}
