/*
 * Lists the building blocks stored locally for the current community and lets the user open one,
 * open the upload records screen, or pull a fresh block list from the server. On creation a
 * background thread reads block names from the local database and then signals a main-thread
 * handler. The handler either reveals the sync button when the list is empty or sorts the list and
 * shows it. Pressing sync shows a loading dialog and requests the blocks. A reply with code 0
 * replaces the community's stored blocks, clears the saved reading month and reruns the database
 * read, so the list is rebuilt the same way as at startup.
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
import com.obrevo.worker.adapter.ElectricityBlockAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.database.AllBlockInfo;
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

/**
 * 说明：水电费
 */
public class ElectricityBlockActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, HttpCenter.XCallBack {
    private ListView mListView;
    private LinearLayout mEletricityBlockBack;
    private TextView mUploadRecord;
    private ElectricityBlockAdapter mElectricityBlockAdapter;
    private List<String> mBlockStrList;
    private Button mBtnScynData;
    private Handler mHandler;

    List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eletricity_block);

        init();
    }

    private void init() {
        ToolUtils.initSwipeHelper(this, true);

        initComponent();
        registerListener();
        initHandler();
        initData();
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that builds it, which is the
        // main thread because init runs from onCreate, so handleMessage may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // An empty result means nothing has been synced for this community yet, so only
                // the sync button is offered. A non-empty result is sorted, shown, and the loading
                // dialog opened by a sync is dismissed.
                if (mBlockStrList.size() == 0) {
                    mBtnScynData.setVisibility(View.VISIBLE);
                } else {
                    loadData();
                    LoadingUtil.hideLoading();
                }
            }
        };
    }

    private void initInfo() {
        LoadingUtil.showLoading(this, "数据同步中，请耐心等待...");

        // A community id of -1 makes the code reload saved login info before the id goes into the
        // request. The same check appears before every database or network use in this class.
        if (MyApplication.communityId == -1) {
            SharedPerferenceUtil.refreshLoginInfo(this);
        }

        // This activity is passed as the callback, so the reply arrives in onSuccess or onError
        // below.
        DataInterface.getBlock(this, MyApplication.communityId);
    }

    private void initData() {
        // The database read runs off the main thread. Its result is handed back only through
        // mHandler, because views must not be touched from this thread.
        new Thread() {
            @Override
            public void run() {
                super.run();

                if (mBlockStrList != null) {
                    mBlockStrList.clear();
                }

                if (MyApplication.communityId == -1) {
                    SharedPerferenceUtil.refreshLoginInfo(ElectricityBlockActivity.this);
                }

                mBlockStrList = DBUtil.dbFindBlock(ElectricityBlockActivity.this, MyApplication.communityId);

                LogUtil.e(mBlockStrList == null ? "mBlockStrList=null" : "mBlockStrList:" + mBlockStrList.size());
                // The message code 0 carries no meaning; handleMessage looks only at
                // mBlockStrList.
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    private void loadData() {
        // The sorted list replaces the field itself, so onItemClick indexes the same order the
        // adapter displays.
        mBlockStrList = SortUtil.sortStringList(mBlockStrList);
        mElectricityBlockAdapter = new ElectricityBlockAdapter(this, mBlockStrList);
        mListView.setAdapter(mElectricityBlockAdapter);
    }

    private void initComponent() {
        mListView = (ListView) findViewById(R.id.act_block_gv_block_list);
        mEletricityBlockBack = (LinearLayout) findViewById(R.id.act_eletricity_block_ll_back);
        mUploadRecord = (TextView) findViewById(R.id.act_electricity_block_tv_upload_record);
        mBtnScynData = (Button) findViewById(R.id.act_electricity_block_btn_sync_data);
    }

    private void registerListener() {
        mListView.setOnItemClickListener(this);
        mEletricityBlockBack.setOnClickListener(this);
        mUploadRecord.setOnClickListener(this);
        mBtnScynData.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ElectricityBlockDetailActivity.class);
        // The block name is passed under the key "block", which the detail screen reads in
        // receiveData.
        intent.putExtra("block", mBlockStrList.get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_eletricity_block_ll_back:
                AnimationUtil.finishActivity(this);
                break;
            case R.id.act_electricity_block_tv_upload_record:
                startActivity(new Intent(this, ElectricityUploadRecordActivity.class));
                break;
            case R.id.act_electricity_block_btn_sync_data:
                initInfo();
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

        // Redraws the existing adapter when returning from the detail or upload screens; the list
        // itself is not reread here.
        if (mElectricityBlockAdapter != null) {
            mElectricityBlockAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String result, int methodType) {
        AllBlockInfo allBlockInfo;

        try {
            allBlockInfo = JsonParserUtil.getSingleBean(result, AllBlockInfo.class);

            // Code 0 is the only success case. The community's old rows are deleted before the new
            // data is added, so blocks no longer returned by the server do not linger next to the
            // new ones.
            if (allBlockInfo.getCode() == 0) {
                mBtnScynData.setVisibility(View.GONE);

                if (MyApplication.communityId == -1) {
                    SharedPerferenceUtil.refreshLoginInfo(this);
                }

                DBUtil.dbDelete(this, MyApplication.communityId);
                // Clears the saved reading month that the detail screen loads into its year and
                // month fields.
                SharedPerferenceUtil.deleteSelectedDate(this);
                DBUtil.dbAdd(this, allBlockInfo.getData(), MyApplication.communityId);

                initData();

            } else {
                ToastUtil.show("同步数据失败");
            }
            // Hides the dialog once the database work is done; the handler hides it again after
            // the reload.
            LoadingUtil.hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
            LoadingUtil.hideLoading();
            ToastUtil.show("同步数据失败");
        }
    }

    @Override
    public void onError(Throwable ex, int methodType) {
        LoadingUtil.hideLoading();
        ToastUtil.show("同步数据失败");
        // A network error closes this screen entirely, whereas a non-zero reply code only shows a
        // toast and keeps it open.
        finish();
    }

    @Override
    public void onCancelled(int methodType) {

    }
}
