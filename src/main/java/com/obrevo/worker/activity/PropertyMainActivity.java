package com.obrevo.worker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
 * The layout is built in code.
 */
public class PropertyMainActivity extends BaseActivity implements HttpCenter.XCallBack {

    private TextView mTvBlock;
    private TextView mTvUnit;
    private TextView mTvRoom;
    private ListView mListView;
    private TextView mTvEmpty;
    private String mBlock;
    private String mUnit;
    private final List<String> mRoomNames = new ArrayList<>();
    private final List<String> mRoomIds = new ArrayList<>();
    private boolean[] mRoomChecked = new boolean[0];
    private final List<PropertyNeedPayInfoEntity.DataBeanX.DataBean> mBills = new ArrayList<>();
    private int mBillType = 1;
    private ArrayAdapter<String> mBillAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
        AnimationUtil.initActivity(this);
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#f5f5f5"));

        RelativeLayout titleBar = new RelativeLayout(this);
        titleBar.setBackgroundColor(Color.WHITE);
        TextView back = text("\u2039", 28);
        back.setPadding(dp(16), 0, dp(16), 0);
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivity(PropertyMainActivity.this);
            }
        });
        titleBar.addView(back, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = text("物业缴费", 18);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleParams);
        TextView records = text("缴费记录", 15);
        records.setTextColor(getResources().getColor(R.color.easy_green));
        records.setGravity(Gravity.CENTER);
        records.setPadding(dp(16), 0, dp(16), 0);
        records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PropertyMainActivity.this, PropertyPayRecordActivity.class));
            }
        });
        RelativeLayout.LayoutParams recordsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recordsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(records, recordsParams);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        TextView community = text(MyApplication.communityName == null ? "" : MyApplication.communityName, 15);
        community.setPadding(dp(16), dp(12), dp(16), dp(12));
        root.addView(community);

        mTvBlock = selector(root, "楼栋", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingUtil.showLoading(PropertyMainActivity.this, "加载中...");
                DataInterface.getPropertyBlock(PropertyMainActivity.this, String.valueOf(MyApplication.communityId));
            }
        });
        mTvUnit = selector(root, "单元", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBlock == null) {
                    ToastUtil.show(PropertyMainActivity.this, "请先选择楼栋");
                    return;
                }
                LoadingUtil.showLoading(PropertyMainActivity.this, "加载中...");
                DataInterface.getPropertyUnit(PropertyMainActivity.this, String.valueOf(MyApplication.communityId), mBlock);
            }
        });
        mTvRoom = selector(root, "房号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUnit == null) {
                    ToastUtil.show(PropertyMainActivity.this, "请先选择单元");
                    return;
                }
                LoadingUtil.showLoading(PropertyMainActivity.this, "加载中...");
                DataInterface.getPropertyRoom(PropertyMainActivity.this, String.valueOf(MyApplication.communityId), mBlock, mUnit);
            }
        });

        Button query = new Button(this);
        query.setText("查询欠费");
        query.setTextColor(Color.WHITE);
        query.setBackgroundColor(getResources().getColor(R.color.easy_green));
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryArrears();
            }
        });
        LinearLayout.LayoutParams queryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        queryParams.setMargins(dp(16), dp(16), dp(16), dp(8));
        root.addView(query, queryParams);

        mTvEmpty = text("", 14);
        mTvEmpty.setGravity(Gravity.CENTER);
        mTvEmpty.setPadding(0, dp(24), 0, 0);
        root.addView(mTvEmpty);

        mListView = new ListView(this);
        mListView.setBackgroundColor(Color.WHITE);
        mBillAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                PropertyNeedPayInfoEntity.DataBeanX.DataBean bill = mBills.get(position);
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        "欠费 ¥" + MoneyFormatUtil.dobCoverTwoDecimal(bill.getSumMoney())
                                + (bill.getPayItemsStr() == null ? "" : "  " + bill.getPayItemsStr()));
                return view;
            }
        };
        mListView.setAdapter(mBillAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PropertyMainActivity.this, PropertyNeedPayInfoDetailActivity.class);
                intent.putExtra("orderBean", mBills.get(position));
                intent.putExtra("type", mBillType);
                startActivity(intent);
            }
        });
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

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
                pick("选择楼栋", names(data, "block"), new Picked() {
                    @Override
                    public void onPicked(String value) {
                        mBlock = value;
                        mTvBlock.setText(value);
                        mUnit = null;
                        mTvUnit.setText("");
                        clearRooms();
                    }
                });
            } else if (requestCode == DataInterface.request_property_query_unit_mark) {
                pick("选择单元", names(data, "unit"), new Picked() {
                    @Override
                    public void onPicked(String value) {
                        mUnit = value;
                        mTvUnit.setText(value);
                        clearRooms();
                    }
                });
            } else if (requestCode == DataInterface.request_property_query_room_mark) {
                pickRooms(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(R.string.server_exception);
        }
    }

    private void showBills(String result) {
        PropertyNeedPayInfoEntity entity = JsonParserUtil.getSingleBean(result, PropertyNeedPayInfoEntity.class);
        mBills.clear();
        mBillAdapter.clear();
        if (entity == null || entity.getCode() != 0) {
            ToastUtil.show(this, entity == null ? getString(R.string.server_exception) : entity.getMessage());
            return;
        }
        if (entity.getData() != null && entity.getData().getData() != null) {
            mBillType = entity.getData().getType();
            for (PropertyNeedPayInfoEntity.DataBeanX.DataBean bean : entity.getData().getData()) {
                mBills.add(bean);
                mBillAdapter.add(bean.getBlock() + "-" + bean.getUnit() + "-" + bean.getRoom());
            }
        }
        mTvEmpty.setText(mBills.isEmpty() ? "所选房屋暂无欠费" : "");
    }

    private void pickRooms(JSONArray data) {
        mRoomNames.clear();
        mRoomIds.clear();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            mRoomNames.add(item.optString("room"));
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
                        mRoomChecked = checked;
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                sb.append(sb.length() == 0 ? "" : ",").append(mRoomNames.get(i));
                            }
                        }
                        mTvRoom.setText(sb.toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void clearRooms() {
        mRoomNames.clear();
        mRoomIds.clear();
        mRoomChecked = new boolean[0];
        mTvRoom.setText("");
    }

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
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        LoadingUtil.hideLoading();
    }

    private TextView selector(LinearLayout root, String label, View.OnClickListener listener) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(16), 0, dp(16), 0);
        row.addView(text(label, 15), new LinearLayout.LayoutParams(dp(80), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView value = text("", 15);
        value.setHint("请选择");
        row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(text("\u203A", 20));
        row.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        params.bottomMargin = dp(1);
        root.addView(row, params);
        return value;
    }

    private TextView text(String value, int sp) {
        TextView textView = new TextView(this);
        textView.setText(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
