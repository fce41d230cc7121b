/*
 * Walks the worker through a three-level house choice and shows the arrears of the chosen rooms.
 * Each of the block, unit and room rows starts a DataInterface request, and onSuccess tells the
 * replies apart by requestCode. Block and unit lists open a single-choice dialog through pick,
 * rooms open a multi-choice dialog through pickRooms, and the arrears reply is parsed by showBills
 * into mBills and the list adapter. Picking a block resets the unit and rooms, and picking a unit
 * resets the rooms, so a query never mixes rooms from an older block. Tapping a bill opens its
 * detail screen with that bill and mBillType.
 */
package com.obrevo.worker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.PropertyNeedPayInfoEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.MoneyFormatUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Property fees (home tile 4, and the "paymentFee" call of the web pages): the worker picks
 * block, unit and one or more rooms of the community (queryHouseCasCade, whose data rows carry
 * "block", "unit", or "room" and "id"), asks for their arrears, and opens a house's bill
 * (PropertyNeedPayInfoDetailActivity) to collect the fee. "缴费记录" opens the worker's records.
 */
public class PropertyMainActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private LinearLayout mAct_property_main_ll_back;
    private TextView mAct_property_main_tv_records;
    private TextView mAct_property_main_tv_community;
    private LinearLayout mAct_property_main_ll_block;
    private TextView mAct_property_main_tv_block;
    private LinearLayout mAct_property_main_ll_unit;
    private TextView mAct_property_main_tv_unit;
    private LinearLayout mAct_property_main_ll_room;
    private TextView mAct_property_main_tv_room;
    private Button mAct_property_main_btn_query;
    private TextView mAct_property_main_tv_empty;
    private ListView mAct_property_main_lv;
    /**
     * The selected block and unit are null until picked. The unit and room rows refuse to load
     * while the level above them is still null.
     */
    private String mBlock;
    private String mUnit;
    /**
     * mRoomNames and mRoomIds are filled together from the same reply, so index i in one matches
     * index i in the other.
     */
    private final List<String> mRoomNames = new ArrayList<>();
    private final List<String> mRoomIds = new ArrayList<>();
    /**
     * Tick state per room from the last confirmed room dialog. queryArrears reads mRoomIds at each
     * ticked index.
     */
    private boolean[] mRoomChecked = new boolean[0];
    /**
     * Bills behind the list rows, kept in the same order as the adapter's strings so a row
     * position selects its bill.
     */
    private final List<PropertyNeedPayInfoEntity.DataBeanX.DataBean> mBills = new ArrayList<>();
    /**
     * Bill type from the latest arrears reply. It is passed to the detail screen with every tapped
     * bill.
     */
    private int mBillType = 1;
    private ArrayAdapter<String> mBillAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_main);
        AnimationUtil.initActivity(this);
        bindViews();
        initView();
        // This runs after initView, so the community name on screen was read before this refresh.
        // It runs before any row tap can send MyApplication.communityId.
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }
    }

    private void bindViews() {
        mAct_property_main_ll_back = (LinearLayout) findViewById(R.id.act_property_main_ll_back);
        mAct_property_main_tv_records = (TextView) findViewById(R.id.act_property_main_tv_records);
        mAct_property_main_tv_community = (TextView) findViewById(R.id.act_property_main_tv_community);
        mAct_property_main_ll_block = (LinearLayout) findViewById(R.id.act_property_main_ll_block);
        mAct_property_main_tv_block = (TextView) findViewById(R.id.act_property_main_tv_block);
        mAct_property_main_ll_unit = (LinearLayout) findViewById(R.id.act_property_main_ll_unit);
        mAct_property_main_tv_unit = (TextView) findViewById(R.id.act_property_main_tv_unit);
        mAct_property_main_ll_room = (LinearLayout) findViewById(R.id.act_property_main_ll_room);
        mAct_property_main_tv_room = (TextView) findViewById(R.id.act_property_main_tv_room);
        mAct_property_main_btn_query = (Button) findViewById(R.id.act_property_main_btn_query);
        mAct_property_main_tv_empty = (TextView) findViewById(R.id.act_property_main_tv_empty);
        mAct_property_main_lv = (ListView) findViewById(R.id.act_property_main_lv);
    }

    private void initView() {
        mAct_property_main_tv_community.setText(MyApplication.communityName == null ? "" : MyApplication.communityName);
        mAct_property_main_ll_back.setOnClickListener(this);
        mAct_property_main_tv_records.setOnClickListener(this);
        mAct_property_main_ll_block.setOnClickListener(this);
        mAct_property_main_ll_unit.setOnClickListener(this);
        mAct_property_main_ll_room.setOnClickListener(this);
        mAct_property_main_btn_query.setOnClickListener(this);
        // The adapter holds only the "block-unit-room" title strings. getView reaches into mBills
        // for the second line, so mBills and the adapter must always be changed together.
        mBillAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The second line shows the arrears with two decimals through MoneyFormatUtil and,
                // when present, the payment items after two spaces.
                PropertyNeedPayInfoEntity.DataBeanX.DataBean bill = mBills.get(position);
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        "欠费 ¥" + MoneyFormatUtil.dobCoverTwoDecimal(bill.getSumMoney())
                                + (bill.getPayItemsStr() == null ? "" : "  " + bill.getPayItemsStr()));
                return view;
            }
        };
        mAct_property_main_lv.setAdapter(mBillAdapter);
        mAct_property_main_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PropertyMainActivity.this, PropertyNeedPayInfoDetailActivity.class);
                // The tapped bill is sent as the "orderBean" extra together with the current bill
                // type.
                intent.putExtra("orderBean", mBills.get(position));
                intent.putExtra("type", mBillType);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_property_main_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_property_main_tv_records:
                startActivity(new Intent(this, PropertyPayRecordActivity.class));
                break;
            case R.id.act_property_main_ll_block:
                LoadingUtil.showLoading(this, "加载中...");
                // Each level's request uses the community id from MyApplication. The reply comes
                // back in onSuccess under that level's request code.
                DataInterface.getPropertyBlock(this, String.valueOf(MyApplication.communityId));
                break;
            case R.id.act_property_main_ll_unit:
                if (mBlock == null) {
                    ToastUtil.show(this, "请先选择楼栋");
                    return;
                }
                LoadingUtil.showLoading(this, "加载中...");
                DataInterface.getPropertyUnit(this, String.valueOf(MyApplication.communityId), mBlock);
                break;
            case R.id.act_property_main_ll_room:
                if (mUnit == null) {
                    ToastUtil.show(this, "请先选择单元");
                    return;
                }
                LoadingUtil.showLoading(this, "加载中...");
                DataInterface.getPropertyRoom(this, String.valueOf(MyApplication.communityId), mBlock, mUnit);
                break;
            case R.id.act_property_main_btn_query:
                queryArrears();
                break;
        }
    }

    /**
     * Collects the ids of ticked rooms into a JSONArray in list order; with none ticked it only
     * shows a toast and sends nothing. For example, rooms 101, 102 and 103 with ticks true, false,
     * true send the ids of 101 and 103.
     */
    private void queryArrears() {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < mRoomChecked.length; i++) {
            if (mRoomChecked[i]) {
                ids.put(mRoomIds.get(i));
            }
        }
        if (ids.length() == 0) {
            ToastUtil.show(this, "请选择房号");
            return;
        }
        LoadingUtil.showLoading(this, "加载中...");
        DataInterface.getPropertyNeedPayInfo(this, ids);
    }

    /**
     * Hides the loading dialog first for every reply. The arrears reply goes to showBills before
     * the generic check, because showBills parses and checks its own bean. Block, unit and room
     * replies must carry code 0 and a non-empty data array; otherwise a toast ends the handling
     * and no dialog opens.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        try {
            if (requestCode == DataInterface.request_property_query_need_pay_info_mark) {
                showBills(result);
                return;
            }
            JSONObject json = new JSONObject(result);
            if (json.optInt("code", -1) != 0) {
                ToastUtil.show(this, json.optString("message"));
                return;
            }
            JSONArray data = json.optJSONArray("data");
            if (data == null || data.length() == 0) {
                ToastUtil.show(this, "暂无数据");
                return;
            }
            if (requestCode == DataInterface.request_property_query_block_mark) {
                // A new block clears the unit and the rooms, since both depended on the old block.
                pick("选择楼栋", names(data, "block"), new Picked() {
                    @Override
                    public void onPicked(String value) {
                        mBlock = value;
                        mAct_property_main_tv_block.setText(value);
                        mUnit = null;
                        mAct_property_main_tv_unit.setText("");
                        clearRooms();
                    }
                });
            } else if (requestCode == DataInterface.request_property_query_unit_mark) {
                // A new unit keeps the block but clears the rooms chosen under the previous unit.
                pick("选择单元", names(data, "unit"), new Picked() {
                    @Override
                    public void onPicked(String value) {
                        mUnit = value;
                        mAct_property_main_tv_unit.setText(value);
                        clearRooms();
                    }
                });
            } else if (requestCode == DataInterface.request_property_query_room_mark) {
                pickRooms(data);
            }
        } catch (Exception e) {
            // Any parse or runtime failure while handling a reply ends in the generic server-error
            // toast.
            e.printStackTrace();
            ToastUtil.show(R.string.server_exception);
        }
    }

    /**
     * Old rows are cleared before the code check, so a failed query leaves an empty list plus the
     * toast. The empty-state text keeps its previous value in that case, because it is set only at
     * the end.
     */
    private void showBills(String result) {
        PropertyNeedPayInfoEntity entity = JsonParserUtil.getSingleBean(result, PropertyNeedPayInfoEntity.class);
        mBills.clear();
        mBillAdapter.clear();
        if (entity == null || entity.getCode() != 0) {
            ToastUtil.show(this, entity == null ? getString(R.string.server_exception) : entity.getMessage());
            return;
        }
        if (entity.getData() != null && entity.getData().getData() != null) {
            // The type is taken only when the reply has data, so a reply without data keeps the
            // previous type.
            mBillType = entity.getData().getType();
            for (PropertyNeedPayInfoEntity.DataBeanX.DataBean bean : entity.getData().getData()) {
                mBills.add(bean);
                mBillAdapter.add(bean.getBlock() + "-" + bean.getUnit() + "-" + bean.getRoom());
            }
        }
        // The empty hint appears only when a successful reply brought no bills.
        mAct_property_main_tv_empty.setText(mBills.isEmpty() ? "所选房屋暂无欠费" : "");
    }

    /**
     * Rebuilds the room names and ids from the reply, skipping items that are not objects, and
     * opens a multi-choice dialog with nothing ticked. Ticks go into a local array. Only the
     * confirm button copies it into mRoomChecked and writes the comma-joined names to the room
     * row; the cancel button just dismisses the dialog.
     */
    private void pickRooms(JSONArray data) {
        mRoomNames.clear();
        mRoomIds.clear();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            mRoomNames.add(item.optString("room"));
            // A houseId field wins over id when the reply carries one. Either way the id is kept
            // as a string.
            mRoomIds.add(item.has("houseId") ? item.optString("houseId") : item.optString("id"));
        }
        final boolean[] checked = new boolean[mRoomNames.size()];
        new AlertDialog.Builder(this)
                .setTitle("选择房号")
                .setMultiChoiceItems(mRoomNames.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's own array is kept, so its length equals the room list just
                        // built.
                        mRoomChecked = checked;
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                sb.append(sb.length() == 0 ? "" : ",").append(mRoomNames.get(i));
                            }
                        }
                        mAct_property_main_tv_room.setText(sb.toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Resets every room field together, keeping names, ids and ticks at the same length of zero.
     */
    private void clearRooms() {
        mRoomNames.clear();
        mRoomIds.clear();
        mRoomChecked = new boolean[0];
        mAct_property_main_tv_room.setText("");
    }

    /**
     * Turns each data element into one display string. For an object it takes the value under key,
     * or an empty string if absent, as optString gives. For anything else it takes the element
     * itself as text. For example, [{"block":"A"},"B"] with key block gives [A, B].
     */
    private List<String> names(JSONArray data, String key) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            list.add(item != null ? item.optString(key) : data.optString(i));
        }
        return list;
    }

    private interface Picked {
        void onPicked(String value);
    }

    /**
     * Shows a single-choice list and reports the tapped value. The dialog closes on a tap, and
     * nothing is reported if it is dismissed without one.
     */
    private void pick(String title, final List<String> values, final Picked picked) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(values.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked.onPicked(values.get(which));
                    }
                })
                .show();
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        // Network availability at the time of the error decides between the connection toast and
        // the server-error toast.
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        LoadingUtil.hideLoading();
    }
}
