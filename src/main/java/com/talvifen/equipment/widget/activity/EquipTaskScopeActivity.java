/*
 * Shows the systems that the server returns for the current user and category, lets the user tick
 * them, and sends the ticked IDs back. initView reads the category from the intent and attaches a
 * placeholder adapter. It then starts LoadSystemTask, whose onPostExecute swaps in an adapter
 * built from the parsed Dictionary list. Tapping the right part of the title opens a progress
 * dialog and runs UpdateScopeTask, which reads the selection from whatever adapter the field holds
 * at that moment. A server result of 1 posts HomeEvent(0) on EventBus and closes the screen.
 */
package com.talvifen.equipment.widget.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.eventBus.HomeEvent;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.util.ToastUtil;
import com.talvifen.equipment.util.log.LogUtil;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.adapter.RcvEquipTaskScopeAdapter;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ErrorMsg;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择巡检系统类
 */
public class EquipTaskScopeActivity extends BaseActivity {

    /**
     * Intent extra key for the category; callers must use this constant because the key is built
     * from the class's simple name.
     */
    public static final String PARAM_TYPE = EquipTaskScopeActivity.class.getSimpleName() + "_param_type";
    @BindView(R.id.ct_ts_title) CommonTitle ctTitle;
    @BindView(R.id.rcv_ts_scope) RecyclerView rcvScope;
    private String projectId;
    /**
     * The initial 1 never reaches a request, because initView overwrites it with the extra,
     * defaulting to 0 when the extra is missing.
     */
    private int type = 1;
    private String userId;
    private List<Dictionary> systems;
    private ProgressDialog progressDialog;
    private RcvEquipTaskScopeAdapter rcvEquipTaskScopeAdapter;


    @Override
    protected void initView() {
        // Example: if the extra is absent, type becomes 0 and both requests send lpCategory=0.
        type = getIntent().getIntExtra(PARAM_TYPE,0);
        userId = QPIApplication.sharedPreferences.getString("userId", "");
        projectId = QPIApplication.getString("projectId", null);
        ctTitle.setCanRightClick(true);
        TextView textView = new TextView(getContext());
        textView.setText(R.string.equip_submit);
        textView.setTextColor(getResourceColor(R.color.equip_white));

        // The 16 is converted by DensityHelper from pt to sp, so the submit label scales with the
        // screen density.
        textView.setTextSize(DensityHelper.pt2sp(getContext(), 16f));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The label only decorates the right area; the click listener that triggers the submit is
        // set on the area itself in initEvent.
        ctTitle.getRlRight().addView(textView,layoutParams);
        rcvScope.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvScope.setItemAnimator(new DefaultItemAnimator());

        // An empty adapter is attached so the list has an adapter before the load finishes;
        // LoadSystemTask later replaces both the field and the attached adapter.
        rcvEquipTaskScopeAdapter = new RcvEquipTaskScopeAdapter(this,new ArrayList<>());
        rcvScope.setAdapter(rcvEquipTaskScopeAdapter);
        new LoadSystemTask().execute();
    }



    @Override
    protected void initEvent() {
        ctTitle.getLlBack().setOnClickListener(v -> finish());
        ctTitle.getRlRight().setOnClickListener(v -> {
            // Kept in a field because UpdateScopeTask.onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(EquipTaskScopeActivity.this, "", "正在提交设定");
            new UpdateScopeTask().execute(new Void[0]);
        });
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_equip_task_scope);
    }


    /**
     * Posts the selected system IDs for this user and category, then reports the server's message.
     */
    protected class UpdateScopeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                XMLParseTool xmlParseTool = new XMLParseTool();
                HashMap<String, String> map = new HashMap();
                map.put("userId", userId);
                // The IDs are joined with commas; with nothing selected, listToString returns
                // null.
                map.put("systemIds",listToString(rcvEquipTaskScopeAdapter.querySelectedData(),","));
                map.put("lpCategory", type+"");
                LogUtil.i("UpdateScopeTask url:http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_setSystemTI.do?userId=" + map.get("userId") +"&systemIds=" + map.get("systemIds")+"&lpCategory="+ map.get("lpCategory"));
                InputStream is = xmlParseTool.submitToServer("http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_setSystemTI.do",map,false);
                if(is != null){
                    return  new String(JsonUtils.readInputStream(is),"UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the stream is null or any exception is thrown, so onPostExecute always
            // receives a string, possibly empty.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            LogUtil.i("UpdateScopeTask result:"+s);
            // The dialog is dismissed before parsing, so it closes whether or not the submit
            // succeeded.
            progressDialog.dismiss();
            ErrorMsg msg = JsonUtils.getResult(s);
            ToastUtil.show(msg.errMsg);
            // The toast is always shown; only a result of 1 also notifies the home screen and
            // closes this screen.
            if(msg.result == 1){
                EventBus.getDefault().post(new HomeEvent(0));
                finish();
            }
        }
    }

    /**
     * 加载系统列表，是否系统绑定都由服务器处理
     */
    private class LoadSystemTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                String url = "http://203.0.113.10:5905/qpi/sync_SyncDevicePatrolRule_getSystemByProjectIdTI.do?userId=" + userId+"&lpCategory="+type;
                LogUtil.i("LoadSystemTask url:"+url);
                XMLParseTool xmlParseTool = new XMLParseTool();
                InputStream is = xmlParseTool.getUrlData(url, false);
                if (is != null) {
                    return new String(JsonUtils.readInputStream(is),"UTF-8");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.i("LoadSystemTask result:"+result);
            systems = JsonUtils.getSystemsList(result);
            List<RcvEquipTaskScopeAdapter.DisplayData> displayData = new ArrayList<>();
            // Each flag equal to 1 becomes true in the row's third constructor argument; any other
            // flag value gives false.
            for (Dictionary dictionary : systems){
                displayData.add(new RcvEquipTaskScopeAdapter.DisplayData(dictionary,dictionary.getName(),dictionary.getFlag() == 1));
            }
            // The field is reassigned so that UpdateScopeTask queries the adapter holding the
            // loaded rows instead of the placeholder.
            rcvEquipTaskScopeAdapter = new RcvEquipTaskScopeAdapter(EquipTaskScopeActivity.this,displayData);
            rcvScope.setAdapter(rcvEquipTaskScopeAdapter);
        }
    }

    /**
     * Joins the getId values with sep. For IDs "3" and "7" with "," the result is "3,7"; an empty
     * list gives null. A null or empty ID in front is dropped, so "" then "5" gives "5".
     */
    private String listToString(List<Dictionary> all, String sep) {
        String result = null;
        for (int i = 0; i< all.size(); i++){
            String temp = all.get(i).getId();
            if(PublicFunctions.isStringNullOrEmpty(result)){
                result = temp;
            } else {
                result +=sep + temp;
            }
        }
        return  result;
    }
}
