/*
 * Shows the building blocks stored locally for the current community and opens the detail screen
 * for the tapped block. On create, a background thread reads the block names from the database and
 * posts message 0 to a main-thread handler. The handler either shows the sync button when the list
 * is empty, or sorts the names and binds them to the list. The sync button requests blocks from
 * the server; a response with code 0 deletes the community's stored blocks, inserts the returned
 * ones and reruns the database load. A communityId of -1 triggers a refresh of login info before
 * it is used.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.liuchao.updatelibrary.util.LogUtil;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.WaterBlockAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.database.AllBlockInfo;
import com.obrevo.worker.entity.BlockInfo;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.DBUtil;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.SortUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

/**
 * 抄水表页面
 */
public class WaterBlockActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, HttpCenter.XCallBack {
    private Button mBtnSnycData;
    private TextView mUploadRecord;
    private LinearLayout mWaterBlockBack;
    private ListView mListView;
    private List<BlockInfo> mAllBlockInfo;
    /**
     * Block names read by the worker thread and then used on the main thread; the adapter shows
     * them and onItemClick indexes into them by position.
     */
    private List<String> mBlockStrList;
    private DbManager mDbManager;
    private Handler mHandler;
    private WaterBlockAdapter mWaterBlockAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_block);
        // init() builds mHandler before initData() starts the worker thread that posts to it.
        init();
    }

    private void init() {
        ToolUtils.initSwipeHelper(this, true);
        initParams();
        initComponent();
        registerListener();
        initHandler();
        initData();
    }

    private void initHandler() {
        // Created from onCreate, so this Handler is bound to the main looper and handleMessage may
        // touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 0 is the only one sent, once per initData run after the database read
                // finishes.
                if (msg.what == 0) {
                    // An empty result leaves the list unbound and reveals the sync button as the
                    // way to fetch data.
                    if (mBlockStrList.size() == 0)
                        mBtnSnycData.setVisibility(View.VISIBLE);
                    else {
                        loadData();
                        LoadingUtil.hideLoading();
                    }
                }
            }
        };
    }

    private void initInfo() {
        // The loading dialog stays up until onSuccess, onError or the handler after a reload hides
        // it.
        LoadingUtil.showLoading(this, "数据同步中，请耐心等待...");
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }
        // The server reply comes back to this activity's onSuccess or onError, since it passes
        // itself as the callback.
        DataInterface.getBlock(this, MyApplication.communityId);
    }

    private void initParams() {
        mAllBlockInfo = new ArrayList<>();
    }

    private void initData() {

        // The database query runs off the main thread; its result is handed back only through
        // mHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (null != mBlockStrList)
                    mBlockStrList.clear();
                if (MyApplication.communityId == -1) {
                    SharedPerferenceUtil.refreshLoginInfo(WaterBlockActivity.this);
                }
                // Replaces the list reference outright, so the clear above only matters to code
                // still holding the old list.
                mBlockStrList = DBUtil.dbFindBlock(WaterBlockActivity.this, MyApplication.communityId);
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The sorted list is assigned back to the field so that adapter rows and the positions
        // used in onItemClick refer to the same order.
        mBlockStrList = SortUtil.sortStringList(mBlockStrList);
        mWaterBlockAdapter = new WaterBlockAdapter(this, mBlockStrList);
        mListView.setAdapter(mWaterBlockAdapter);
    }

    private void initComponent() {
        mListView = (ListView) findViewById(R.id.act_block_gv_block_list);
        mWaterBlockBack = (LinearLayout) findViewById(R.id.act_water_block_ll_back);
        mUploadRecord = (TextView) findViewById(R.id.act_water_block_tv_upload_record);
        mBtnSnycData = (Button) findViewById(R.id.act_water_block_btn_sync_data);
    }

    private void registerListener() {
        mListView.setOnItemClickListener(this);
        mWaterBlockBack.setOnClickListener(this);
        mBtnSnycData.setOnClickListener(this);
        mUploadRecord.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent(WaterBlockActivity.this, WaterBlockDetailActivity.class);
        // Valid because the adapter was built from this same list, so row position equals list
        // index.
        mIntent.putExtra("block", mBlockStrList.get(position));
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_water_block_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_water_block_btn_sync_data:
                initInfo();
                break;
            case R.id.act_water_block_tv_upload_record:
                startActivity(new Intent(WaterBlockActivity.this, WaterUploadRecordActivity.class));
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on return, for example from the detail screen, without reloading the
        // database.
        if (null != mWaterBlockAdapter)
            mWaterBlockAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        try {
            AllBlockInfo allBlockInfo = JsonParserUtil.getSingleBean(result, AllBlockInfo.class);
            // Code 0 is treated as success; any other code only shows the failure toast.
            if (allBlockInfo.getCode() == 0) {
                mBtnSnycData.setVisibility(View.GONE);
                if (MyApplication.communityId == -1) {
                    SharedPerferenceUtil.refreshLoginInfo(this);
                }
                // Deleting before adding keeps old blocks of this community from mixing with the
                // new set; initData then reloads the list from the database.
                DBUtil.dbDelete(this, MyApplication.communityId);
                SharedPerferenceUtil.deleteSelectedDate(this);
                DBUtil.dbAdd(this, allBlockInfo.getData(), MyApplication.communityId);
                initData();
            } else {
                ToastUtil.show("同步数据失败");
            }

            // Runs on both branches; after a success the handler will call hideLoading again once
            // the reload posts its message.
            LoadingUtil.hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
            LoadingUtil.hideLoading();
            ToastUtil.show("同步数据失败");
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {
        LoadingUtil.hideLoading();
        ToastUtil.show("同步数据失败");
        // A network error closes the screen rather than leaving it empty.
        finish();
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
