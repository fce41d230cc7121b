/*
 * Shows a status picker whose three options ask the server to set the current worker to idle, busy
 * or on leave, and whose root area only closes the popup. A tap stores the chosen status in
 * mStatus, shows a loading dialog and sends the request with this fragment as callback, and the
 * reply comes back through onSuccess or onError. On a reply with code 0 the host is told the new
 * status through SwitchStatusListener and asked to hide the popup; any failure shows a toast or is
 * logged, and the popup is hidden too. The host must call setSwitchStatusListener before the first
 * tap, since every path uses the listener without a null check.
 */
package com.obrevo.worker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.SwitchStatusEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LoadingUtil;
import com.obrevo.worker.utils.ToastUtil;

public class SwitchStatusFragment extends BaseFragment implements View.OnClickListener, HttpCenter.XCallBack {

    /**
     * Status codes sent to the server and passed on to loginStatusChanged: 0 for leave, 1 for
     * busy, 2 for idle.
     */
    private static final int REST_WORKER = 0;
    private static final int BUSY_WORKER = 1;
    private static final int IDLE_WOKDER = 2;
    private RelativeLayout mRLRoot;
    private LinearLayout mLLIdel,mLLBusy,mLLRest;
    private SwitchStatusListener mSwitchStatusListener;
    private View view;
    /**
     * Status of the latest request, read when its reply arrives; it is -1 until the first tap, and
     * a value outside 0..2 makes parseData notify nothing.
     */
    private int mStatus = -1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater,container,savedInstanceState);
    }

    private View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_switch_status, container, false);
        //初始化组件
        initComponent();
        //注册监听
        registerListener();

        return view;
    }

    private void initComponent() {
        mLLIdel = (LinearLayout) view.findViewById(R.id.popup_login_state_layout_online_selected);
        mLLBusy = (LinearLayout) view.findViewById(R.id.popup_login_state_layout_busy_selected);
        mLLRest = (LinearLayout) view.findViewById(R.id.popup_login_state_layout_leave_selected);
        mRLRoot = (RelativeLayout) view.findViewById(R.id.frag_switch_status_root);
    }

    private void registerListener() {
        mRLRoot.setOnClickListener(this);
        mLLIdel.setOnClickListener(this);
        mLLBusy.setOnClickListener(this);
        mLLRest.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Tapping the busy layout sends the worker id with 1 and, on success, the host receives
        // loginStatusChanged(1); the root layout sends no request and only hides the popup.
        switch (v.getId()){
            case R.id.frag_switch_status_root:
                mSwitchStatusListener.shouldHidePopWindow();
                break;
            case R.id.popup_login_state_layout_online_selected://空闲
                switchLoginStatus(MyApplication.workerId,IDLE_WOKDER);
                break;
            case R.id.popup_login_state_layout_busy_selected://忙碌
                switchLoginStatus(MyApplication.workerId,BUSY_WORKER);
                break;
            case R.id.popup_login_state_layout_leave_selected://休假
                switchLoginStatus(MyApplication.workerId,REST_WORKER);
                break;
        }
    }

    private void switchLoginStatus(int workerId, int loginStatus){
        LoadingUtil.showLoading(getActivity(),"状态切换中请稍后...");
        // Stored before sending because the callback gets only the response and whichApi, not the
        // status; a second tap before the reply overwrites it.
        mStatus = loginStatus;
        DataInterface.switchLoginStatus(this,workerId,loginStatus);
    }

    private void parseData(String response,int loginState) {
        try{
            SwitchStatusEntity switchStatusEntity = JsonParserUtil.getSingleBean(response,SwitchStatusEntity.class);
            // Code 0 means the server accepted the switch; every branch here, success or not, ends
            // by asking the host to hide the popup.
            if(switchStatusEntity.getCode() == 0){
                switch (loginState){
                    case REST_WORKER:
                        mSwitchStatusListener.loginStatusChanged(REST_WORKER);
                        mSwitchStatusListener.shouldHidePopWindow();
                        break;
                    case BUSY_WORKER:
                        mSwitchStatusListener.loginStatusChanged(BUSY_WORKER);
                        mSwitchStatusListener.shouldHidePopWindow();
                        break;
                    case IDLE_WOKDER:
                        mSwitchStatusListener.loginStatusChanged(IDLE_WOKDER);
                        mSwitchStatusListener.shouldHidePopWindow();
                        break;
                }

            }else{
                ToastUtil.show("状态切换失败");
                mSwitchStatusListener.shouldHidePopWindow();
            }

            // Reached only when parsing did not throw; the catch block hides the loading dialog
            // itself.
            LoadingUtil.hideLoading();
        }catch (Exception e){
            mSwitchStatusListener.shouldHidePopWindow();
            LoadingUtil.hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String response, int whichApi) {
        // whichApi is not checked, so every successful reply is read as a status switch using the
        // stored mStatus.
        parseData(response,mStatus);
    }

    @Override
    public void onError(Throwable ex, int whichApi) {
        parseError();
    }

    private void parseError() {
        // On a network or server failure the host gets no status change, only the request to hide
        // the popup.
        ToastUtil.show(R.string.server_exception);
        mSwitchStatusListener.shouldHidePopWindow();
        LoadingUtil.hideLoading();
    }

    @Override
    public void onCancelled(int whichApi) {

    }

    /**
     * Implemented by the host that owns the popup; loginStatusChanged receives 0, 1 or 2 only
     * after the server returned code 0.
     */
    public interface SwitchStatusListener{
        void shouldHidePopWindow();
        void loginStatusChanged(int loginStatus);
    }

    public void setSwitchStatusListener(SwitchStatusListener switchStatusListener) {
        mSwitchStatusListener = switchStatusListener;
    }
}
