/*
 * Lists the inspection rules of one check point for the logged-in user, with the most recently
 * worked rules first, and opens a rule's form list on tap. onCreate reads the check point id from
 * the "param" extra, looks up the check point name synchronously for the title, and then wires an
 * adapter over the shared list field. Each onResume starts an AsyncTask whose background query
 * joins the rules with the latest task time per rule. onPostExecute empties the list, refills it
 * from the cursor through setJavaBean and tells the adapter to redraw.
 */
package com.talvifen.equipment.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.EquipAddrRuleInfor;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

import java.util.ArrayList;
import java.util.List;

public class EquipAddrRuleListActivity extends BaseFlingActivity implements
        SyncMessageDistribution.OnSyncMessageReceivedListener {

    private ListView listview = null;

    private BaseAdapter adapter = null;

    private List<EquipAddrRuleInfor> list = null;

    /**
     * Check point id from the launching intent; it filters both the title lookup and the rule
     * query.
     */
    private String param = null;

    /**
     * Stays null when no matching check point row is found, and the title then shows empty.
     */
    private String chekPointName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_detail_layout);

        param = (String) getIntent().getSerializableExtra("param");

        // Must run before initView, which copies chekPointName into the title.
        getNameByPointId(param);

        initView();

        // Created after initView but before the adapter is attached, so getCount sees an empty
        // list until the first query finishes.
        list = new ArrayList<EquipAddrRuleInfor>();

        adapter = new EquipAddrRuleAdapter(this);
        listview.setAdapter(adapter);
        listview.setDivider(this.getResources().getDrawable(R.color.darker_gray));
        listview.setDividerHeight(1);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads the row straight from list by position, the same index the adapter used to
                // draw it.
                EquipAddrRuleInfor equip = list.get(position);
                Intent intent = new Intent();
                intent.setClass(EquipAddrRuleListActivity.this, EquipmentFormListActivity.class);
                // The rule id is sent with "@05" appended, so rule "R3" goes out as "R3@05".
                intent.putExtra("param", equip.getRuleId() + "@05");
                startActivity(intent);
            }

        });

    }

    private void initView() {
        TextView textview = (TextView) findViewById(R.id.tvTitle);
        textview.setText(chekPointName);
        Button btn = (Button) findViewById(R.id.btnRight);
        btn.setVisibility(View.INVISIBLE);
        listview = (ListView) findViewById(R.id.listview);
    }

    private void refreshData() {
        AddrRuleTask task = new AddrRuleTask();
        // A fresh task is built for each refresh because an AsyncTask instance can be executed
        // only once.
        task.execute();
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume brings the last-operation times up to date when the user comes
        // back from another screen.
        refreshData();
    }

    protected class AddrRuleTask extends AsyncTask<Void, Void, Cursor> {

        /**
         * Looked up when the task is constructed on the UI thread, then reused in doInBackground.
         */
        ContentResolver contentResolver = getContentResolver();

        @Override
        protected Cursor doInBackground(Void... params) {
            // Values are quoted into the text; for userId "u1" and param "p7" it reads ar.userId
            // ='u1'  AND ar.checkPointId ='p7'.
            String where = "ar." + "userId" + " ='"
                    + QPIApplication.getString("userId", "")
                    + "'  AND ar." + "checkPointId" + " ='" + param
                    + "'";
            // Every rule column, plus the latest operation time from the joined subquery.
            String[] columns = new String[]{"ar.*",
                    "et.finalOperateTime"};
            // the provider takes the joined table expression as its only selection argument
            StringBuilder tables = new StringBuilder();
            // The subquery groups equipment_task by ruleId and keeps the row whose
            // finalOperateTime equals the group maximum. Because the join is an inner join, a rule
            // with no task row has no match.
            tables.append("equipaddr_ruleinfor").append(" ").append("ar")
                    .append(" INNER JOIN ").append(" ( SELECT ").append(
                    "ruleId").append(
                    ",finalOperateTime").append(
                    " FROM ").append("equipment_task").append(
                    " GROUP BY ruleId").append(
                    " having ").append("finalOperateTime")
                    .append(" =max(finalOperateTime").append(
                    ")) ").append("et ").append(" ON ").append(
                    "ar.ruleId").append(" = ")
                    .append("et.ruleId");
            String orderby = "et.finalOperateTime desc ";
            // Despite its name, this variable holds the joined table expression, which goes out as
            // the selection argument.
            String groupBy = tables.toString();
            Cursor cursor = contentResolver.query(QPIPhoneProvider.EQUIPMENT_TASK_ADDRRULE_URI,
                    columns, where, new String[]{groupBy}, orderby);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // removeAll with itself empties the list in place, keeping the same object that the
            // adapter and the click handler read.
            if (list == null) {
                list = new ArrayList<EquipAddrRuleInfor>();
            } else {
                list.removeAll(list);
            }
            setJavaBean(result);
            // The redraw comes only after the refill, so the list view never counts stale rows.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's four text views so that recycled rows skip findViewById.
     */
    private final class EquipmentHolder {
        TextView ruleId, ruleName, frequency, dealTime;
    }

    protected class EquipAddrRuleAdapter extends BaseAdapter {

        private LayoutInflater flater;

        EquipAddrRuleAdapter(Context context) {
            flater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Guards against a null list by showing no rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; getView and the click handler read rows from list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EquipmentHolder holder = null;
            // A null convertView means a new row must be inflated; otherwise the holder stored in
            // the row's tag is reused.
            if (convertView == null) {
                holder = new EquipmentHolder();
                convertView = flater.inflate(R.layout.equipment_index_element,
                        null);
                holder.ruleId = (TextView) convertView
                        .findViewById(R.id.id);
                holder.ruleName = (TextView) convertView
                        .findViewById(R.id.sys_name);
                holder.frequency = (TextView) convertView
                        .findViewById(R.id.equip_location);
                holder.dealTime = (TextView) convertView
                        .findViewById(R.id.deal_time);
                convertView.setTag(holder);
            } else {
                holder = (EquipmentHolder) convertView.getTag();
            }
            EquipAddrRuleInfor equip = list.get(position);

            holder.ruleId.setText(equip.getRuleId());
            holder.ruleName.setText(equip.getRuleName());

            String fre = equip.getFrequency();//1:日  2:小时  3:月  其他:周
            // An empty or null code leaves the cell blank before the mapping applies.
            if (PublicFunctions.isStringNullOrEmpty(fre)) {
                holder.frequency.setText("");
            } else if ("1".equals(fre)) {
                holder.frequency.setText(getResources().getString(R.string.an_day));
            } else if ("2".equals(fre)) {
                holder.frequency.setText(getResources().getString(R.string.an_hour));
            } else if ("3".equals(fre)) {
                holder.frequency.setText(getResources().getString(R.string.an_month));
            } else {
                holder.frequency.setText(getResources().getString(R.string.an_week));
            }

            if (PublicFunctions.isStringNullOrEmpty(equip.getDealTime())) {
                holder.dealTime.setText("");
            } else {
                String strTime = equip.getDealTime();//传入最后一次更新的时间
                // The raw stored time goes to EquipmentInspectActivity.isTodayTime, and the string
                // it returns is shown as is.
                String today = EquipmentInspectActivity.isTodayTime(strTime);
                holder.dealTime.setText(today);
            }
            return convertView;
        }

    }

    private void setJavaBean(Cursor cur) {

        EquipAddrRuleInfor equipaddrruleinfor;
        // A null cursor adds nothing, so the list stays empty after onPostExecute cleared it.
        if (cur != null) {
            // On an empty cursor isAfterLast is already true, so the loop body never runs.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                equipaddrruleinfor = new EquipAddrRuleInfor();
                equipaddrruleinfor.setRuleId(cur.getString(cur
                        .getColumnIndex("ruleId")));
                equipaddrruleinfor.setRuleName(cur.getString(cur
                        .getColumnIndex("ruleName")));

                // The finalOperateTime column from the join becomes the row's deal time.
                equipaddrruleinfor.setDealTime(cur.getString(cur
                        .getColumnIndex("finalOperateTime")));

                equipaddrruleinfor.setFrequency(cur.getString(cur
                        .getColumnIndex("frequency")));

                list.add(equipaddrruleinfor);
                cur.moveToNext();
            }
            // Closed here after reading, because onPostExecute hands the cursor over and keeps no
            // reference to it.
            cur.close();
        }
    }


    /**
     * Runs a blocking query on the UI thread during onCreate. Only the first matching row's
     * checkPointName is used, and when no row matches the name stays null.
     */
    private void getNameByPointId(String param) {
        String locationSelection = "checkPointId" +
                " ='" + param
                + "' AND " + "userId" + " ='" + QPIApplication.getString("userId", "") + "' ";
        Cursor locationCursor = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_ADDR_RULE_URI,
                null, locationSelection, null, null);
        if (locationCursor != null) {
            locationCursor.moveToFirst();
            if (locationCursor.getCount() != 0) {
                chekPointName = locationCursor.getString(
                        locationCursor.getColumnIndex("checkPointName"));
            }
            locationCursor.close();
        }
    }


    /**
     * Sync messages delivered through this listener cause no action on this screen.
     */
    @Override
    public void handleMessage(int what, String infomation, Object postData) {

    }

}
