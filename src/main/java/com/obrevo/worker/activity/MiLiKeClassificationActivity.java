/*
 * Shows a paged list of products for one category, ordered by sortType, plus a popup grid for
 * switching category. onCreate binds the views and listeners, sends the category request and the
 * first product page request, then builds the list adapter over list. Category responses fill
 * classificationList, which the popup's adapter shares. Product responses go through a per-request
 * callback that forwards only the newest one to onSuccess, which routes each result by its request
 * code. A sort or category change resets pageNumber to 1, clears list and asks again, while
 * scrolling to the end asks for the next page.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ClassificationProductAdapter;
import com.obrevo.worker.adapter.MiLiKeClassificationAdapter;
import com.obrevo.worker.adapter.TestClassificationProductAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.BulkClassificationListEntity;
import com.obrevo.worker.entity.BulkClassificationProductEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.MDJCustomLoadMoreView;
import com.obrevo.worker.view.RecycleViewDivider;
import com.obrevo.worker.web.CommonActivity;

import java.util.ArrayList;
import java.util.List;

public class MiLiKeClassificationActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private View mTopView;
    private TextView mTvNewest, mAct_tv_classificationtitle;
    private LinearLayout mAct_rl_classificationBack;
    private int sortType = 0;//0代表最新，1、2为米粒排序，3为价格排序
    private RelativeLayout mAct_rl_mili, mAct_rl_price_level, mAct_rl_sales_volume, mRlClassification, mRlClassificationBottom;
    private TextView mAct_tv_mili_how_many, mTvPriceTitle, mTvSalesVolume, mTvClassificationArrow;
    private RecyclerView mAct_classification_rcy, mRcyClassfication;
    private MiLiKeClassificationAdapter adapter;

    /**
     * pageNumber counts from 1 and is the page the next product request asks for; limit is the
     * page size sent with every request.
     */
    private int pageNumber = 1, limit = 10;
    private int channelId = 2, isFurniture = 0;
    /**
     * Backing list of the product adapter. Pages are appended here, and item clicks index it by
     * adapter position, which lines up because the adapter is built on this same list object.
     */
    private List<BulkClassificationListEntity.DataBean.ListDataBean> list = new ArrayList<>();
    private PopupWindow mPopWindow, mEvaluationPopWindow;
    private ClassificationProductAdapter bulkClassicifitionadapter;
    private RecyclerView mBulkList, mClassifitionList;
    private View mLineView, secondClassificationList;
    /**
     * Category sent with every product request. It starts as "" and changes only when a different
     * popup entry is picked.
     */
    private String productCategoryId = "";
    private String classificationTitle;
    /**
     * Categories shown in the popup grid, with a locally made "全部" entry first. The item click
     * handler clears every check flag and sets only the picked entry's flag.
     */
    private List<BulkClassificationProductEntity.DataBean> classificationList = new ArrayList<>();
    private TestClassificationProductAdapter testClassificationProductAdapter;
    /**
     * The callback of the latest product page request. A sort or category change sends a new
     * request, so a page of the old query still on its way is dropped when it arrives.
     */
    private HttpCenter.XCallBack productPageCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_li_ke_classification);
        // bindViews must run first because the listener and data steps use the views it finds.
        // initData sends the first product request before initRecycleview creates adapter, so
        // paraseBulkProductList relies on adapter existing by the time that response is handled.
        bindViews();
        initListener();
        initData();
        initRecycleview();
    }

    private void initRecycleview() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mAct_classification_rcy.setHasFixedSize(false);
        mAct_classification_rcy.setLayoutManager(linearLayoutManager);
        adapter = new MiLiKeClassificationAdapter(R.layout.milike_classification_adapter, list);
        adapter.isFirstOnly(false);
        adapter.setLoadMoreView(new MDJCustomLoadMoreView());
        adapter.setEmptyView(ExceptionView.getExceptionView(MiLiKeClassificationActivity.this, R.mipmap.midaojia_default_empty, "暂无商品～"));
        mAct_classification_rcy.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 0), R.color.easy_green));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request because the request reads pageNumber.
                // Every sort or category change resets it to 1, clears list first and drops the
                // page still on its way, so pages from different queries never mix.
                pageNumber++;
                getBulkClassificationListProduct();
            }
        });
        mAct_classification_rcy.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only items with a non-empty link open CommonActivity; tapping any other item
                // does nothing.
                String skipUrl = list.get(position).getLink();
                if (!TextUtils.isEmpty(skipUrl)) {
                    Intent intent = new Intent(MiLiKeClassificationActivity.this, CommonActivity.class);
                    intent.putExtra("url", skipUrl);
                    startActivity(intent);
                }
            }
        });

    }

    private void initData() {
        classificationTitle = getIntent().getStringExtra("classificationTitle");
        if (classificationTitle != null) {
            mAct_tv_classificationtitle.setText(classificationTitle);
        }
        getNetData();
    }

    private void getNetData() {
        //获取分类列表
        DataInterface.getBulkClassification(this);
        //获取商品列表
        getBulkClassificationListProduct();
    }

    //获取商品列表
    private void getBulkClassificationListProduct() {
        // A new callback object is made for each request, and storing it replaces the previous
        // one. The identity check with == then fails for any older callback, so only the newest
        // request's result reaches onSuccess.
        productPageCallBack = new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int requestCode) {
                if (productPageCallBack == this) {
                    MiLiKeClassificationActivity.this.onSuccess(result, requestCode);
                }
            }

            @Override
            public void onError(Throwable ex, int requestCode) {
            }

            @Override
            public void onCancelled(int requestCode) {
            }
        };
        // Every query parameter is read at call time, so callers must set sortType,
        // productCategoryId and pageNumber before calling.
        DataInterface.getBulkClassificationList(productPageCallBack, productCategoryId, MyApplication.communityId, sortType, pageNumber, limit);

    }

    private void initListener() {
        mAct_rl_classificationBack.setOnClickListener(this);
        mAct_rl_mili.setOnClickListener(this);
        mTvNewest.setOnClickListener(this);
        mAct_rl_price_level.setOnClickListener(this);
        mAct_rl_sales_volume.setOnClickListener(this);
        mAct_classification_rcy.setOnClickListener(this);
    }


    private void bindViews() {
        mTopView = (View) findViewById(R.id.classification_top_view);
        mTvNewest = (TextView) findViewById(R.id.act_tv_newest);
        mAct_rl_classificationBack = (LinearLayout) findViewById(R.id.act_rl_classification_back);
        mAct_tv_classificationtitle = (TextView) findViewById(R.id.act_tv_classification_title);
        mAct_rl_mili = (RelativeLayout) findViewById(R.id.act_rl_classification_mili);
        mAct_tv_mili_how_many = (TextView) findViewById(R.id.act_tv_mili_how_many);
        mTvPriceTitle = (TextView) findViewById(R.id.act_tv_mili);
        mTvSalesVolume = (TextView) findViewById(R.id.act_tv_price_level);
        mAct_rl_price_level = (RelativeLayout) findViewById(R.id.act_rl_price_level);
        mAct_rl_sales_volume = (RelativeLayout) findViewById(R.id.act_rl_sales_volume);
        mAct_classification_rcy = (RecyclerView) findViewById(R.id.act_classification_rcy);
        mLineView = (View) findViewById(R.id.act_classification_line_view);
        mTvClassificationArrow = (TextView) findViewById(R.id.act_tv_classification_arrow);
    }

    @Override
    public void onClick(View v) {
        // The three sort controls share one pattern: update sortType, reset to page 1, clear list
        // and refresh the adapter before the new request, then recolour the three labels so only
        // the active one uses color_ffcc03.
        switch (v.getId()) {
            case R.id.act_rl_classification_back:
                finish();
                break;
            case R.id.act_rl_classification_mili:
                // This control toggles direction. From any other sort the first tap sets 1 with
                // the high-to-low arrow, and the next tap sets 2 with the low-to-high arrow. So 0
                // goes to 1, then 2, then 1 again.
                if (sortType == 1) {
                    sortType = 2;
                    Drawable gray_up = getResources().getDrawable(R.mipmap.low_to_high_arrow);
                    mAct_tv_mili_how_many.setBackground(gray_up);
                } else {
                    Drawable gray_up = getResources().getDrawable(R.mipmap.high_to_low_arrow);
                    mAct_tv_mili_how_many.setBackground(gray_up);
                    sortType = 1;
                }
                // Unlike the price and newest cases, this one reloads on every tap, because every
                // tap changes sortType.
                pageNumber = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                getBulkClassificationListProduct();
                mTvNewest.setTextColor(getResources().getColor(R.color.color_3c3c3c));
                mTvPriceTitle.setTextColor(getResources().getColor(R.color.color_ffcc03));
                mTvSalesVolume.setTextColor(getResources().getColor(R.color.color_3c3c3c));
                break;
            case R.id.act_rl_price_level:
                // Tapping price while already sorted by price does nothing. The mili arrow goes
                // back to its neutral drawable because that sort is no longer active.
                if (sortType != 3) {
                    sortType = 3;
                    pageNumber = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    getBulkClassificationListProduct();
                    Drawable gray_up = getResources().getDrawable(R.mipmap.high_to_low_normal);
                    mAct_tv_mili_how_many.setBackground(gray_up);
                    mTvNewest.setTextColor(getResources().getColor(R.color.color_3c3c3c));
                    mTvPriceTitle.setTextColor(getResources().getColor(R.color.color_3c3c3c));
                    mTvSalesVolume.setTextColor(getResources().getColor(R.color.color_ffcc03));
                }
                break;
            case R.id.act_rl_sales_volume:
                // A tap while the popup is showing closes it. Otherwise a new popup is built,
                // anchored at the top of mLineView, and the arrow points up until the dismiss
                // listener turns it back down.
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                } else {
                    showClassificationPopuwindow();
                    mPopWindow.showAtLocation(mLineView, Gravity.TOP, 0, 0);
                    Drawable gray_up = getResources().getDrawable(R.drawable.arrow_up2);
                    mTvClassificationArrow.setBackground(gray_up);
                }
                break;
            // This id and classification_rl_bottom belong to views inside the popup, which
            // showClassificationPopuwindow wires to this listener; tapping either one closes the
            // popup.
            case R.id.act_rl_classification_view:
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                break;
            case R.id.act_tv_newest:
                // Like price, this reloads only when the sort actually changes, and it resets the
                // mili arrow to neutral.
                if (sortType != 0) {
                    sortType = 0;
                    pageNumber = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    getBulkClassificationListProduct();
                    Drawable gray_up = getResources().getDrawable(R.mipmap.high_to_low_normal);
                    mAct_tv_mili_how_many.setBackground(gray_up);
                    mTvNewest.setTextColor(getResources().getColor(R.color.color_ffcc03));
                    mTvPriceTitle.setTextColor(getResources().getColor(R.color.color_3c3c3c));
                    mTvSalesVolume.setTextColor(getResources().getColor(R.color.color_3c3c3c));

                }
                break;
            case R.id.classification_rl_bottom:
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int methodCode) {
        // Category results arrive here straight from the request made with this as callback.
        // Product pages arrive only through the filter in getBulkClassificationListProduct.
        switch (methodCode) {
            //获取米立客分类列表
            case DataInterface.request_get_bulk_classification_mark:
                paraseBulkClassificationData(result);
                break;
            //获取米立客商品列表
            case DataInterface.request_get_bulk_product_list_mark:
                paraseBulkProductList(result);
                break;
            default:
                break;
        }
    }

    private void paraseBulkProductList(String result) {
        try {
            BulkClassificationListEntity bulkServicePackListEntity = JsonParserUtil.getSingleBean(result, BulkClassificationListEntity.class);
            // Only code 0 is treated as success. In that case a non-empty page is appended and the
            // loader is told more may follow.
            if (bulkServicePackListEntity.getCode() == 0) {
                if (bulkServicePackListEntity.getData().getListData() != null && bulkServicePackListEntity.getData().getListData().size() > 0) {
                    List<BulkClassificationListEntity.DataBean.ListDataBean> bulkServicePackListEntityList = bulkServicePackListEntity.getData().getListData();
                    list.addAll(bulkServicePackListEntity.getData().getListData());
                    adapter.loadMoreComplete();
                } else {
                    // An empty or missing page ends loading, so the adapter stops asking for more.
                    adapter.loadMoreEnd();
                }
                adapter.notifyDataSetChanged();
            } else {
                // On a non-zero code the page number steps back so the next load-more asks for the
                // same page again. For example, page 3 failing leaves 2, and the next scroll
                // increments back to 3. Page 1 stays 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                adapter.loadMoreFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示分类列表的PopuWindow
     */
    private void showClassificationPopuwindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.classification_rcy, null);
        // The popup fills the screen and is focusable, so it takes touches and back presses while
        // it is open.
        mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mRcyClassfication = (RecyclerView) popView.findViewById(R.id.classification_rcysss);
        mRlClassification = (RelativeLayout) popView.findViewById(R.id.act_rl_classification_view);
        mRlClassificationBottom = (RelativeLayout) popView.findViewById(R.id.classification_rl_bottom);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable gray_up = getResources().getDrawable(R.drawable.arrow_down2);
                mTvClassificationArrow.setBackground(gray_up);
            }
        });

        // Categories are laid out four per row. The adapter wraps the shared classificationList,
        // so categories loaded before the popup opened appear at once.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        testClassificationProductAdapter = new TestClassificationProductAdapter(R.layout.classification_list_item, classificationList);
        mRcyClassfication.setLayoutManager(gridLayoutManager);
        mRcyClassfication.setAdapter(testClassificationProductAdapter);
        testClassificationProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //如果选中的和点击的不是同一项
                if (!classificationList.get(position).isCheck()) {
                    BulkClassificationProductEntity.DataBean productListEntity = classificationList.get(position);
                    productCategoryId = productListEntity.getProductCategoryId();
                    // Clearing every flag before setting the picked one keeps exactly one entry
                    // checked, including the leading "全部" entry.
                    for (BulkClassificationProductEntity.DataBean listDatum : classificationList) {
                        listDatum.setCheck(false);
                    }
                    productListEntity.setCheck(true);
                    testClassificationProductAdapter.notifyDataSetChanged();
                    // The old category's items are cleared before the new request, so pages of the
                    // two categories never mix in list.
                    list.clear();
                    MiLiKeClassificationActivity.this.adapter.notifyDataSetChanged();
                    pageNumber = 1;
                    getBulkClassificationListProduct();
                    // Dismissing runs the dismiss listener, which turns the arrow back down.
                    mPopWindow.dismiss();
                    mRcyClassfication.setBackgroundResource(R.drawable.common_product_header_shape);
                    // Setting mPopWindow to null makes the next sales-volume tap build a fresh
                    // popup instead of reusing this one.
                    if (mPopWindow != null) {
                        mPopWindow = null;
                    }
                }
            }
        });
        mRlClassification.setOnClickListener(this);
        mRlClassificationBottom.setOnClickListener(this);
    }

    private void paraseBulkClassificationData(String result) {
        try {
            BulkClassificationProductEntity bulkClassificationEntity = JsonParserUtil.getSingleBean(result, BulkClassificationProductEntity.class);
            if (bulkClassificationEntity.getCode() == 0) {
                if (bulkClassificationEntity.getData() != null && bulkClassificationEntity.getData().size() > 0) {
                    // The leading "全部" entry gets the same id productCategoryId starts with and is
                    // checked, so the popup's initial selection matches the first product request.
                    BulkClassificationProductEntity.DataBean productlistBean = new BulkClassificationProductEntity.DataBean();
                    productlistBean.setProductCategoryId("");
                    productlistBean.setProductCategoryName("全部");
                    productlistBean.setCheck(true);
                    classificationList.add(productlistBean);
                    classificationList.addAll(bulkClassificationEntity.getData());
                    // the popup adapter only exists once the popup has been shown
                    if (testClassificationProductAdapter != null) {
                        testClassificationProductAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, int methodCode) {

    }

    @Override
    public void onCancelled(int methodCode) {

    }
}
