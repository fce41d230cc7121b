/*
 * Loads a warehouse's materials into a category list. It starts from the remembered warehouse id
 * or, if none is saved, from the list of warehouses to choose from. In picking mode the adapter's
 * callbacks write quantities onto the material beans and collect them in mCart, and updateCart
 * prunes zero counts after each change. The cart dialog edits the same beans, so its changes show
 * in the main list once it closes. Both network replies arrive in onSuccess and are told apart by
 * request code; choosing a warehouse saves it, empties the cart and reloads.
 */
package com.obrevo.worker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * WareHouseName; the last warehouse is remembered.
 */
public class MaterialManagementActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    /**
     * "1" switches on picking mode; any other value, null included, gives the catalogue view.
     */
    private String mFromType;
    /**
     * Community name sent with the warehouse request: the push's community when isPush is set,
     * otherwise the logged-in one.
     */
    private String mCommunityName;
    private LinearLayout mAct_material_management_ll_back;
    private TextView mAct_material_management_tv_title;
    private TextView mAct_material_management_tv_records;
    private LinearLayout mAct_material_management_ll_warehouse;
    private TextView mAct_material_management_tv_warehouse;
    private ListView mAct_material_management_lv;
    private LinearLayout mAct_material_management_ll_bottom;
    private TextView mAct_material_management_tv_cart;
    private Button mAct_material_management_btn_confirm;
    /**
     * Categories shown by the adapter; shared by reference, so it is cleared and refilled in
     * place.
     */
    private final List<MaterialsWareListOfEntity.DataBean.ListBean> mCategories = new ArrayList<>();
    /**
     * Beans the worker has picked with a count above zero; each bean appears once and carries its
     * own orderCount.
     */
    private final List<MaterialsWareListOfEntity.DataBean.ListBean.DataListBean> mCart = new ArrayList<>();
    private AllRecordBillAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFromType = getIntent().getStringExtra("fromType");
        if (getIntent().getBooleanExtra("isPush", false)) {
            mCommunityName = getIntent().getStringExtra("communityName");
        }
        // Runs before the fallback below, so the fallback reads MyApplication.communityName after
        // any refresh.
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }
        // Also covers a push that carries no communityName extra.
        if (mCommunityName == null) {
            mCommunityName = MyApplication.communityName;
        }
        setContentView(R.layout.activity_material_management);
        bindViews();
        initView();
        AnimationUtil.initActivity(this);

        // A saved warehouse skips the chooser; with none saved, the worker is asked to pick one
        // first.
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

    private void bindViews() {
        mAct_material_management_ll_back = (LinearLayout) findViewById(R.id.act_material_management_ll_back);
        mAct_material_management_tv_title = (TextView) findViewById(R.id.act_material_management_tv_title);
        mAct_material_management_tv_records = (TextView) findViewById(R.id.act_material_management_tv_records);
        mAct_material_management_ll_warehouse = (LinearLayout) findViewById(R.id.act_material_management_ll_warehouse);
        mAct_material_management_tv_warehouse = (TextView) findViewById(R.id.act_material_management_tv_warehouse);
        mAct_material_management_lv = (ListView) findViewById(R.id.act_material_management_lv);
        mAct_material_management_ll_bottom = (LinearLayout) findViewById(R.id.act_material_management_ll_bottom);
        mAct_material_management_tv_cart = (TextView) findViewById(R.id.act_material_management_tv_cart);
        mAct_material_management_btn_confirm = (Button) findViewById(R.id.act_material_management_btn_confirm);
    }

    private void initView() {
        mAct_material_management_tv_title.setText(isPicking() ? "物料使用" : "物料管理");
        mAct_material_management_ll_back.setOnClickListener(this);
        mAct_material_management_tv_records.setOnClickListener(this);
        mAct_material_management_ll_warehouse.setOnClickListener(this);
        mAct_material_management_tv_cart.setOnClickListener(this);
        mAct_material_management_btn_confirm.setOnClickListener(this);
        mAdapter = new AllRecordBillAdapter(this, mCategories);
        mAdapter.setCallBackData(new AllRecordBillAdapter.CallBackData() {
            @Override
            public void addData(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean billListBean, int num, int count) {
                billListBean.setOrderCount(num);
                // The contains check keeps one entry per bean; later changes only update its
                // count.
                if (!mCart.contains(billListBean)) {
                    mCart.add(billListBean);
                }
                // Prunes entries set to 0 and refreshes the picked-count label.
                updateCart();
            }

            @Override
            public void promptCallBack(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean billListBean, int num) {
                // Shown when the adapter reports the count would pass the stock; no count is
                // changed here.
                ToastUtil.show(MaterialManagementActivity.this, "库存不足");
            }
        });
        mAct_material_management_lv.setAdapter(mAdapter);
        mAct_material_management_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = mAdapter.getItem(position);
                // Tapping a row whose item is not a material bean does nothing.
                if (item instanceof MaterialsWareListOfEntity.DataBean.ListBean.DataListBean) {
                    Intent intent = new Intent(MaterialManagementActivity.this, MaterialDetailsActivity.class);
                    intent.putExtra("materialItem", (MaterialsWareListOfEntity.DataBean.ListBean.DataListBean) item);
                    startActivity(intent);
                }
            }
        });
        // The cart label and confirm button appear only in picking mode.
        mAct_material_management_ll_bottom.setVisibility(isPicking() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_material_management_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_material_management_tv_records:
                startActivity(new Intent(this, MaterialConsumeRecordActivity.class));
                break;
            case R.id.act_material_management_ll_warehouse:
                // Tapping the warehouse row always fetches the list again, so the worker can
                // switch warehouse.
                loadWarehouses();
                break;
            case R.id.act_material_management_tv_cart:
                showCart();
                break;
            case R.id.act_material_management_btn_confirm:
                confirm();
                break;
        }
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
        // Entries are collected first and removed after the loop, since removing inside a for-each
        // over mCart would throw ConcurrentModificationException. Example: with A at 2 and B at 0,
        // only A remains and the label reads 已选1种物料.
        List<MaterialsWareListOfEntity.DataBean.ListBean.DataListBean> empty = new ArrayList<>();
        for (MaterialsWareListOfEntity.DataBean.ListBean.DataListBean bean : mCart) {
            if (bean.getOrderCount() <= 0) {
                empty.add(bean);
            }
        }
        mCart.removeAll(empty);
        mAct_material_management_tv_cart.setText("已选" + mCart.size() + "种物料");
    }

    private void showCart() {
        if (mCart.isEmpty()) {
            ToastUtil.show(this, "还没有选择物料");
            return;
        }
        // The dialog layout's root is used directly as the ListView.
        ListView cartList = (ListView) LayoutInflater.from(this).inflate(R.layout.dialog_material_cart, null);
        final ShoppingCartAdapter cartAdapter = new ShoppingCartAdapter(this, mCart);
        cartAdapter.setShoppingCartNumber(new ShoppingCartAdapter.ShoppingCartNumber() {
            @Override
            public void shoppingCartNumberAddData(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean datas, int count, int position) {
                // Both count callbacks write straight onto the bean, which is the same object held
                // in mCart and in the main list.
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
                        // Runs however the dialog closes: zero-count beans leave the cart, and the
                        // main list redraws with the edited counts.
                        updateCart();
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .show();
    }

    private void confirm() {
        // Pruned first so no bean with a count of 0 is handed back.
        updateCart();
        if (mCart.isEmpty()) {
            ToastUtil.show(this, "还没有选择物料");
            return;
        }
        PatrolInspectionMaterialEntity entity = new PatrolInspectionMaterialEntity();
        // A copy of the list is posted, but the beans inside are the same objects.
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
                // Any code other than 0, or a missing code, shows the server's message and offers
                // no choice.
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
                // ids and names are filled in the same order, so the tapped index picks the
                // matching id; either key spelling is accepted.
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
                                mAct_material_management_tv_warehouse.setText(names.get(which));
                                // Picks from the old warehouse are dropped before its materials
                                // are replaced.
                                mCart.clear();
                                updateCart();
                                loadMaterials(ids.get(which));
                            }
                        })
                        .show();
            } else if (requestCode == DataInterface.request_get_material_warehouse_material_list_mark) {
                MaterialsWareListOfEntity entity = JsonParserUtil.getSingleBean(result, MaterialsWareListOfEntity.class);
                // A null parse result shows the generic message; a non-zero code shows the
                // server's message.
                if (entity == null || entity.getCode() != 0) {
                    ToastUtil.show(this, entity == null ? getString(R.string.server_exception) : entity.getMessage());
                    return;
                }
                mCategories.clear();
                if (entity.getData() != null) {
                    // Flattens the two levels: every category with a non-null material list is
                    // shown, even an empty one.
                    for (MaterialsWareListOfEntity.DataBean bigType : entity.getData()) {
                        if (bigType.getList() == null) {
                            continue;
                        }
                        for (MaterialsWareListOfEntity.DataBean.ListBean category : bigType.getList()) {
                            if (category.getDataList() != null) {
                                mCategories.add(category);
                                // The warehouse label is empty when loading from the saved id, so
                                // it is filled from the first material's WareHouseName.
                                if (mAct_material_management_tv_warehouse.getText().length() == 0 && !category.getDataList().isEmpty()) {
                                    mAct_material_management_tv_warehouse.setText(category.getDataList().get(0).getWareHouseName());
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
            // Any JSON or parse error ends here with the generic server message.
            e.printStackTrace();
            ToastUtil.show(R.string.server_exception);
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        // Offline gives the network message, otherwise the server one.
        ToastUtil.show(NetWorkUtil.isNetworkAvailable(this) ? R.string.server_exception : R.string.net_exception);
    }

    @Override
    public void onCancelled(int requestCode) {
        // Cancellation only hides the spinner; the list stays as it was.
        LoadingUtil.hideLoading();
    }
}
