/*
 * Runs a product search screen that shows saved search history and hot words, then lists results
 * from one of two back-end searches chosen by a tab. onCreate binds the views, wires the
 * listeners, and then asks DataInterface for history and hot words. Every network reply comes back
 * through onSuccess, which sends it by request code to a parser that fills a list and refreshes
 * its adapter. All searches go through jumpSearchResult, which picks the back-end call from
 * defaultTab and reads the shared pageNumber. Before a new search, callers set pageNumber to 1 and
 * isrefresh to true, so the next parsed page replaces the list instead of being appended to it.
 */
package com.obrevo.worker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.MiLiKeSearchJDResultAdapter;
import com.obrevo.worker.adapter.SearchHistoryAdapter;
import com.obrevo.worker.adapter.SearchRecommendedAdapter;
import com.obrevo.worker.adapter.SearchResultAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.dialog.AlertView;
import com.obrevo.worker.dialog.OnItemClickListener;
import com.obrevo.worker.entity.DeleteHistoryEntity;
import com.obrevo.worker.entity.MiLiKeSearchResultEntity;
import com.obrevo.worker.entity.ODYHistoryListEntity;
import com.obrevo.worker.entity.ODYHotSearchEntity;
import com.obrevo.worker.entity.ODYSearchResultEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.ClearEditText;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SoftKeyBoardListener;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.ExceptionView;
import com.obrevo.worker.view.MDJCustomLoadMoreView;
import com.obrevo.worker.view.MySearchFoldLayout;
import com.obrevo.worker.view.RecycleViewDivider;
import com.obrevo.worker.web.CommonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header views and as the callback for every DataInterface
 * request it makes, so taps meet in onClick and replies meet in onSuccess, told apart by view id
 * or request code.
 */
public class ODYMiLiKeHistoryActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private RecyclerView mProductRcy;
    private SearchHistoryAdapter searchHistoryAdapter;
    private AlertView alertView;
    private List<String> mSearchHistoryList = new ArrayList<>();//搜索历史记录
    private List<String> mMatchingList = new ArrayList<>();//匹配到的商品列表
    private RelativeLayout mRlSearch;
    private RecyclerView mRecommendedSearchRcy;
    private SearchRecommendedAdapter searchRecommendAdapter;
    private List<ODYHotSearchEntity.DataBean> recommendList = new ArrayList<>();
    private RelativeLayout mRlHistroy;
    private MySearchFoldLayout mMyFoldLayout;
    private RecyclerView mSearchResultRecy;
    private ClearEditText mEditSearchProduct;
    private LinearLayout mLlOneSearch;
    private LinearLayout mLlProductBack;
    private TextView mTvDelete;
    /**
     * Page sent with the next search request. Both tabs share it: new searches, hot-word or
     * history taps and tab switches set it back to 1, and each load-more callback adds 1 before it
     * asks for the next page.
     */
    private int pageNumber = 1;
    /**
     * Passed unchanged as the sort argument of every search on the first tab; nothing in this
     * class changes it.
     */
    private int sortType = 12;

    private SearchResultAdapter searchResultAdapter;
    /**
     * Set to true just before a new search. A parser clears it only when it replaces its list for
     * the matching tab, so later load-more pages are appended.
     */
    private boolean isrefresh = false;
    private RelativeLayout mRlSearchRecommended;
    private FrameLayout mFlSearchResult;
    private RelativeLayout mRlSelectProduct;
    private ImageView mIVSelectLine;
    private TextView mTvSelectTitle;
    /**
     * Written both by the text watcher on every keystroke and by the keyboard search action, where
     * it is trimmed; refreshHistroyList stores whatever value it holds.
     */
    private String mSearchName;
    private FrameLayout mFLSearchHistory;
    /**
     * Rows of the first tab's results. The parsers clear or add to this list and then notify
     * searchResultAdapter, and the click handler indexes it by adapter position.
     */
    List<ODYSearchResultEntity.DataBean.ProductListBean> searchResultList = new ArrayList<>();
    private int defaultTab = 1;//1：选品中心，2：米粒客 默认是选品中心
    private MiLiKeSearchJDResultAdapter adapter;
    private TextView mTVJDTitle;
    private RelativeLayout mRlJDProduct;
    private ImageView mIVJDLine;
    private String currentName;
    private RecyclerView mJDSearchRcy;
    /**
     * Rows of the second tab's results, kept in step with adapter the same way searchResultList is
     * kept with searchResultAdapter.
     */
    private List<MiLiKeSearchResultEntity.DataBean.JdProductBean.ContentBean> jdProductBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o_d_y_mi_li_ke_history);
        // initView has to run first, because initListener and arrangeData call methods on the
        // views it looks up.
        initView();
        initListener();
        arrangeData();
    }

    private void initView() {
        mProductRcy = findViewById(R.id.act_ody_search_result_rcy);
        mRlSearch = findViewById(R.id.act_search_product_rl_search);
        mRecommendedSearchRcy = findViewById(R.id.act_recommended_search_rcy);
        mMyFoldLayout = findViewById(R.id.act_search_product_foldlayout);
        //搜索结果
        mSearchResultRecy = findViewById(R.id.act_search_product_rcy_result);

        //输入框内容
        mEditSearchProduct = findViewById(R.id.act_edt_search_product);
        //一级搜索
        mLlOneSearch = findViewById(R.id.act_one_search_ll);

        mRlHistroy = findViewById(R.id.act_search_history_rl);
        mLlProductBack = findViewById(R.id.act_milike_ll_all_product_back);
        mTvDelete = findViewById(R.id.act_search_product_tv_delete);
        mRlSearchRecommended = findViewById(R.id.act_recommended_rl_search);
        mFlSearchResult = findViewById(R.id.act_search_result_fl);
        mRlSelectProduct = findViewById(R.id.act_ody_rl_select_product);
        mIVSelectLine = findViewById(R.id.act_ody_search_result_bottom_line2);
        mTvSelectTitle = findViewById(R.id.act_ody_search_select_product_title);
        mRlJDProduct = findViewById(R.id.act_ody_rl_jd_product);
        mIVJDLine = findViewById(R.id.act_ody_search_result_bottom_line0);
        mTVJDTitle = findViewById(R.id.act_ody_search_result_jd_title);
        mFLSearchHistory = findViewById(R.id.act_ody_search_history_fl);
        mJDSearchRcy = findViewById(R.id.act_jd_search_result_rcy);
    }

    /**
     * Builds the history adapter, sends the history and hot-word requests, and sets up both result
     * lists. The two requests only start here; their data reaches the screen later through
     * onSuccess.
     */
    private void arrangeData() {
        searchHistoryAdapter = new SearchHistoryAdapter();
        searchHistoryAdapter.setOnRecommendClickListener(new SearchHistoryAdapter.OnRecommendClick() {
            @Override
            public void onRecommendItemClick(String keyword) {
                // A tap on a history keyword starts a fresh search: first page, replace mode,
                // history panel hidden. The tapped keyword is not moved within the stored history.
                pageNumber = 1;
                isrefresh = true;
                keyBoardDisappears();
                jumpSearchResult(keyword);
            }
        });
        // The reply comes back in onSuccess under request_ody_history_search_mark and is handled
        // by paraseSearchHistory.
        getODYHistoryList();
        //搜索推荐
        getODYRecommentSearch();
        new LinearLayoutManager(this);
        //搜索列表
        initRecycleview();
    }

    /**
     * Sets up one list for each tab. Each list pages the text currently in the search box and
     * opens a web page when a row is tapped. Only the list that matches the selected tab is
     * visible; setPagerDefault switches which one that is.
     */
    private void initRecycleview() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mProductRcy.setLayoutManager(linearLayoutManager);
        searchResultAdapter = new SearchResultAdapter(R.layout.search_result_item, searchResultList);
        mProductRcy.setAdapter(searchResultAdapter);
        searchResultAdapter.setEmptyView(ExceptionView.getExceptionView(this, R.mipmap.exception_no_card_coupon, "暂无商品~"));
        searchResultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more reads the box text again rather than a saved keyword. isrefresh is
                // still false here, so the parser appends the next page.
                String name = mEditSearchProduct.getText().toString();
                pageNumber += 1;
                jumpSearchResult(name);
            }
        }, mProductRcy);
        searchResultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows whose detail URL is null or empty do nothing when tapped; any other URL is
                // handed to CommonActivity under the "url" extra.
                String detailUrl = searchResultList.get(position).getDetailUrl();
                if (detailUrl != null && !"".equals(detailUrl)) {
                    Intent intent = new Intent(ODYMiLiKeHistoryActivity.this, CommonActivity.class);
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                }
            }
        });
        mProductRcy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //米粒客搜索结果列表
        mJDSearchRcy.setLayoutManager(new LinearLayoutManager(this));
        // The second tab's list uses its own item layout, custom load-more footer and empty view,
        // and the same RecyclerView divider helper.
        adapter = new MiLiKeSearchJDResultAdapter(R.layout.search_result_product_item, jdProductBeans);
        mJDSearchRcy.setAdapter(adapter);
        adapter.isFirstOnly(false);
        adapter.setLoadMoreView(new MDJCustomLoadMoreView());
        adapter.setEmptyView(ExceptionView.getExceptionView(this, R.mipmap.no_search_empty, "暂无搜索结果"));
        mJDSearchRcy.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 0), R.color.easy_green));//添加分割线
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Same paging rule as the first list: pageNumber goes up by 1 and the box text is
                // searched on the tab that is currently active.
                String name = mEditSearchProduct.getText().toString();
                pageNumber += 1;
                jumpSearchResult(name);
            }
        }, mJDSearchRcy);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The link is passed to CommonActivity as it is, without the empty check the first
                // list makes.
                String linkUrl = jdProductBeans.get(position).getLinkUrl();

                Intent intent = new Intent(ODYMiLiKeHistoryActivity.this, CommonActivity.class);
                intent.putExtra("url", linkUrl);
                startActivity(intent);
            }
        });


    }


    private void getODYRecommentSearch() {
        DataInterface.getODYSearchHotWord(this);
    }

    private void getODYHistoryList() {
        // The 3 here is the same value the search and delete calls pass. The keywords returned are
        // appended to mSearchHistoryList by paraseSearchHistory.
        DataInterface.getODYSearchHistory(this, 10, 3, MyApplication.ut, MyApplication.storeId, null);
    }

    //沉浸式状态栏，状态栏深色文字
    private void initStatusBarDarkText() {
        ImmersionBar.with(this).
                fitsSystemWindows(true).statusBarDarkFont(true, 0.5f)
                .statusBarColor(R.color.white).
                fullScreen(false).init();
    }

    /**
     * Routes the header views to onClick, then wires keyboard search, text, focus and
     * soft-keyboard events. The last two put the history panel back in place of the results.
     */
    private void initListener() {
        mRlSearch.setOnClickListener(this);
        mLlProductBack.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mRlJDProduct.setOnClickListener(this);
        mRlSelectProduct.setOnClickListener(this);
        //搜索TextView监听
        mEditSearchProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchName = v.getText().toString().trim();
                    // Input that is blank after trimming shows a prompt and still consumes the
                    // action, so no request is sent.
                    if (mSearchName == null || TextUtils.isEmpty(mSearchName)) {
                        ToastUtil.show(ODYMiLiKeHistoryActivity.this, "请输入商品名称");
                        return true;
                    }

                    keyBoardDisappears();
                    // This keyboard path is the only one that records the keyword in the local
                    // history. The search button, hot words and history taps search without adding
                    // it.
                    refreshHistroyList();
                    pageNumber = 1;
                    isrefresh = true;
                    jumpSearchResult(mSearchName);
                    return true;
                }
                return false;
            }
        });
        mEditSearchProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the box is emptied or holds exactly one space, the first-level search
                // layout is made visible.
                mSearchName = s.toString();
                if (mSearchName.equals(" ") || TextUtils.isEmpty(mSearchName)) {
                    mLlOneSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TAG", "3333333333333-------" + mSearchName);
            }
        });
        mEditSearchProduct.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.e("TAG", "hasfocus-----" + hasFocus);
                // Focusing the box brings the history panel and search button back and hides the
                // results frame. keyBoardDisappears does the opposite.
                if (hasFocus) {
                    mFlSearchResult.setVisibility(View.GONE);
                    mFLSearchHistory.setVisibility(View.VISIBLE);
                    mRlSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        // Showing the keyboard switches the views the same way the focus listener does, in case
        // the keyboard opens without a focus change.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                mFlSearchResult.setVisibility(View.GONE);
                mFLSearchHistory.setVisibility(View.VISIBLE);
                mRlSearch.setVisibility(View.VISIBLE);
                Log.e("TAG", "显示------" + height);
            }

            @Override
            public void keyBoardHide(final int height) {
                Log.e("TAG", "height------" + height);
            }
        });
    }

    /**
     * Back first closes the results frame and returns to the history panel, consuming the key.
     * Back pressed while history is already showing closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFlSearchResult.getVisibility() == View.VISIBLE) {
                mFlSearchResult.setVisibility(View.GONE);
                mFLSearchHistory.setVisibility(View.VISIBLE);
                mRlSearch.setVisibility(View.VISIBLE);
                return true;

            } else {

                // finish() is called and control then falls through to super.onKeyDown with the
                // same back key.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 商品搜索结果跳转
     */
    private void jumpSearchResult(String keyWord) {

        // Writing the keyword into the box fires the text watcher. It also keeps the box in step
        // with hot-word and history taps, since load-more reads the box text later.
        mEditSearchProduct.setText(keyWord);
        // defaultTab picks the back end. Tab 1 sends the ODY search with a page size of 10. Any
        // other value sends the product-name query with a page size of 10 and the stored community
        // id, and its reply is parsed by parseCommunityGroupData.
        if (defaultTab == 1) {
            //选品中心搜索
            DataInterface.getODYSearchResultList(this, pageNumber, sortType, keyWord, 3, MyApplication.ut, MyApplication.storeId, null, null, 1, 10);
        } else {
            //米粒客搜索
            DataInterface.miLiKeQueryByProductName(this, pageNumber, 10, "4", keyWord, String.valueOf(MyApplication.communityId));
        }

    }

    /**
     * Puts the newest keyword at the front and keeps the list at no more than 10 entries. A
     * keyword that is already present leaves the list as it is, including its position.
     */
    private void refreshHistroyList() {
        //添加新关键字到历史记录列表  一：当前关键字没有存在于搜索历史列表 二：历史列表为空
        if (!mSearchHistoryList.contains(mSearchName)) {
            // With 10 entries stored the size is greater than 9, so the last (oldest) entry is
            // removed before the insert, and the count stays at 10. With 9 entries nothing is
            // removed and the count goes up to 10.
            if (mSearchHistoryList.size() > 9) {
                mSearchHistoryList.remove(mSearchHistoryList.size() - 1);
            }
            // Passing the changed list to the adapter and setting it on the fold layout again
            // redraws the history chips.
            mSearchHistoryList.add(0, mSearchName);
            mRlHistroy.setVisibility(View.VISIBLE);
            mMyFoldLayout.setVisibility(View.VISIBLE);
            searchHistoryAdapter.setNewData(mSearchHistoryList);
            mMyFoldLayout.setAdapter(searchHistoryAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The search button and back arrow follow the same rules as the
        // keyboard search and the hardware back key.
        switch (v.getId()) {
            case R.id.act_search_product_rl_search:
                //搜索
                String et = mEditSearchProduct.getText().toString();
                // Only whitespace counts as empty. A non-blank keyword is sent untrimmed, unlike
                // the keyboard path, which trims it.
                if (et != null && et.trim().length() > 0) {
                    keyBoardDisappears();
                    pageNumber = 1;
                    isrefresh = true;
                    jumpSearchResult(et);
                } else {
                    ToastUtil.show(this, "请输入商品名称");
                }

                break;
            case R.id.act_milike_ll_all_product_back:
                //返回
                if (mFlSearchResult.getVisibility() == View.VISIBLE) {
                    mFlSearchResult.setVisibility(View.GONE);
                    mFLSearchHistory.setVisibility(View.VISIBLE);
                    mRlSearch.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }

                break;
            // Asks for confirmation first. The local history is cleared only after the server
            // accepts the delete, in paraseDeleteData.
            case R.id.act_search_product_tv_delete:
                //清空历史记录
                workListNature();
                break;
            // Switching tabs re-runs the current box text on the chosen back end from page 1.
            case R.id.act_ody_rl_jd_product:
                //米粒客产品搜索
                setPagerDefault(2);
                break;
            case R.id.act_ody_rl_select_product:
                //选品中心搜索
                setPagerDefault(1);
                break;
        }
    }

    /**
     * 更新TAb的状态
     */
    private void setPagerDefault(int postion) {
        if (postion == 1) {
            defaultTab = 1;
            mIVJDLine.setVisibility(View.GONE);
            mIVSelectLine.setVisibility(View.VISIBLE);
            mTvSelectTitle.setTextSize(17);
            mTVJDTitle.setTextSize(15);
            mTvSelectTitle.getPaint().setFakeBoldText(true);
            mTVJDTitle.getPaint().setFakeBoldText(false);
            mJDSearchRcy.setVisibility(View.GONE);
            mProductRcy.setVisibility(View.VISIBLE);


        }
        if (postion == 2) {
            defaultTab = 2;
            mIVJDLine.setVisibility(View.VISIBLE);
            mIVSelectLine.setVisibility(View.GONE);
            mTvSelectTitle.setTextSize(15);
            mTVJDTitle.setTextSize(17);
            mTvSelectTitle.getPaint().setFakeBoldText(false);
            mTVJDTitle.getPaint().setFakeBoldText(true);
            mProductRcy.setVisibility(View.GONE);
            mJDSearchRcy.setVisibility(View.VISIBLE);
        }
        // Both branches end here, so any tab tap resets paging and sends a fresh request, even
        // when the tab was already selected. For example, tapping tab 2 after loading page 3 on
        // tab 1 sends page 1 to the second back end.
        pageNumber = 1;
        isrefresh = true;
        //刷新当前数据
        jumpSearchResult(mEditSearchProduct.getText().toString());


    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Request codes without a case are ignored. Each parser catches its own exceptions, so a
        // malformed reply only prints a stack trace.
        switch (requestCode) {
            case DataInterface.request_ody_history_search_mark://请求历史搜索数据
                paraseSearchHistory(result);
                break;
            case DataInterface.request_ody_search_hotword_mark://搜索热词
                getODYHotSearch(result);
                break;
            case DataInterface.request_ody_search_result_list_mark://搜索结果
                getODYSearchResult(result);
                break;
            case DataInterface.requst_ody_delete_history_search_mark://删除历史搜索
                paraseDeleteData(result);
                break;
            case DataInterface.request_milike_search_product_mark://米粒客搜索
                parseCommunityGroupData(result);
                break;

        }
    }

    /**
     * Handles the reply to the delete request sent from the confirmation dialog. Local history is
     * emptied and its panel hidden only when the code is the string "0".
     */
    private void paraseDeleteData(String result) {
        try {
            DeleteHistoryEntity jsonBean = JsonParserUtil.getSingleBean(result, DeleteHistoryEntity.class);
            String code = jsonBean.getCode();
            if ("0".equals(code)) {
                mSearchHistoryList.clear();
                searchHistoryAdapter.notifyDataChanged();
                mRlHistroy.setVisibility(View.GONE);
                mMyFoldLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 米粒客搜索结果解析
     */
    private void parseCommunityGroupData(String result) {
        // Parses the second tab's page. A page with items replaces or extends jdProductBeans. An
        // empty page on page 1 clears it and ends paging. A non-zero code marks load-more as
        // failed.
        try {
            MiLiKeSearchResultEntity jsonBean = JsonParserUtil.getSingleBean(result, MiLiKeSearchResultEntity.class);
            int code = jsonBean.getCode();
            if (code == 0) {
                // getJdProduct() is called without a null check, so a reply that has data but no
                // such node throws, and the catch below only prints it.
                if (jsonBean.getData() != null && jsonBean.getData().getJdProduct().getContent() != null && jsonBean.getData().getJdProduct().getContent().size() > 0) {
                    // Replaces the list only when a refresh is pending and tab 2 is active.
                    // Otherwise the rows are appended, which is how load-more pages are added.
                    if (isrefresh && defaultTab == 2) {
                        isrefresh = false;
                        jdProductBeans.clear();
                        jdProductBeans.addAll(jsonBean.getData().getJdProduct().getContent());
                        adapter.setNewData(jdProductBeans);
                    } else {

                        jdProductBeans.addAll(jsonBean.getData().getJdProduct().getContent());

                    }
                    adapter.notifyDataSetChanged();
                    adapter.loadMoreComplete();
                } else {
                    // An empty reply for page 1 clears the old rows so the empty view can show. On
                    // later pages the loaded rows stay and the footer switches to its end state.
                    if (pageNumber == 1) {
                        if (jdProductBeans.size() > 0) {
                            jdProductBeans.clear();
                        }
                    }
                    adapter.loadMoreEnd();
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A failure code leaves the rows untouched, and load-more shows its retry state.
                adapter.loadMoreFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Failed and cancelled requests leave the lists, paging state and footers as they are.
     */
    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * 清空搜索弹框提醒
     */
    private void workListNature() {
        // The dialog is built on the first tap and reused after that. Only position 0 sends the
        // delete request, with the same 3, token and store arguments as the history request.
        if (alertView == null) {
            try {
                alertView = new AlertView(null, "\n" + "确定清空搜索历史？", "取消",
                        new String[]{"确认"}, null, this,
                        AlertView.Style.Alert, new OnItemClickListener() {

                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            case 0:
                                //清空历史纪录
                                DataInterface.deleteSearchHistory(ODYMiLiKeHistoryActivity.this, 3, MyApplication.ut, MyApplication.storeId, null);
                                break;
                            default:
                                break;
                        }
                    }
                }, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        alertView.show();
    }

    /**
     * Parses the first tab's page with the same rules as parseCommunityGroupData, except that the
     * code is compared as the string "0" and replace mode needs defaultTab 1.
     */
    private void getODYSearchResult(String result) {
        try {
            ODYSearchResultEntity jsonBean = JsonParserUtil.getSingleBean(result, ODYSearchResultEntity.class);
            String code = jsonBean.getCode();
            if ("0".equals(code)) {
                // getData() is not checked for null before getProductList(); a reply without data
                // ends in the catch below.
                if (jsonBean.getData().getProductList() != null && jsonBean.getData().getProductList().size() > 0) {
                    List<ODYSearchResultEntity.DataBean.ProductListBean> productList = jsonBean.getData().getProductList();
                    // A first-tab reply that arrives while tab 2 is active is appended rather than
                    // replacing the list.
                    if (isrefresh && defaultTab == 1) {
                        isrefresh = false;
                        searchResultList.clear();
                        searchResultList.addAll(productList);
                        searchResultAdapter.setNewData(searchResultList);
                    } else {
                        searchResultList.addAll(productList);

                    }
                    searchResultAdapter.loadMoreComplete();
                    searchResultAdapter.notifyDataSetChanged();
                } else {
                    // Page 1 with no products clears the old rows so the adapter's empty view
                    // shows "暂无商品~".
                    if (pageNumber == 1) {
                        if (searchResultList.size() > 0) {
                            searchResultList.clear();
                        }

                    }

                    searchResultAdapter.loadMoreEnd();
                    searchResultAdapter.notifyDataSetChanged();
                }
            } else {
                searchResultAdapter.loadMoreFail();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析搜索热词结果
     */
    private void getODYHotSearch(String result) {
        // Fills the two-column hot-word grid, or hides that section when the code is not "0" or
        // the data is null or empty.
        try {
            ODYHotSearchEntity jsonBean = JsonParserUtil.getSingleBean(result, ODYHotSearchEntity.class);
            String code = jsonBean.getCode();
            if ("0".equals(code) && jsonBean.getData() != null && jsonBean.getData().size() > 0) {
                mRlSearchRecommended.setVisibility(View.VISIBLE);
                mRecommendedSearchRcy.setVisibility(View.VISIBLE);
                // recommendList collects each reply, but the adapter and the click handler below
                // both read jsonBean's own data list.
                recommendList.addAll(jsonBean.getData());
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                mRecommendedSearchRcy.setLayoutManager(gridLayoutManager);
                searchRecommendAdapter = new SearchRecommendedAdapter(R.layout.search_recommended_item, jsonBean.getData());
                mRecommendedSearchRcy.setAdapter(searchRecommendAdapter);
                searchRecommendAdapter.notifyDataSetChanged();
                searchRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tapped position indexes the reply's data list, and that hot word's
                        // name starts a fresh first-page search on the current tab.
                        String title = jsonBean.getData().get(position).getName();
                        pageNumber = 1;
                        isrefresh = true;
                        keyBoardDisappears();
                        jumpSearchResult(title);
                    }
                });
            } else {
                mRlSearchRecommended.setVisibility(View.GONE);
                mRecommendedSearchRcy.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches to the results view and closes the keyboard for the search box. Every search path
     * calls this before jumpSearchResult.
     */
    private void keyBoardDisappears() {
        mRlSearch.setVisibility(View.GONE);
        mFlSearchResult.setVisibility(View.VISIBLE);
        mFLSearchHistory.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditSearchProduct.getWindowToken(), 0);
    }


    /**
     * Turns the history reply into keywords in server order. It appends to mSearchHistoryList
     * without clearing it, then shows the chips, or hides the history section when the reply is
     * empty or its code is not "0".
     */
    private void paraseSearchHistory(String historyString) {
        try {
            ODYHistoryListEntity jsonBean = JsonParserUtil.getSingleBean(historyString, ODYHistoryListEntity.class);
            String code = jsonBean.getCode();
            //已有历史搜索记录
            if ("0".equals(code) && jsonBean.getData() != null && jsonBean.getData().size() > 0) {
                for (ODYHistoryListEntity.DataBean dataBean : jsonBean.getData()) {
                    mSearchHistoryList.add(dataBean.getKeyword());
                }

                mRlHistroy.setVisibility(View.VISIBLE);
                mMyFoldLayout.setVisibility(View.VISIBLE);
                searchHistoryAdapter.setNewData(mSearchHistoryList);
                mMyFoldLayout.setAdapter(searchHistoryAdapter);
            } else {
                mRlHistroy.setVisibility(View.GONE);
                mMyFoldLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
