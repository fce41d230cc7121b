/*
 * Builds a product home screen: a vertical list of recommended products under a header that holds
 * a banner carousel, a JD product row and group-buy entry points. On view creation it fires two
 * requests, one for the header data and one for the first recommendation page, and every reply
 * comes back through onSuccess, which dispatches on the request code to a parser that fills the
 * header or appends to the list. Load-more raises pageNumber and repeats the recommendation
 * request, and a failed page rolls pageNumber back so the same page is asked for again. Opening
 * certain detail pages sets refreshOrder, and onResume then posts a refresh event on EventBus.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.JDClassificationActivity;
import com.obrevo.worker.activity.MiLiKeClassificationActivity;
import com.obrevo.worker.adapter.CountDownAdapter;
import com.obrevo.worker.adapter.JDHomeProductAdapter;
import com.obrevo.worker.adapter.MiLiKeCommunityGroupAdapter;
import com.obrevo.worker.adapter.MiLiKeSelectedProductAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.MiLIKeSelectAllRefreshEntity;
import com.obrevo.worker.entity.MiLiKePageHomeOneLevenEntity;
import com.obrevo.worker.entity.ODYMiLiKeHomeRecommendEntity;
import com.obrevo.worker.entity.SearchIdByCodeEntity;
import com.obrevo.worker.entity.TimeDownBean;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.mybanner.Banner;
import com.obrevo.worker.mybanner.CustomRoundedImageLoader;
import com.obrevo.worker.mybanner.OrdinaryImageLoder;
import com.obrevo.worker.mybanner.listener.OnBannerListener;
import com.obrevo.worker.utils.DensityUtil;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.MoneyFormatUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.utils.UniversalItemDecoration;
import com.obrevo.worker.view.MDJCustomLoadMoreView;
import com.obrevo.worker.view.RecycleViewDivider;
import com.obrevo.worker.web.CommonActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * The fragment is the callback for every request it sends, so the request code passed to onSuccess
 * and onError is the only thing that tells the replies apart.
 */
public class SelectedProductFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack {

    private Banner mBanner;
    private RecyclerView mRcySelectedProduct, mCommunityGroupList,mRCVPlannerSelected;
    private TextView mTvToTop;
    private RelativeLayout mRlHeadBannerRl;
    /**
     * Root of the inflated layout; initView looks up its children, so it must be assigned before
     * initView runs.
     */
    private View view;
    private LinearLayout mLlJDProduct, mLlHeaderCommunityGroup;
    private RecyclerView mRcyJDProduct;
    private ImageView mIvPurchaseProduct;
    private TextView mTvPurchaseProductPrice, mTvPurchaseProductTitle;
    /**
     * Created non-null and kept for the fragment's life; paraseTopData clears and refills this
     * same instance, and initJDRecycleView copies at most its first two entries into the grid.
     */
    private List<MiLiKePageHomeOneLevenEntity.DataBean.JdProductForListBean> jdProductForList = new ArrayList<>();
    private List<MiLiKePageHomeOneLevenEntity.DataBean.BulkProductListBean> bulkProductList;
    /**
     * The banner click listener indexes this same instance by position, so refilling it in place
     * keeps click positions matched to the images built from it.
     */
    private List<MiLiKePageHomeOneLevenEntity.DataBean.BannerListBean> bannerList = new ArrayList<>();
    private List<MiLiKePageHomeOneLevenEntity.DataBean.CommunityProductListBean> communityProductList = null;
    private List<TimeDownBean> mTimeDownBeanList;
    private static int positionFragment;
    private CountDownAdapter mCountDownAdapter;
    /**
     * Set when a product, community product or community "more" page is opened from here; onResume
     * reads it to decide whether to post the refresh event.
     */
    private boolean refreshOrder;

    private String purchaseLargeLink, communityMoreLink;
    private MiLiKeSelectedProductAdapter miLiKeSelectedProductAdapter;
    //每次加载多少个
    private int limit = 10;
    //页码
    private int pageNumber = 1;
    /**
     * Backing list handed to the recommendation adapter: paraseRecommendData appends each page to
     * it, and the item click listener reads the detail URL from it by position.
     */
    List<ODYMiLiKeHomeRecommendEntity.DataBean.ProductListBean> contentBeanList = new ArrayList<>();

