/*
 * Shows a screen with a back arrow, which closes it, and an all-supervisors entry, which opens
 * AllWorkersActivity.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.worker.R;

import java.util.List;

public class TurnHandleOrderActivity extends BaseActivity implements View.OnClickListener
{
    private TextView mTVMasterWorker;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayAdapter mArrayAdapter;
    private List<String> mStrList;
    private LinearLayout mLLBack;
    private ListView mSuperviseHandleOrderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_handle);
        init();
    }

    /**
     * 初始化
     */
    private void init()
    {
        initComponent();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initComponent()
    {
        // Only the back arrow and the supervisors entry are looked up; they are the only views
        // that get click listeners.
        mLLBack = (LinearLayout) findViewById(R.id.act_turn_handle_back_arrow);
        mTVMasterWorker = (TextView) findViewById(R.id.act_turn_handle_all_master_worker);
    }

    /**
     * 初始化监听器
     */
    private void initListener()
    {
        mLLBack.setOnClickListener(this);
        mTVMasterWorker.setOnClickListener(this);
    }

    /**
     * 点击事件
     * @param view
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            //全部班组(主管)
            case R.id.act_turn_handle_all_master_worker:
                Intent intent = new Intent(TurnHandleOrderActivity.this,AllWorkersActivity.class);
                startActivity(intent);
                break;
            //返回图标
            case R.id.act_turn_handle_back_arrow:
                // Last case in the switch, so the missing break has no effect.
                finish();
        }
    }

    /**
     * 回调处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs only when a result with request code 1 and result code 2 arrives.
        if(requestCode==1&&resultCode==2){
            Log.e("TAG","TurnHandleOrderActivity onActivityResult()");
        }
    }
}
