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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.AllRecordBillAdapter;
import com.obrevo.worker.adapter.ShoppingCartAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.MaterialsWareListOfEntity;
import com.obrevo.worker.entity.PatrolInspectionMaterialEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Materials of the worker's warehouse, by category. From home (tile 10, fromType "3") it is a
 * catalogue with the consumption records; from a work order's completion (fromType "1") the
 * worker also picks quantities, and "确定" hands the picked materials back to the order as a
 * PatrolInspectionMaterialEntity event. The warehouse list's data rows carry WareHouseId and
 * WareHouseName; the last warehouse is remembered. The layout is built in code.
 */
public class MaterialManagementActivity extends BaseActivity implements HttpCenter.XCallBack {

    private String mFromType;
    private String mCommunityName;
    private TextView mTvWarehouse;
    private TextView mTvCart;
    private final List<MaterialsWareListOfEntity.DataBean.ListBean> mCategories = new ArrayList<>();
    private final List<MaterialsWareListOfEntity.DataBean.ListBean.DataListBean> mCart = new ArrayList<>();
    private AllRecordBillAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFromType = getIntent().getStringExtra("fromType");
        if (getIntent().getBooleanExtra("isPush", false)) {
            mCommunityName = getIntent().getStringExtra("communityName");
        }
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }
        if (mCommunityName == null) {
            mCommunityName = MyApplication.communityName;
        }
        setContentView(buildContent());
        AnimationUtil.initActivity(this);

        String wareHouseId = SharedPerferenceUtil.getWareHouseId(this);
        if (wareHouseId != null && wareHouseId.length() > 0) {
            loadMaterials(wareHouseId);
        } else {
            loadWarehouses();
        }
    }

    private boolean isPicking() {
        return "1".equals(mFromType);
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#f5f5f5"));

        RelativeLayout titleBar = new RelativeLayout(this);
        titleBar.setBackgroundColor(Color.WHITE);
        TextView back = text("\u2039", 28);
        back.setGravity(Gravity.CENTER);
        back.setPadding(dp(16), 0, dp(16), 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivity(MaterialManagementActivity.this);
            }
        });
        titleBar.addView(back, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = text(isPicking() ? "物料使用" : "物料管理", 18);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleParams);
        TextView records = text("消耗记录", 15);
        records.setTextColor(getResources().getColor(R.color.easy_green));
        records.setGravity(Gravity.CENTER);
        records.setPadding(dp(16), 0, dp(16), 0);
        records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MaterialManagementActivity.this, MaterialConsumeRecordActivity.class));
            }
        });
        RelativeLayout.LayoutParams recordsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recordsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(records, recordsParams);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout warehouseRow = new LinearLayout(this);
        warehouseRow.setGravity(Gravity.CENTER_VERTICAL);
        warehouseRow.setBackgroundColor(Color.WHITE);
        warehouseRow.setPadding(dp(16), 0, dp(16), 0);
        warehouseRow.addView(text("仓库", 15), new LinearLayout.LayoutParams(dp(64), ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvWarehouse = text("", 15);
        mTvWarehouse.setHint("请选择仓库");
        warehouseRow.addView(mTvWarehouse, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        warehouseRow.addView(text("\u203A", 20));
        warehouseRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWarehouses();
            }
        });
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        rowParams.setMargins(0, dp(8), 0, dp(8));
        root.addView(warehouseRow, rowParams);

        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        mAdapter = new AllRecordBillAdapter(this, mCategories);
        mAdapter.setCallBackData(new AllRecordBillAdapter.CallBackData() {
            @Override
            public void addData(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean billListBean, int num, int count) {
                billListBean.setOrderCount(num);
                if (!mCart.contains(billListBean)) {
                    mCart.add(billListBean);
                }
                updateCart();
            }

            @Override
            public void promptCallBack(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean billListBean, int num) {
                ToastUtil.show(MaterialManagementActivity.this, "库存不足");
            }
        });
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = mAdapter.getItem(position);
                if (item instanceof MaterialsWareListOfEntity.DataBean.ListBean.DataListBean) {
                    Intent intent = new Intent(MaterialManagementActivity.this, MaterialDetailsActivity.class);
                    intent.putExtra("materialItem", (MaterialsWareListOfEntity.DataBean.ListBean.DataListBean) item);
                    startActivity(intent);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (isPicking()) {
            LinearLayout bottom = new LinearLayout(this);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            bottom.setBackgroundColor(Color.WHITE);
            mTvCart = text("已选0种物料", 15);
            mTvCart.setPadding(dp(16), 0, dp(16), 0);
            mTvCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCart();
                }
            });
            bottom.addView(mTvCart, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button confirm = new Button(this);
            confirm.setText("确定");
            confirm.setTextColor(Color.WHITE);
            confirm.setBackgroundColor(getResources().getColor(R.color.easy_green));
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
            bottom.addView(confirm, new LinearLayout.LayoutParams(dp(110), ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
        return root;
    }

    private void loadWarehouses() {
        LoadingUtil.showLoading(this, "加载中...");
        DataInterface.getMaterialWarehouseList(this, MyApplication.workerPhone, mCommunityName);
    }

    private void loadMaterials(String wareHouseId) {
        LoadingUtil.showLoading(this, "加载中...");
        DataInterface.getWarehouseList(this, wareHouseId);
    }

    private void updateCart() {
        List<MaterialsWareListOfEntity.DataBean.ListBean.DataListBean> empty = new ArrayList<>();
        for (MaterialsWareListOfEntity.DataBean.ListBean.DataListBean bean : mCart) {
            if (bean.getOrderCount() <= 0) {
                empty.add(bean);
            }
        }
        mCart.removeAll(empty);
        if (mTvCart != null) {
            mTvCart.setText("已选" + mCart.size() + "种物料");
        }
    }

    private void showCart() {
        if (mCart.isEmpty()) {
            ToastUtil.show(this, "还没有选择物料");
            return;
        }
        ListView cartList = new ListView(this);
        final ShoppingCartAdapter cartAdapter = new ShoppingCartAdapter(this, mCart);
        cartAdapter.setShoppingCartNumber(new ShoppingCartAdapter.ShoppingCartNumber() {
            @Override
            public void shoppingCartNumberAddData(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean datas, int count, int position) {
                datas.setOrderCount(count);
            }

            @Override
            public void shoppingCartNuberMaximum(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean datas, int count, int position) {
                ToastUtil.show(MaterialManagementActivity.this, "库存不足");
            }

            @Override
            public void shoppingCartNumberReduceData(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean datas, int count, int position) {
                datas.setOrderCount(count);
            }
        });
        cartList.setAdapter(cartAdapter);
        new AlertDialog.Builder(this)
                .setTitle("已选物料")
                .setView(cartList)
                .setPositiveButton("确定", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateCart();
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .show();
    }

    private void confirm() {
        updateCart();
        if (mCart.isEmpty()) {
            ToastUtil.show(this, "还没有选择物料");
            return;
        }
        PatrolInspectionMaterialEntity entity = new PatrolInspectionMaterialEntity();
        entity.setShoppingBean(new ArrayList<>(mCart));
        EventBus.getDefault().post(entity);
        AnimationUtil.finishActivity(this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LoadingUtil.hideLoading();
        try {
            if (requestCode == DataInterface.request_get_material_warehouse_list_mark) {
                JSONObject json = new JSONObject(result);
                if (json.optInt("code", -1) != 0) {
                    ToastUtil.show(this, json.optString("message"));
                    return;
                }
                JSONArray data = json.optJSONArray("data");
                if (data == null || data.length() == 0) {
                    ToastUtil.show(this, "没有可用的仓库");
                    return;
                }
                final List<String> ids = new ArrayList<>();
                final List<String> names = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    ids.add(item.has("WareHouseId") ? item.optString("WareHouseId") : item.optString("wareHouseId"));
                    names.add(item.has("WareHouseName") ? item.optString("WareHouseName") : item.optString("wareHouseName"));
                }
                new AlertDialog.Builder(this)
                        .setTitle("选择仓库")
                        .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPerferenceUtil.saveWareHouseId(MaterialManagementActivity.this, ids.get(which));
                                mTvWarehouse.setText(names.get(which));
                                mCart.clear();
                                updateCart();
                                loadMaterials(ids.get(which));
                            }
                        })
                        .show();
            } else if (requestCode == DataInterface.request_get_material_warehouse_material_list_mark) {
                MaterialsWareListOfEntity entity = JsonParserUtil.getSingleBean(result, MaterialsWareListOfEntity.class);
                if (entity == null || entity.getCode() != 0) {
                    ToastUtil.show(this, entity == null ? getString(R.string.server_exception) : entity.getMessage());
                    return;
                }
                mCategories.clear();
                if (entity.getData() != null) {
                    for (MaterialsWareListOfEntity.DataBean bigType : entity.getData()) {
                        if (bigType.getList() == null) {
                            continue;
                        }
                        for (MaterialsWareListOfEntity.DataBean.ListBean category : bigType.getList()) {
                            if (category.getDataList() != null) {
                                mCategories.add(category);
                                if (mTvWarehouse.getText().length() == 0 && !category.getDataList().isEmpty()) {
                                    mTvWarehouse.setText(category.getDataList().get(0).getWareHouseName());
                                }
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (mCategories.isEmpty()) {
                    ToastUtil.show(this, "该仓库暂无物料");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(R.string.server_exception);
        }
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
