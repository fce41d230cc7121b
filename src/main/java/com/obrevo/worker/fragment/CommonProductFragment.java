/*
 * Shows the products of one category, which is passed in through getiniturl, with a header that
 * lists that category's second-level categories. init resets the paging state, reads the category,
 * builds the list adapter and its header, and then sends two requests: one for the second
 * categories and one for page 1 of recommended products. onSuccess routes each response by request
 * id, and product pages are appended to contentBeanList, which is shared with listAdapter. When a
 * click opens a page in CommonActivity it sets refreshOrder, and onResume turns that flag into an
 * EventBus event.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.CommonProductHeadAdapter;
import com.obrevo.worker.adapter.CountDownAdapter;
import com.obrevo.worker.adapter.MiLiKeCommonProductListAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.MiLIKeSelectAllRefreshEntity;
import com.obrevo.worker.entity.ODYRecommendProductEntity;
import com.obrevo.worker.entity.ODYShoppingFirstClassCategoryEntity;
import com.obrevo.worker.entity.SecondCategoryEntity;
import com.obrevo.worker.entity.TimeDownBean;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.DisPlayUtils;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.view.MDJCustomLoadMoreView;
import com.obrevo.worker.view.RecycleViewDivider;
import com.obrevo.worker.web.CommonActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class CommonProductFragment extends BaseFragment implements View.OnClickListener ,HttpCenter.XCallBack{
    private View view;
    private View mHeaderView;
    private RecyclerView mRcyCommonProduct;
    /**
     * Filled from the fragment arguments; without arguments it stays null, productCategoryId stays
     * null, and the header's product area is hidden.
     */
    private ODYShoppingFirstClassCategoryEntity.DataBean.CategoryListBean productCategoryListBean = null;
    private String productCategoryId;
    private RecyclerView commonHeadRcy,mRCVPlannerSelected;
    private RelativeLayout mRlIndicator;
    private RelativeLayout mRlEmpty;
    private int limit = 10;
    private List<ODYRecommendProductEntity.DataBean.ProductListBean> contentBeanList = new ArrayList<>();
    /**
     * 1-based page number; load-more raises it and onError lowers it again.
     */
    private int pageNumber = 1;
    private MiLiKeCommonProductListAdapter listAdapter;
    private static int positionFragment ;
    private View mMainView;
    private TextView mCommonHeadFlag;
    private boolean refreshOrder;
    private RelativeLayout mRlCommonProduct;
    private ImageView mIvImageview;


    /**
     * Stores the category bean as a Serializable under "list"; init reads it back under the same
     * key.
     */
    public static Fragment getiniturl(ODYShoppingFirstClassCategoryEntity.DataBean.CategoryListBean listBean) {
        CommonProductFragment newFragment = new CommonProductFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", listBean);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    private CountDownAdapter mCountDownAdapter;
    private List<TimeDownBean> mTimeDownBeanList;
    private int endX = 0;

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_common_product_rcy, container, false);
        // The fragment instance can outlive its view, so each new view starts again from an empty
        // list at page 1.
        contentBeanList.clear();
        pageNumber = 1;
        initView();
        // jsonArray is a field initialised when the object is constructed, so it exists here even
        // though it is declared lower down; each view creation adds one more element.
        jsonArray.put(1);
        Bundle arguments = getArguments();
        if (arguments != null) {
            productCategoryListBean =  (ODYShoppingFirstClassCategoryEntity.DataBean.CategoryListBean) arguments.getSerializable("list");
            // This id string is the category argument for both the second-category request and the
            // product request.
            productCategoryId = String.valueOf(productCategoryListBean.getId());
        }
        // Has to come before the requests, because both response handlers use listAdapter and the
        // header views created in initRcyView.
        initRcyView();
        getSecondData();
        initData();
        return view;
    }

    private void getSecondData() {
        DataInterface.getODYFristCategoryFindSecondCategory(this,productCategoryId);
    }
    JSONArray jsonArray = new JSONArray();
    private void initData(){
        // Both the first load and load-more come through here, sending the current pageNumber with
        // fixed paging arguments and the category id.
        DataInterface.getODYCommonRecommendList(this,pageNumber,12,MyApplication.ut,MyApplication.storeId,productCategoryId,10);
    }

    private void initRcyView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRcyCommonProduct.setLayoutManager(linearLayoutManager);
        //数据适配器
         listAdapter = new MiLiKeCommonProductListAdapter(R.layout.milike_common_product_item,contentBeanList);
        // A product with no detail URL does nothing. Otherwise the detail page opens and
        // refreshOrder is set, so onResume posts the refresh event when the user comes back.
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ODYRecommendProductEntity.DataBean.ProductListBean bean = contentBeanList.get(position);
                String productDetailUrl = bean.getDetailUrl();
                if(productDetailUrl!=null){
                    Intent intent = new Intent(getActivity(),CommonActivity.class);
                    intent.putExtra("url",productDetailUrl);
                    startActivity(intent);
                    refreshOrder=true;
                }
            }
        });
        listAdapter.isFirstOnly(false);
        listAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        mRcyCommonProduct.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(),0), R.color.easy_green));
        //上拉加载更多
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNumber is raised before the request is sent; onError steps it back if that
                // request fails.
                pageNumber += 1;
                initData();
            }
        },mRcyCommonProduct);
        // 注册头布局
        getHeaderView();
        //设置Adapter
        mRcyCommonProduct.setAdapter(listAdapter);

    }

    /**
     * Returns the display width in pixels, widened to float.
     */
    private float getScreent(){
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        return width;
    }
    /**
     * Returns the display density. If no WindowManager is returned, dm keeps its freshly
     * constructed fields, so 0 is returned.
     */
    private float getScreenDensity(){
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;

        return density;
    }

    /**
     * Inflates the header and attaches it to listAdapter, so it needs the adapter to exist
     * already. setSecondView and paraseRecondList later use the views it looks up.
     */
    private void getHeaderView() {
        //获取屏幕参数
        DisPlayUtils.init(getActivity());

        //添加头View
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.common_product_header_view, null);
        commonHeadRcy = (RecyclerView) mHeaderView.findViewById(R.id.common_product_head_rcy);
        mRlIndicator = (RelativeLayout) mHeaderView.findViewById(R.id.commont_product_rl_indicator);
        mMainView = mHeaderView.findViewById(R.id.commont_product_main_line);
        mRlCommonProduct = (RelativeLayout)mHeaderView. findViewById(R.id.act_rl_common_product_item);
        mCommonHeadFlag = (TextView) mHeaderView.findViewById(R.id.common_product_head_flag);
        listAdapter.addHeaderView(mHeaderView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshOrder is set whenever a detail page is opened and is cleared on the next resume,
        // which posts the refresh event once.
        if(refreshOrder){
            refreshOrder = false;
            EventBus.getDefault().post(new MiLIKeSelectAllRefreshEntity());
        }
    }

    private void initView() {
        mRcyCommonProduct = (RecyclerView) view.findViewById(R.id.frag_common_product_rcy);
        mRlEmpty = (RelativeLayout) view.findViewById(R.id.act_common_rl_empty);
        mIvImageview = (ImageView) view.findViewById(R.id.common_exception_info_iv_image);
    }

    @Override
    public void onSuccess(String result, int request) {
        // Response ids are routed here. The search-result id and 147 are both parsed as product
        // pages, and 119 is ignored.
        switch (request){
            case DataInterface.request_ody_first_category_find_second_category_mark:
                getSecondCategory(result);
                break;
            case DataInterface.request_ody_search_result_list_mark:
            case 147:
                paraseRecondList(result);
                break;
            case 119:
            break;
        }
    }

    private void paraseRecondList(String result) {
        try {
            ODYRecommendProductEntity odyRecommendProductEntity = JsonParserUtil.getSingleBean(result, ODYRecommendProductEntity.class);
            // The response code is compared as the string "0".
            if("0".equals(odyRecommendProductEntity.getCode())){
                mRlEmpty.setVisibility(View.GONE);
                // Example: an empty page 3, after earlier rows have loaded, calls loadMoreEnd. An
                // empty page 1 instead hides the header flag and shows the empty layout.
                if (odyRecommendProductEntity.getData() !=null && odyRecommendProductEntity.getData().getProductList()!=null && odyRecommendProductEntity.getData().getProductList().size() > 0) {
                    List<ODYRecommendProductEntity.DataBean.ProductListBean> productListBeans = odyRecommendProductEntity.getData().getProductList();
                    contentBeanList.addAll(productListBeans);
                    listAdapter.notifyDataSetChanged();
                    listAdapter.loadMoreComplete();
                } else {
                    //已加载所有数据
                    if(contentBeanList!=null && contentBeanList.size()>0){
                        listAdapter.loadMoreEnd();
                    }else{
                        mCommonHeadFlag.setVisibility(View.GONE);
                        mRlEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                // On a non-zero code pageNumber keeps its raised value; only onError steps it
                // back.
                listAdapter.loadMoreFail();
            }

        } catch (Exception E) {
            E.printStackTrace();
            listAdapter.loadMoreFail();
        }
    }

    /**
     * If parsing fails or the code is not "0", nothing else happens and the header keeps its
     * current state.
     */
    private void getSecondCategory(String json) {

        try {
            SecondCategoryEntity secondCategoryEntity = JsonParserUtil.getSingleBean(json, SecondCategoryEntity.class);
            if ("0".equals(secondCategoryEntity.getCode())) {
                List<SecondCategoryEntity.DataBean> secondData = secondCategoryEntity.getData();
                setSecondView(secondData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSecondView(final List<SecondCategoryEntity.DataBean> data) {
        //判断显示一排还是两排
        if (data != null && data.size() > 0 && data.size() < 9) {
            mRlIndicator.setVisibility(View.GONE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
            commonHeadRcy.setLayoutManager(gridLayoutManager);
        } else {
            mRlIndicator.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
            commonHeadRcy.setLayoutManager(gridLayoutManager);

            // A new listener is added each time this branch runs, and it moves the indicator line
            // as the header grid scrolls sideways.
            commonHeadRcy.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int scrollXDistance = 0;
                    //获得水平方向上的总距离
                    int computeHorizontalScrollRange = commonHeadRcy.computeHorizontalScrollRange();
                    // When computeHorizontalScrollRange is positive, scrollXDistance equals it;
                    // otherwise it stays 0 and freeDistance cannot be positive.
                    if (computeHorizontalScrollRange > 0) {
                        scrollXDistance += computeHorizontalScrollRange;
                    }

                    //水平方向上已经消失的距离  起始位置
                    int computeHorizontalScrollOffset = commonHeadRcy.computeHorizontalScrollOffset();
                    int computeHorizontalScrollExtent = commonHeadRcy.computeHorizontalScrollExtent();
                    // fraction runs from 0 at the left edge to 1 at the right. Example: range
                    // 1500, extent 1000, offset 250 gives 250 / 500 = 0.5. If range equals extent
                    // there is no free width and fraction stays 0.
                    int freeDistance = scrollXDistance - computeHorizontalScrollExtent;
                    float fraction = freeDistance > 0 ? (float) (computeHorizontalScrollOffset * 1.0 / freeDistance) : 0f;
                    // The largest shift is the indicator width minus the line width, so a fraction
                    // of 1 puts the line flush against the right edge.
                    float translationX = (mRlIndicator.getWidth() - mMainView.getWidth());
                    mMainView.setTranslationX(translationX * fraction);
                }
            });
        }

        //显示商品
        if(productCategoryListBean!=null){
            if (data != null && data.size() > 0) {
                mRlCommonProduct.setVisibility(View.VISIBLE);
                CommonProductHeadAdapter commonProductHeadAdapter = new CommonProductHeadAdapter(R.layout.common_head_item_view, data);
                commonHeadRcy.setAdapter(commonProductHeadAdapter);
                commonProductHeadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // CommonProductHeadAdapter is given no header here, so the position
                        // indexes data directly. Entries with no link URL do nothing.
                        String u = data.get(position).getLinkUrl();
                        if(u!=null){
                            Intent intent = new Intent(getActivity(),CommonActivity.class);
                            intent.putExtra("url",u);
                            startActivity(intent);
                            refreshOrder=true;
                        }
                    }
                });
            } else {
                mRlCommonProduct.setVisibility(View.GONE);
            }
        }else{
            mRlCommonProduct.setVisibility(View.GONE);
        }
    }

    private void parseRecommandData(String result) {

    }

    @Override
    public void onError(Throwable ex, int request) {
        // Only product-page failures are handled: the page is stepped back unless it is page 1,
        // and load-more is marked failed. Errors from the second-category request are ignored.
        if (request == DataInterface.request_ody_search_result_list_mark || request == 147) {
            if (pageNumber > 1) {
                pageNumber -= 1;
            }
            listAdapter.loadMoreFail();
        }
    }

    @Override
    public void onCancelled(int request) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
