/*
 * Shows a worker's name and status taken from MyApplication.tempWorkerRoleName and
 * tempWorkerStatus, which are read once in initComponent and must be set before this screen opens.
 * Swipe-to-go-back is turned on at creation. It can be switched later by SwipeBackEntity events
 * posted to the default EventBus. The activity registers with the bus in onStart and unregisters
 * in onDestroy. The back arrow and the back key both leave the screen.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.SwipeBackEntity;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.ToolUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkerDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTVLoginStatus;        //登录状态
    private TextView mTVWorkerName;         //登录工人名字
    private LinearLayout mLLBackArrow;      //返回

    /**
     * Stays null until the first onStart. A non-null value means this activity is registered,
     * which onStart and onDestroy both check.
     */
    private EventBus mEventBus;

    //登录状态常量
    private final static int REST_WORKER = 0;       //休息
    /**
     * These values are compared against MyApplication.tempWorkerStatus. Any other value leaves the
     * status text as it is in the layout.
     */
    private final static int BUSY_WORKER = 1;       //忙碌
    private final static int IDLE_WOKDER = 2;       //空闲

    //角色值
    private final static int ROLE_WORKER = 0;       //工人
    private final static int ROLE_MASTER = 1;       //业态管理者
    private final static int ROLE_MANAGER = 2;      //管理员



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_detail);
        init();
    }

    private void init() {
        ToolUtils.initSwipeHelper(WorkerDetailActivity.this, true);

        initComponent();
        registerListener();


    }



    private void initComponent() {
        mLLBackArrow = (LinearLayout) findViewById(R.id.act_worker_back_arrow);
        mTVLoginStatus = (TextView) findViewById(R.id.act_worker_detail_tv_login_state);
        mTVWorkerName = (TextView) findViewById(R.id.act_worker_detail_worker_name);

        if (MyApplication.tempWorkerRoleName != null) {
            // A null name is skipped so the layout text stays. Appending "" turns the value into a
            // String for setText.
            mTVWorkerName.setText(MyApplication.tempWorkerRoleName + "");
        }

        // For example, a status of 1 matches BUSY_WORKER and shows R.string.busy.
        switch (MyApplication.tempWorkerStatus) {
            case REST_WORKER:
                mTVLoginStatus.setText(R.string.leave);
                break;
            case BUSY_WORKER:
                mTVLoginStatus.setText(R.string.busy);
                break;
            case IDLE_WOKDER:
                mTVLoginStatus.setText(R.string.idle);
                break;
        }

    }

    private void registerListener() {
        mLLBackArrow.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.act_worker_back_arrow:
                finish();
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
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs again each time the activity comes back from being stopped. The guard stops
        // a second register call, which EventBus rejects with an exception.
        if(mEventBus == null){
            mEventBus = EventBus.getDefault();
            mEventBus.register(this);
        }
    }

    /**
     * Delivered on the main thread because the handler changes the activity's swipe setup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwipeBackEntity entity) {

        // The event's isSwipeBack flag decides whether swipe-to-go-back is turned on or off.
        ToolUtils.initSwipeHelper(WorkerDetailActivity.this, entity.isSwipeBack);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back runs AnimationUtil.finishActivity, and the key is still passed on to the default
        // handling below.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            AnimationUtil.finishActivity(WorkerDetailActivity.this);
        }

        return super.onKeyDown(keyCode, event);
    }
}