    /**
     * Builds the fragment with the given url stored under "key" in its arguments bundle.
     */
    public static Fragment getiniturl(String url) {
        SelectedProductFragment homepageConditionSmallFragment = new SelectedProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", url);
        homepageConditionSmallFragment.setArguments(bundle);
        return homepageConditionSmallFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater, container, savedInstanceState);
    }

    /**
     * Order matters: initView must find the RecyclerView and to-top button before initListener and
     * initRcyView use them, and initRcyView creates the adapter and header views that
     * paraseRecommendData and paraseTopData write to when the replies arrive.
     */
    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_selected_product_rcy, container, false);
        initView();
        getArguments();
        initData();
        initListener();
        initRcyView();
        return view;
    }


    private void initListener() {
        mTvToTop.setOnClickListener(this);
    }

    /**
     * Sends the header request and the first recommendation request; they are independent and
     * answered separately through onSuccess.
     */
    private void initData() {
        DataInterface.miLiKeGetPageHome(this, MyApplication.communityId);
        loadHomePageRecommend();
    }

    /**
     * pageNumber and limit are read at call time, so load-more only has to raise pageNumber before
     * calling this; the labels array and the other constant arguments are sent as they stand.
     */
    private void loadHomePageRecommend() {
        JSONArray labels = new JSONArray();
        labels.put(1);
        labels.put(61);
        labels.put(33);
        DataInterface.getODYTavernList(this, pageNumber, 12, MyApplication.storeId, labels, limit, "2", null, MyApplication.ut);
    }


    private void initRcyView() {
        //设置布局管理器
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRcySelectedProduct.setLayoutManager(layoutManager);
        //设置Adapter
        miLiKeSelectedProductAdapter = new MiLiKeSelectedProductAdapter(R.layout.ody_select_product_item, contentBeanList);
        // The header is added before the adapter is set on the list, so it takes position 0 of the
        // list and pushes the first product to position 1.
        getHeaderView();
        mRcySelectedProduct.setAdapter(miLiKeSelectedProductAdapter);
        miLiKeSelectedProductAdapter.isFirstOnly(false);
        miLiKeSelectedProductAdapter.setLoadMoreView(new MDJCustomLoadMoreView());
        // A divider of 0 dp converts to a height of 0 px.
        mRcySelectedProduct.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(getActivity(), 0), R.color.easy_green));
        //加载更多的监听器
        miLiKeSelectedProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced before the request so it asks for the next page; paraseRecommendData
                // and onError move it back if that page fails.
                pageNumber++;
                loadHomePageRecommend();
            }
        }, mRcySelectedProduct);

        //监听
        mRcySelectedProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positions here count the header as 0, so the to-top button shows once the header
                // row has scrolled off (first visible position 1 or more) and hides again when it
                // is back at the top; the visibility checks avoid setting the same state on every
                // scroll event.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition > 0 && mTvToTop.getVisibility() == View.GONE) {
                    mTvToTop.setVisibility(View.VISIBLE);
                } else if (firstVisibleItemPosition < 1 && mTvToTop.getVisibility() == View.VISIBLE) {
                    mTvToTop.setVisibility(View.GONE);
                }
            }
        });


        //查询商品
        miLiKeSelectedProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is used directly as an index into contentBeanList; null or empty
                // detail URLs are ignored.
                String url = contentBeanList.get(position).getDetailUrl();
                if (url != null && !"".equals(url)) {
                    Intent intent = new Intent(getActivity(), CommonActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    // Marks that a detail page was opened, so the next onResume posts the refresh
                    // event.
                    refreshOrder = true;
                }

            }
        });
    }

    /**
     * Inflates the header, attaches it to the adapter, and keeps the views that paraseTopData and
     * the other setters fill later; it needs miLiKeSelectedProductAdapter to exist already, which
     * initRcyView guarantees.
     */
    private void getHeaderView() {
        // Inflated without a parent because the adapter places the header itself.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.selected_product_header_view, null);
        miLiKeSelectedProductAdapter.addHeaderView(headerView);
        mBanner = (Banner) headerView.findViewById(R.id.banner3);
        mRlHeadBannerRl = (RelativeLayout) headerView.findViewById(R.id.frag_selected_product_rl_head);
        mLlHeaderCommunityGroup = (LinearLayout) headerView.findViewById(R.id.frag_selected_product_ll_header);

        mCommunityGroupList = (RecyclerView) headerView.findViewById(R.id.community_group_buy_rcy);
        RelativeLayout act_milike_select_community_group_rl = (RelativeLayout) headerView.findViewById(R.id.act_milike_select_community_group_rl);
        act_milike_select_community_group_rl.setOnClickListener(this);

        LinearLayout frag_ll_purchase_product = (LinearLayout) headerView.findViewById(R.id.frag_ll_purchase_product);
        RelativeLayout act_rl_purchase_more = (RelativeLayout) headerView.findViewById(R.id.act_rl_purchase_more);
        LinearLayout act_ll_purchase_product_details = (LinearLayout) headerView.findViewById(R.id.act_ll_purchase_product_details);
        mIvPurchaseProduct = (ImageView) headerView.findViewById(R.id.frag_iv_purchase_product);
        mTvPurchaseProductTitle = (TextView) headerView.findViewById(R.id.frag_tv_purchase_product_title);
        mTvPurchaseProductPrice = (TextView) headerView.findViewById(R.id.frag_tv_purchase_product_price);

        //JD
        mLlJDProduct = (LinearLayout) headerView.findViewById(R.id.frag_ll_jd_product);
        RelativeLayout act_rl_jd_more = (RelativeLayout) headerView.findViewById(R.id.act_rl_jd_more);
        mRcyJDProduct = (RecyclerView) headerView.findViewById(R.id.act_rcy_jd_product);
        act_rl_jd_more.setOnClickListener(this);

        act_rl_purchase_more.setOnClickListener(this);
        act_ll_purchase_product_details.setOnClickListener(this);
    }

    /**
     * Shows the JD products in a two-column grid, one row at most, and opens a product's link when
     * it is tapped. It is called from paraseTopData after jdProductForList has been refilled.
     */
    private void initJDRecycleView() {
        //设置布局管理器
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRcyJDProduct.setLayoutManager(layoutManager);

        final List<MiLiKePageHomeOneLevenEntity.DataBean.JdProductForListBean> jdProductForListBeanList = new ArrayList<>();
        // Takes the first two entries when there are two or more and all of them otherwise; for
        // example, 5 products give 2 cells, 1 product gives 1 cell, and an empty list gives none.
        if (jdProductForList.size() > 1) {
            jdProductForListBeanList.add(jdProductForList.get(0));
            jdProductForListBeanList.add(jdProductForList.get(1));
        } else {
            jdProductForListBeanList.addAll(jdProductForList);
        }
        JDHomeProductAdapter jdHomeProductAdapter = new JDHomeProductAdapter(R.layout.jd_home_product_item, jdProductForListBeanList);
        mRcyJDProduct.setAdapter(jdHomeProductAdapter);

        jdHomeProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isInterfaceDoubleClick()) {
                    // Looks up the link in the trimmed local list, which matches the grid's
                    // positions; the page opens only when isInterfaceDoubleClick() returns true.
                    String jdUrl = jdProductForListBeanList.get(position).getLink();
                    Intent intent = new Intent(getActivity(), CommonActivity.class);
                    intent.putExtra("url", jdUrl);
                    startActivity(intent);
                }
            }
        });

        mRcyJDProduct.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                // Only the left cell gets a right offset of 10 dp, converted to pixels, which
                // leaves the gap between the two columns; the transparent colour leaves that gap
                // unpainted.
                if (position == 0) {
                    decoration.right = DensityUtil.dip2px(getActivity(), 10);
                }
                decoration.decorationColor = getResources().getColor(R.color.transparent);
                return decoration;
            }
        });
    }

    /**
     * Fills the bulk-purchase card from the first entry of bulkProductList and stores its link in
     * purchaseLargeLink for onClick; bulkProductList must be non-null and non-empty, or get(0)
     * throws.
     */
    private void setPurchaseProductData() {
        MiLiKePageHomeOneLevenEntity.DataBean.BulkProductListBean bulkProductListBean = bulkProductList.get(0);
        purchaseLargeLink = bulkProductListBean.getLink();
        ImageUtils.loadShowNormalImage(mIvPurchaseProduct, bulkProductListBean.getPicProductSmall(), R.mipmap.default_icon_big,
                "largeProduct");
        mTvPurchaseProductTitle.setText(bulkProductListBean.getProductName());
        // The sell price goes through dobCoverTwoDecimal and is shown after a "¥" prefix.
        mTvPurchaseProductPrice.setText("¥" + MoneyFormatUtil.dobCoverTwoDecimal(bulkProductListBean.getSellPrice()));
    }

    /**
     * Shows communityProductList in a horizontal list. The click listener indexes that same list,
     * so the adapter must be built on it; a null link shows a toast instead of opening a page.
     */
    private void setCommunityGroupData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCommunityGroupList.setLayoutManager(layoutManager);
        MiLiKeCommunityGroupAdapter miLiKeCommunityGroupAdapter = new MiLiKeCommunityGroupAdapter(R.layout.milike_community_group_item, communityProductList);
        mCommunityGroupList.setAdapter(miLiKeCommunityGroupAdapter);

        miLiKeCommunityGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String communityProductLink = communityProductList.get(position).getLink();
                Log.e("TAG", "mLink-------" + communityProductLink);
                if (communityProductLink != null) {
                    Intent intent_product = new Intent(getActivity(), CommonActivity.class);
                    intent_product.putExtra("url", communityProductLink);
                    startActivity(intent_product);
                    refreshOrder = true;
                } else {
                    ToastUtil.show("地址错误");
                }

            }
        });
    }

    /**
     * Builds the carousel from bannerList and sets the click handling; paraseTopData calls it only
     * when bannerList is non-empty.
     */
    private void initBanner() {
        //Banner setData
        List<String> banners = new ArrayList<>();
        // Image URLs are collected in bannerList order, so a carousel position maps straight back
        // to the bannerList entry used on click.
        for (MiLiKePageHomeOneLevenEntity.DataBean.BannerListBean bannerListBean : bannerList) {
            banners.add(bannerListBean.getImgUrl());
        }
        mBanner.setBannerStyle(6);
        mBanner.setImageLoader(new OrdinaryImageLoder());
        mBanner.setImageLoader(new CustomRoundedImageLoader());
        mBanner.setDelayTime(2000);
        mBanner.setIndicatorGravity(Banner.CENTER);
        mBanner.setImages(banners);

        mBanner.start();

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                MiLiKePageHomeOneLevenEntity.DataBean.BannerListBean banner = bannerList.get(position);
                int urlType = banner.getUrlType();
                //跳转到自定义链接
                if (2 == urlType || 1 == urlType) {
                    String linkUrl = banner.getLinkUrl();
                    if (linkUrl != null && !"".equals(linkUrl)) {
                        Intent intent = new Intent(getActivity(), CommonActivity.class);
                        intent.putExtra("url", linkUrl);
                        startActivity(intent);
                    }
                } else if (3 == urlType) {
                    String linkUrl = banner.getLinkUrl();
                    //商品单品链接
                    DataInterface.getODYSearchIdByCode(SelectedProductFragment.this, linkUrl, MyApplication.storeId, 0);
                }
            }
        });
    }

    private void initView() {
        mRcySelectedProduct = (RecyclerView) view.findViewById(R.id.frag_selected_product_rcy);
        mTvToTop = (TextView) view.findViewById(R.id.frag_selected_tv_totop);
    }

    /**
     * Routes clicks from the header entry points and the to-top button, each matched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_rl_purchase_more:
                Intent intent_purchase_more = new Intent(getActivity(), MiLiKeClassificationActivity.class);
                intent_purchase_more.putExtra("classificationTitle", "大宗集采商品");
                startActivity(intent_purchase_more);
                break;
            case R.id.act_rl_jd_more:
                Intent intent_jd_more = new Intent(getActivity(), JDClassificationActivity.class);
                startActivity(intent_jd_more);
                break;
            case R.id.act_milike_select_community_group_rl:
                // While communityMoreLink is null the tap does nothing; refreshOrder is set only
                // when a page really opens.
                if (communityMoreLink != null) {
                    Intent intent_community_more = new Intent(getActivity(), CommonActivity.class);
                    intent_community_more.putExtra("url", communityMoreLink);
                    startActivity(intent_community_more);

                    refreshOrder = true;
                }
                break;
            case R.id.act_ll_purchase_product_details:
                if (purchaseLargeLink != null) {
                    Intent intent_purchase_product_details = new Intent(getActivity(), CommonActivity.class);
                    intent_purchase_product_details.putExtra("url", purchaseLargeLink);
                    startActivity(intent_purchase_product_details);
                }
                break;
            case R.id.frag_selected_tv_totop:
                mRcySelectedProduct.scrollToPosition(0);
                break;

        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            case DataInterface.request_milike_get_page_home_onelevel_mark:
                paraseTopData(result);
                break;
            case DataInterface.request_ody_search_id_byCode_mark:
                paraseSearchIdByCode(result);
                break;
            case DataInterface.request_ody_tavern_product_list_mark:
                paraseRecommendData(result);
                break;
        }

    }

    /**
     * Opens the product page found by a banner code lookup. A reply code other than "0" does
     * nothing, an empty detail URL shows a "not found" toast, and any exception, such as a missing
     * data object, is only printed.
     */
    private void paraseSearchIdByCode(String result) {
        try {
            SearchIdByCodeEntity searchIdByCodeEntity = JsonParserUtil.getSingleBean(result, SearchIdByCodeEntity.class);
            // This entity's code is compared as the string "0".
            if ("0".equals(searchIdByCodeEntity.getCode())) {
                String detailUrl = searchIdByCodeEntity.getData().getDetailUrl();
                if (detailUrl != null && !"".equals(detailUrl)) {
                    Intent intent = new Intent(getActivity(), CommonActivity.class);
                    intent.putExtra("url", detailUrl);
                    startActivity(intent);
                }else {
                    ToastUtil.show(getActivity(),"商品不存在");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty page is appended and the footer reset. A null or empty list calls loadMoreEnd,
     * which stops further load-more requests. A non-zero code marks the load as failed. A parse
     * exception also marks the load as failed.
     */
    private void paraseRecommendData(String result) {
        try {
            ODYMiLiKeHomeRecommendEntity tavernListEntity = JsonParserUtil.getSingleBean(result, ODYMiLiKeHomeRecommendEntity.class);
            if ("0".equals(tavernListEntity.getCode())) {
                List<ODYMiLiKeHomeRecommendEntity.DataBean.ProductListBean> productList = tavernListEntity.getData().getProductList();
                if (productList != null && productList.size() > 0) {
                    contentBeanList.addAll(productList);
                    miLiKeSelectedProductAdapter.notifyDataSetChanged();
                    miLiKeSelectedProductAdapter.loadMoreComplete();
                } else {
                    miLiKeSelectedProductAdapter.loadMoreEnd();
                }


            } else {
                // Rolls back the page raised by load-more so that retrying asks for the same page;
                // for example, if page 3 fails pageNumber drops to 2, and the next load-more
                // request raises it to 3 again. The guard keeps pageNumber at 1 or more when the
                // first page fails.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                miLiKeSelectedProductAdapter.loadMoreFail();

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (pageNumber > 1) {
                pageNumber--;
            }
            miLiKeSelectedProductAdapter.loadMoreFail();
        }
    }

    private void parseRecommandData(String result) {

    }

    /**
     * The banner and JD lists are cleared and refilled, so a second response replaces the
     * entries already held. If either list is missing, addAll throws, and the catch skips the rest
     * of the header update.
     */
    private void paraseTopData(String result) {
        try {
            MiLiKePageHomeOneLevenEntity miLiKePageHomeOneLevenEntity = JsonParserUtil.getSingleBean(result, MiLiKePageHomeOneLevenEntity.class);
            // Here the reply code is compared as the number 0; any other code shows the server
            // message as a toast.
            if (miLiKePageHomeOneLevenEntity.getCode() == 0) {
                //banner
                List<MiLiKePageHomeOneLevenEntity.DataBean.BannerListBean> bannerListB = miLiKePageHomeOneLevenEntity.getData().getBannerList();
                List<MiLiKePageHomeOneLevenEntity.DataBean.JdProductForListBean> jdProductForListB = miLiKePageHomeOneLevenEntity.getData().getJdProductForList();
                // Replaces the contents of the existing lists.
                bannerList.clear();
                jdProductForList.clear();
                bannerList.addAll(bannerListB);
                jdProductForList.addAll(jdProductForListB);
                //京东
                if (jdProductForList != null && jdProductForList.size() > 0) {
                    mLlJDProduct.setVisibility(View.VISIBLE);
                    initJDRecycleView();
                } else {
                    mLlJDProduct.setVisibility(View.GONE);
                }

                //banner
                if (bannerList.size() > 0) {
                    mRlHeadBannerRl.setVisibility(View.VISIBLE);
                    initBanner();
                } else {
                    mRlHeadBannerRl.setVisibility(View.GONE);
                }
            } else {
                ToastUtil.show(miLiKePageHomeOneLevenEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        if (requestCode == DataInterface.request_ody_tavern_product_list_mark) {
            if (pageNumber > 1) {
                pageNumber--;
            }
            miLiKeSelectedProductAdapter.loadMoreFail();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * Posts a new MiLIKeSelectAllRefreshEntity on the default EventBus; onResume calls it, and
     * since it is public other code can call it too.
     */
    public void refreshOrder() {
        EventBus.getDefault().post(new MiLIKeSelectAllRefreshEntity());

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set when a product or community page is opened from here. It is cleared once
        // the refresh event has been posted.
        if (refreshOrder) {
            // The flag is cleared before posting, so each return from an opened page posts at most
            // one event.
            refreshOrder = false;
            refreshOrder();
        }
    }
}
