/*
 * Shows a two-level product category browser and a paged, sortable product list for the chosen
 * category. onCreate requests the category tree. When it arrives, paraseCategoryProduct fills
 * mCategoryList, which backs both the horizontal top bar and the three-column popup grid, fills
 * the left subcategory list, selects the first entry and asks for page 1 of products. Each change
 * of category or sort first sets refreshAdapter, so the next page replaces mProductList instead of
 * extending it, then calls getJDClassificationProduct with the current catId, sortType and
 * pageNumber. Responses come back through onSuccess, routed by request code, and only the newest
 * product callback passes its result on.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.ClassificationGridAdapter;
import com.obrevo.worker.adapter.JDLeftClassificationAdapter;
import com.obrevo.worker.adapter.JDProductAdapter;
import com.obrevo.worker.adapter.JDTopClassificationAdapter;
import com.obrevo.worker.entity.JDClassificationEntity;
import com.obrevo.worker.entity.RSFastListEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.web.CommonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives HTTP results in two ways: the category tree request passes this activity directly,
 * while product pages pass through the wrapper callback built in getJDClassificationProduct.
 */
public class JDClassificationActivity extends BaseActivity implements HttpCenter.XCallBack, View.OnClickListener {

    private RecyclerView mRcyTopCategory;
    private RecyclerView mRcyJDLeft;
    private RecyclerView mRcyClassificationOneLevel;
    private TextView mTVClassification;
    private RelativeLayout mRlClassification;
    private JDTopClassificationAdapter jdTopClassificationAdapter;
    /**
     * Top-level categories. The same list instance backs both the top bar adapter and the popup
     * grid adapter, so both must be notified after it changes.
     */
    private List<JDClassificationEntity.DataBean> mCategoryList = new ArrayList<>();
    private JDLeftClassificationAdapter jdLeftAdapter;
    /**
     * Subcategories of the checked top category, shown on the left. For data parsed by
     * paraseCategoryProduct, entry 0 is the added "全部" item.
     */
    List<JDClassificationEntity.DataBean.ChildrenListBean> mClassificationLeftList = new ArrayList<>();
    /**
     * Whether the popup grid is shown; dissmissClassification flips it together with the view's
     * visibility.
     */
    private boolean classificationVisibility = false;
    private ClassificationGridAdapter gridAdapter;
    private JDProductAdapter jdProductAdapter;
    private RecyclerView mRCyJDProduct;
    /**
     * Category sent with every product request. It is the selected left entry's id, and for the
     * "全部" entry that is the parent category's own id.
     */
    private String catId;
    /**
     * 0 newest, 1 price low to high, 2 price high to low, 3 sales volume, as styled by resetState.
     */
    private int sortType = 0;
    private RelativeLayout mRlClassificationNewest;
    private TextView mTvJDSalesVolume;
    private RelativeLayout mRlPrice;
    private TextView mTvClassificationNewest;
    private TextView mTvSalesVolume;
    private TextView mTVjdPrice;
    private TextView mIvClassificationPrice;
    /**
     * 1-based product page; reset to 1 for a new query and raised by the load-more listener.
     */
    private int pageNumber = 1;
    private List<RSFastListEntity.DataBean.ContentBean> mProductList = new ArrayList<>();
    /**
     * When true, the next successful product page replaces mProductList instead of being appended.
     * Every new query sets it, and it is cleared once a page arrives.
     */
    private boolean refreshAdapter = false;
    /**
     * The callback of the latest product page request. A new category or sort sends a new
     * request, so a page of the old query still on its way is dropped when it arrives.
     */
    private HttpCenter.XCallBack productPageCallBack;
    private LinearLayout mLlJDClassificationBack;
    private TextView mTvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j_d_classification_activiy);
        // Views must be found before initRecycleView attaches adapters and initListener registers
        // clicks. initData only sends the request; its answer arrives later.
        initView();
        initRecycleView();
        initData();
        initListener();
        // The dialog opened here is closed by hideDialog in the response or error handlers.
        showLoading();
    }

    private void initStatusBarColor() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true, 0.5f).statusBarColor(R.color.white).fullScreen(false)
                .init();
    }

    private void showLoading() {
        LoadingUtil.showLoading(this, "加载中......");
    }

    private void initListener() {
        mTVClassification.setOnClickListener(this);
        mRlClassificationNewest.setOnClickListener(this);
        mTvJDSalesVolume.setOnClickListener(this);
        mRlPrice.setOnClickListener(this);
        //返回
        mLlJDClassificationBack.setOnClickListener(this);
        //搜索
        mTvSearch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //最新
            case R.id.act_jd_classification_newest:
                // Choosing newest always restarts from page 1 through resetState, even if newest
                // was already active.
                sortType = 0;
                resetState(sortType);
                getJDClassificationProduct();
                break;
            //价格
            case R.id.act_jd_rl_price:
                // Price toggles direction. From any other sort it starts at 1 (low to high); a
                // second tap gives 2, and a third gives 1 again.
                if (sortType == 1) {
                    sortType = 2;
                } else {
                    sortType = 1;
                }
                resetState(sortType);
                getJDClassificationProduct();
                break;
            //分类列表
            case R.id.act_jd_to_classification_tv:
                // Toggles the popup grid rather than only hiding it.
                dissmissClassification();
                break;
            //销量
            case R.id.act_jd_tv_sales_volume:
                sortType = 3;
                resetState(sortType);
                getJDClassificationProduct();
                break;
            //返回
            case R.id.act_milike_ll_jd_classification_back:
                finish();
                break;
            case R.id.act_milike_edt_search:
                startActivity(new Intent(this,ODYMiLiKeHistoryActivity.class));
                break;
        }
    }

    /**
     * 排序状态重置
     *
     * @param sortType
     */

    private void resetState(int sortType) {
        // Starts a fresh query with page 1, replace mode and a loading dialog. It then resets all
        // three labels to the default color before highlighting the active one and setting the
        // price arrow.
        showLoading();
        pageNumber = 1;
        refreshAdapter = true;
        mTvClassificationNewest.setTextColor(getResources().getColor(R.color.color_333333));
        mTvSalesVolume.setTextColor(getResources().getColor(R.color.color_333333));
        mTVjdPrice.setTextColor(getResources().getColor(R.color.color_333333));
        // For 1 or 2 the price label is highlighted and the arrow shows the direction. For 3,
        // sales volume is highlighted; any other value highlights newest. Both of those cases use
        // the neutral arrow.
        if (sortType == 1 || sortType == 2) {
            mTVjdPrice.setTextColor(getResources().getColor(R.color.color_fe4b1a));
            if (sortType == 1) {
                mIvClassificationPrice.setBackground(getResources().getDrawable(R.mipmap.jd_select_price_low_to_hight));
            } else {
                mIvClassificationPrice.setBackground(getResources().getDrawable(R.mipmap.jd_select_price_hight_to_low));

            }
        } else {
            if (sortType == 3) {
                mTvSalesVolume.setTextColor(getResources().getColor(R.color.color_fe4b1a));
                mIvClassificationPrice.setBackground(getResources().getDrawable(R.mipmap.high_to_low_normal));
            } else {
                mTvClassificationNewest.setTextColor(getResources().getColor(R.color.color_fe4b1a));
                mIvClassificationPrice.setBackground(getResources().getDrawable(R.mipmap.high_to_low_normal));
            }
        }

    }

    private void dissmissClassification() {
        if (classificationVisibility) {
            classificationVisibility = false;
            mRlClassification.setVisibility(View.GONE);
        } else {
            classificationVisibility = true;
            mRlClassification.setVisibility(View.VISIBLE);
        }

    }

    private void initRecycleView() {

        // Horizontal top bar of top-level categories. A tap passes from 1, so the popup is left as
        // it is.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRcyTopCategory.setLayoutManager(manager);
        jdTopClassificationAdapter = new JDTopClassificationAdapter(R.layout.jd_top_classification_item, mCategoryList);
        mRcyTopCategory.setAdapter(jdTopClassificationAdapter);
        //点击事件
        jdTopClassificationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                refreshOneClassification(position, 1);
            }
        });

        //一级分类
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        mRcyJDLeft.setLayoutManager(manager1);
        jdLeftAdapter = new JDLeftClassificationAdapter(R.layout.jd_left_classification_item, mClassificationLeftList);
        mRcyJDLeft.setAdapter(jdLeftAdapter);
        jdLeftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only one left entry may be selected, so all are cleared before the tapped one is
                // marked. The product list then restarts at page 1 for that entry's category,
                // keeping the current sort.
                for (JDClassificationEntity.DataBean.ChildrenListBean childrenListBean : mClassificationLeftList) {
                    childrenListBean.setSelected(false);
                }
                mClassificationLeftList.get(position).setSelected(true);
                jdLeftAdapter.setRefresh(position);
                catId = mClassificationLeftList.get(position).getCategoryId();
                refreshAdapter = true;
                pageNumber = 1;
                showLoading();
                getJDClassificationProduct();
            }
        });

        //二级分类
        GridLayoutManager manager2 = new GridLayoutManager(this, 3);
        // The grid shows the same mCategoryList as the top bar. A tap passes from 2, which also
        // closes the popup and scrolls the top bar to the chosen category.
        gridAdapter = new ClassificationGridAdapter(R.layout.classification_grid_item, mCategoryList);
        mRcyClassificationOneLevel.setLayoutManager(manager2);
        mRcyClassificationOneLevel.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                refreshOneClassification(position, 2);
            }
        });

        //分类之后产品
        LinearLayoutManager manager3 = new LinearLayoutManager(this);
        jdProductAdapter = new JDProductAdapter(R.layout.jd_product_item, mProductList);
        mRCyJDProduct.setLayoutManager(manager3);
        mRCyJDProduct.setAdapter(jdProductAdapter);

        // Shown while mProductList is empty, for example after a query that returns no products.
        jdProductAdapter.setEmptyView(ExceptionView.getDeafalEmptyView(this, R.mipmap.jd_empty, "商品为空哦~", 30, 100, 30));
        jdProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, and onError lowers it again on failure so
                // a retry asks for the same page. refreshAdapter is not set here, so after a
                // completed query the new page is appended.
                pageNumber++;
                getJDClassificationProduct();
            }
        }, mRCyJDProduct);

        jdProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isInterfaceDoubleClick()) {
                    // The position indexes mProductList, the list the adapter shows. The product's
                    // link opens in CommonActivity under the "url" extra.
                    String link = mProductList.get(position).getLink();
                    Intent intent = new Intent(JDClassificationActivity.this, CommonActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 刷新一分类
     *
     * @param index
     */
    private void refreshOneClassification(int index, int from) {
        //将除标记外其他的checked状态置为false
        for (int i = 0; i < mCategoryList.size(); i++) {
            // Exactly one top category ends up checked: the one at index.
            if (i == index) {
                mCategoryList.get(i).setChecked(true);
            } else {
                mCategoryList.get(i).setChecked(false);
            }
        }
        //刷新一级分类
        List<JDClassificationEntity.DataBean
                .ChildrenListBean> childrenList = mCategoryList.get(index).getChildrenList();
        // The left list is cleared and refilled in place, so jdLeftAdapter keeps working on the
        // same list object. Child 0 is the "全部" entry added by paraseCategoryProduct.
        mClassificationLeftList.clear();
        childrenList.get(0).setSelected(true);
        mClassificationLeftList.addAll(childrenList);
        jdLeftAdapter.setNewData(mClassificationLeftList);
        jdLeftAdapter.setRefresh(0);
        //刷新全部接口
        jdTopClassificationAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
        // Read after the refill, so catId is the chosen category's own id, carried by its "全部"
        // entry.
        catId = mClassificationLeftList.get(0).getCategoryId();
        // Example: tapping the third grid cell gives index 2 and from 2. Category 2 is checked,
        // the popup closes, the top bar scrolls to position 2, and page 1 is queried for category
        // 2's id.
        if (from == 2) {
            //隐藏弹出框
            dissmissClassification();
            mRcyTopCategory.smoothScrollToPosition(index);
        }
        pageNumber = 1;
        showLoading();
        //刷新商品列表
        refreshAdapter = true;
        getJDClassificationProduct();
    }

    private void initData() {
        // Answered in onSuccess under request_jd_classification_list_mark.
        DataInterface.getJDClassification(this);
    }

    private void initView() {
        mRcyTopCategory = (RecyclerView) findViewById(R.id.act_jd_top_category_rcy);
        mRcyJDLeft = (RecyclerView) findViewById(R.id.act_jd_left_rcy);
        mRcyClassificationOneLevel = (RecyclerView) findViewById(R.id.act_classification_one_level_rcy);
        mTVClassification = (TextView) findViewById(R.id.act_jd_to_classification_tv);
        mRlClassification = (RelativeLayout) findViewById(R.id.act_rl_classification);
        mRCyJDProduct = (RecyclerView) findViewById(R.id.act_rcy_jd_product_list);
        mRlClassificationNewest = (RelativeLayout) findViewById(R.id.act_jd_classification_newest);
        mTvJDSalesVolume = (TextView) findViewById(R.id.act_jd_tv_sales_volume);
        mRlPrice = (RelativeLayout) findViewById(R.id.act_jd_rl_price);
        mTvClassificationNewest = (TextView) findViewById(R.id.act_tv_jd_classification_newest);
        mTvSalesVolume = (TextView) findViewById(R.id.act_jd_tv_sales_volume);
        mTVjdPrice = (TextView) findViewById(R.id.act_jd_classification_price);
        mIvClassificationPrice = (TextView) findViewById(R.id.act_jd_calssification_iv_price);
        mLlJDClassificationBack = (LinearLayout) findViewById(R.id.act_milike_ll_jd_classification_back);
        mTvSearch = (TextView) findViewById(R.id.act_milike_edt_search);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The category tree goes to paraseCategoryProduct and a product page goes to
        // paraseCategoryList. Product pages only reach this method through the newest wrapper
        // callback.
        switch (requestCode) {
            case DataInterface.request_jd_classification_list_mark:
                paraseCategoryProduct(result);
                break;
            case DataInterface.request_get_jd_product_list_mark:
                paraseCategoryList(result);
                break;

            default:
                break;
        }
    }

    /**
     * 解析一级分类
     *
     * @param result
     */

    private void paraseCategoryProduct(String result) {
        try {
            // Closes the dialog from onCreate before parsing, so it also closes if parsing throws.
            hideDialog();
            JDClassificationEntity jdlassificationEntity = JsonParserUtil.getSingleBean(result, JDClassificationEntity.class);
            if (jdlassificationEntity.getCode() == 0) {
                List<JDClassificationEntity.DataBean> data = jdlassificationEntity.getData();
                // Each top category gets a "全部" child at position 0 that carries the parent's own
                // id, so choosing it queries the whole category. Example: a parent with id 12 and
                // children [A, B] ends with [全部(12), A, B].
                for (int i = 0; i < data.size(); i++) {
                    JDClassificationEntity.DataBean dataBean = data.get(i);
                    String categoryId = dataBean.getCategoryId();
                    List<JDClassificationEntity.DataBean.ChildrenListBean>
                            childrenList = dataBean.getChildrenList();
                    JDClassificationEntity.DataBean.ChildrenListBean childrenListBean = new JDClassificationEntity.DataBean.ChildrenListBean();
                    childrenListBean.setCategoryId(categoryId);
                    childrenListBean.setName("全部");
                    childrenList.add(0, childrenListBean);

                }
                // An empty data list throws here. The catch below only prints the error, so the
                // lists stay empty and no product request is sent.
                data.get(0).setChecked(true);
                mCategoryList.addAll(data);
                data.get(0).getChildrenList().get(0).setSelected(true);
                mClassificationLeftList.addAll(data.get(0).getChildrenList());
                jdLeftAdapter.setRefresh(0);
                jdTopClassificationAdapter.notifyDataSetChanged();
                gridAdapter.notifyDataSetChanged();
                // The first product query uses the first category's "全部" id with the current
                // sortType and pageNumber.
                catId = data.get(0).getChildrenList().get(0).getCategoryId();
                getJDClassificationProduct();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDialog() {
        // Guarded so that handlers can call it when no dialog is open.
        if (LoadingUtil.isShowing()) {
            LoadingUtil.hideLoading();
        }
    }

    /**
     * 分类查询产品
     */
    private void getJDClassificationProduct() {
        // A new callback object is made per request, and identity is compared with ==. Even a
        // load-more request therefore supersedes the one before it, and a slower earlier response
        // is dropped. onCancelled forwards nothing.
        productPageCallBack = new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int requestCode) {
                if (productPageCallBack == this) {
                    JDClassificationActivity.this.onSuccess(result, requestCode);
                }
            }

            @Override
            public void onError(Throwable ex, int requestCode) {
                if (productPageCallBack == this) {
                    JDClassificationActivity.this.onError(ex, requestCode);
                }
            }

            @Override
            public void onCancelled(int requestCode) {
            }
        };
        // Sends the fields as they are at call time, so callers set catId, sortType and pageNumber
        // first.
        DataInterface.getJDClassificationProduct(productPageCallBack, catId, sortType, pageNumber);
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        // Any failure closes the dialog; only product page failures touch the list.
        hideDialog();
        if (requestCode == DataInterface.request_get_jd_product_list_mark) {
            // Only a failed load-more step is undone. With refreshAdapter false and page 3
            // failing, pageNumber goes back to 2, so the next load-more asks for page 3 again. A
            // failed new query keeps page 1 and refreshAdapter true.
            if (!refreshAdapter && pageNumber > 1) {
                pageNumber--;
            }
            // Ends the adapter's load-more state as failed.
            jdProductAdapter.loadMoreFail();
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * 解析分类商品
     *
     * @param result
     */
    private void paraseCategoryList(String result) {
        try {
            hideDialog();
            RSFastListEntity rsFastListEntity = JsonParserUtil.getSingleBean(result, RSFastListEntity.class);
            // A nonzero code is ignored without feedback; the dialog is already closed by then.
            if (rsFastListEntity.getCode() == 0) {
                List<RSFastListEntity.DataBean.ContentBean> content = rsFastListEntity.getData().getContent();
                if (content.size() > 0) {
                    //如果有数据
                    if (refreshAdapter) {
                        refreshAdapter = false;
                        mProductList.clear();
                        mProductList.addAll(content);
                        jdProductAdapter.setNewData(mProductList);
                    } else {
                        mProductList.addAll(content);
                    }
                    jdProductAdapter.loadMoreComplete();
                    jdProductAdapter.notifyDataSetChanged();

                } else {
                    //没有数据
                    if (refreshAdapter) {
                        refreshAdapter = false;
                        mProductList.clear();
                        mProductList.addAll(content);
                        jdProductAdapter.setNewData(mProductList);
                    }
                    jdProductAdapter.loadMoreEnd(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
