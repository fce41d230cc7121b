/*
 * Builds a home screen made of one vertical news list whose header view holds a four-column grid
 * of service shortcuts, with a location row above it. onCreateView inflates the layout and then
 * calls initComponent, which fills both lists from entries built in code, and initListener, which
 * hooks up the location row. Taps on a grid cell are routed by the cell's label either to another
 * activity or to a web page screen that receives a url extra. A tap on the location row goes
 * through this fragment's own onClick, which opens the area screen.
 */
package com.obrevo.worker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.worker.R;
import com.obrevo.worker.activity.AreaActivity;
import com.obrevo.worker.activity.MainActivity;
import com.obrevo.worker.activity.PropertyMainActivity;
import com.obrevo.worker.adapter.NewsAdapter;
import com.obrevo.worker.adapter.ServiceAdapter;
import com.obrevo.worker.entity.NewsEntity;
import com.obrevo.worker.entity.ServiceEntity;
import com.obrevo.worker.view.RecycleViewGridDivider;
import com.obrevo.worker.web.CommonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener itself so that one onClick can dispatch taps by view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener{
    private View mRootView;
    private RecyclerView mRVService;
    private RecyclerView mRVNews;
    private ServiceAdapter mServiceAdapter;
    private NewsAdapter mNewsAdapter;
    private View mView;
    private LinearLayout mLLLocation;
    /**
     * Inflated apart from the main layout and attached to the news adapter as a header, so the
     * service grid scrolls with the news rows rather than staying fixed.
     */
    private View mHeadView;
    /**
     * Shared with mNewsAdapter as its backing list; it holds four entries once initComponent has
     * run.
     */
    private List<NewsEntity.DataBean.DatasBean> mNewsData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Must come before initListener, which reads mLLLocation as set in initComponent; both
        // helpers rely on mRootView having been assigned just above.
        initComponent();
        initListener();
        return mRootView;
    }

    private void initComponent() {
        mRVNews = mRootView.findViewById(R.id.frag_home_rs_news);
        // The header is inflated without a parent because it is placed by the news adapter, not by
        // the fragment layout.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_view, null);
        // The service grid lives inside the header layout, so it is looked up on mHeadView rather
        // than on mRootView.
        mRVService = mHeadView.findViewById(R.id.frag_home_rv_service);
        mLLLocation = mRootView.findViewById(R.id.frag_home_ll_location);
        List<String> image_urls = new ArrayList<>();
        image_urls.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1526188279228&di=203c98e62660dca845db2227cab831a0&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F0132a35a0cf544a80121985c0763e1.jpg%401280w_1l_2o_100sh.jpg");
        List<String> banner_titles = new ArrayList<>();
        banner_titles.add("华景雅苑6.18购房大优惠，届时欢迎新老朋友登录邻家社区抢购～～");
        // Eight fixed entries, each with a label and an image address. The label is also the key
        // in the click switch below, so renaming an entry here without changing its case leaves
        // that cell doing nothing when tapped.
        List<ServiceEntity.DataBean> service_datas = new ArrayList<>();
        ServiceEntity.DataBean bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("物业报修");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("家居业务");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("物业缴费");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("社区旅游");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("社区活动");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("统计报表");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("工作电话");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("申诉咨询");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        mServiceAdapter = new ServiceAdapter(R.layout.fragment_home_service_item, service_datas);
        mRVService.setAdapter(mServiceAdapter);

        // The tapped entry is read back from mServiceAdapter by position. Positions count from 0
        // within the eight service entries, because the grid has its own adapter, separate from
        // the news list it sits in.
        mServiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ServiceEntity.DataBean item = mServiceAdapter.getItem(position);
                // A switch on a String compares with equals, and a null label would throw
                // NullPointerException. A label that matches no case simply does nothing.
                switch (item.getFunctionName()){
                    case "物业报修" :
                        // "物业报修" opens MainActivity, and "物业缴费" opens PropertyMainActivity;
                        // neither passes any extras.
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        break;
                    case "物业缴费" :
                        startActivity(new Intent(getActivity(), PropertyMainActivity.class));
                        break;
                    case "家居业务" :
                        // Web-backed entries open CommonActivity with the page address under the
                        // "url" extra. "家居业务" and "社区活动" pass the same address.
                        Intent intent = new Intent(getActivity(), CommonActivity.class);
                        intent.putExtra("url", "https://market.example/new-market/?platForm=2#/goodlist");
                        startActivity(intent);
                        break;
                    case "社区活动" :
                        Intent activity_intent = new Intent(getActivity(), CommonActivity.class);
                        activity_intent.putExtra("url", "https://market.example/new-market/?platForm=2#/goodlist");
                        startActivity(activity_intent);
                        break;
                    case "社区旅游" :
                        Intent travel_intent = new Intent(getActivity(), CommonActivity.class);
                        travel_intent.putExtra("url", "https://h5.example/#/tab/holiday");

                        startActivity(travel_intent);
                        break;
                    // These labels are explicit no-ops, so a tap on them stays on this screen.
                    case "统计报表" :
                    case "工作电话" :
                    case "申诉咨询" :
                    case "服务申诉" :
                    case "小区报表" :
                        break;
                }
            }
        });
        // With four columns, the eight entries fill two rows of four.
        GridLayoutManager layout_manager = new GridLayoutManager(getActivity(),4);
        mRVService.setLayoutManager(layout_manager);
        // Each addItemDecoration call stacks another decoration, so running initComponent again on
        // the same views would draw the dividers twice.
        mRVService.addItemDecoration(new RecycleViewGridDivider(getActivity(), 1,R.color.easy_grey));
        // Four news entries, each with a title and an image address, fixed in code.
        mNewsData = new ArrayList<>();
        NewsEntity.DataBean.DatasBean data1 = new NewsEntity.DataBean.DatasBean();
        data1.setTitle("华景发展春季干部培训“不忘初心创享2018”");
        data1.setImgUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1526200171497&di=9af4ab4afb1e8e5c7fd5fc41e9ab7a6b&imgtype=0&src=http%3A%2F%2Fimgs3.soufunimg.com%2Fnews%2F2017_09%2F15%2Fnews%2F1505444210263_000.jpg");
        mNewsData.add(data1);
        data1 = new NewsEntity.DataBean.DatasBean();
        data1.setTitle("华景发展人力资源信息化管理系统项目于2017年9月1日正式启动");
        data1.setImgUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1526199899008&di=3e093f9fc484b011e79697db1b41e98d&imgtype=0&src=http%3A%2F%2Fimgs2.soufunimg.com%2Fnews%2F2017_09%2F15%2Fnews%2F1505444009806_000.jpg");
        mNewsData.add(data1);
        data1 = new NewsEntity.DataBean.DatasBean();
        data1.setTitle("华景华景雅居项目于2018年9月1日正式开盘，欢迎购买");
        data1.setImgUrl("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=286022876,357220226&fm=27&gp=0.jpg");
        mNewsData.add(data1);
        data1 = new NewsEntity.DataBean.DatasBean();
        data1.setTitle("华景廊坊楼盘展示中心项目自2015年9月以来接待客户已超过2亿人次");
        data1.setImgUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1526200420943&di=02c2be424b414c01d7ca232fb50ba121&imgtype=0&src=http%3A%2F%2Fstatic.loupan.com%2Fupfile%2Fimage%2F20130820%2F20130820161108_25324.jpg");
        mNewsData.add(data1);
        mNewsAdapter = new NewsAdapter(R.layout.fragment_home_new_item, mNewsData);
        // The header takes adapter position 0, so news rows start at position 1 in the
        // RecyclerView while mNewsData still indexes them from 0.
        mNewsAdapter.addHeaderView(mHeadView);
        mRVNews.setAdapter(mNewsAdapter);
        // LinearLayoutManager defaults to a vertical list, which stacks the header and the news
        // rows top to bottom.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRVNews.setLayoutManager(linearLayoutManager);
    }
    /**
     * Only the location row is registered here, because the service grid's listener is already set
     * in initComponent.
     */
    private void initListener() {
        mLLLocation.setOnClickListener(this);
    }
    private void initBanner() {
    }

    /**
     * Builds two parallel lists in which title i goes with image i, so both lists must keep the
     * same length and order.
     */
    private void parseBannerData(){
        List<String> image_urls = new ArrayList<>();
        image_urls.add("https://static.example/img/banner/1522142799742k9bs6dvuo3gaqqd8kq3vd8");
        image_urls.add("https://static.example/img/banner/1517305680236rjkbaaehiog5mnjtelf498");
        List<String> banner_titles = new ArrayList<>();
        banner_titles.add("商城6.18大优惠，届时欢迎新老朋友登录邻家社区抢购～～");
        banner_titles.add("金融3.18日上午9：00，准时首开年化收益10%理财产品，限售额度5千万，预购从速..");
    }

    /**
     * Builds a different set of eight labels and puts a fresh ServiceAdapter on the grid.
     * mServiceAdapter and the item click listener still refer to the adapter created in
     * initComponent.
     */
    private void parseServiceData() {
        List<ServiceEntity.DataBean> service_datas = new ArrayList<>();
        ServiceEntity.DataBean bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("工单处理");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("工具申领");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("服务申诉");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("小区电话簿");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("物业缴费");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("社区旅游");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("缴费统计");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        bean1 = new ServiceEntity.DataBean();
        bean1.setFunctionName("旅游报表");
        bean1.setImgUrl("https://static.example/img/more/1522053975716pnjjkpkqssofdc9mknrnt8");
        service_datas.add(bean1);
        mRVService.setAdapter(new ServiceAdapter(R.layout.fragment_home_service_item, service_datas));
    }


    /**
     * Dispatches by view id; the location row is the only view registered with this listener, and
     * other ids fall through the switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.frag_home_ll_location:
                // Starts AreaActivity without asking for a result, so nothing chosen there is read
                // back by this fragment.
                startActivity(new Intent(getActivity(), AreaActivity.class));
                break;
        }
    }
}
