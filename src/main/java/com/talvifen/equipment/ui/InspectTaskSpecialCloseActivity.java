/*
 * Lets the user ask the server to close an inspection task, with a reason and a remark. When the
 * screen opens, it loads the list of close reasons from a dictionary endpoint as XML and parses it
 * into ReasonBean objects. Tapping the reason field shows those reasons in a list dialog, and
 * picking one stores its code. Submit checks that a reason and a remark are present, then posts
 * them to the close endpoint. If the JSON reply carries code 1, the task's local row is updated,
 * the screen closes and a TaskEvent is broadcast.
 */
package com.talvifen.equipment.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.bean.ReasonBean;
import com.talvifen.equipment.bean.ResultBean;
import com.talvifen.equipment.eventBus.TaskEvent;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.http.Util;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class InspectTaskSpecialCloseActivity extends BaseActivity{

    TextView tvReason;
    EditText etRemark;
    /**
     * Kept index-aligned: strs holds the display name of the ReasonBean at the same position in
     * beans, so a list position picked from strs can be looked up in beans.
     */
    List<ReasonBean> beans = new ArrayList<>();
    List<String> strs = new ArrayList<>();
    /**
     * Shared by the submit flow and both background tasks, which dismiss it when they finish.
     */
    private ProgressDialog mProgressDialog = null;
    Dialog dialog;

    String taskId = "";
    /**
     * An empty string means no reason has been picked yet; onBtnRightClicked rejects a submit in
     * that state.
     */
    String closeReason = "";
    String remark = "";
    /**
     * Refreshed from the stored "userId" setting at the start of each background task, and used to
     * select the local task row after a successful close.
     */
    String mUserId;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_inpsect_task_special_close);
    }

    @Override
    protected void initView() {
        // The task to close comes from the launching intent's "taskId" extra; it is sent to the
        // server and used to match the local row.
        taskId = getIntent().getStringExtra("taskId");
        initViews();
        // Reason loading starts as soon as the views exist; until it finishes, the reason dialog
        // opens with an empty list.
        getDatas();
    }

    private void getDatas(){
        new LoadReasonTask().execute();
    }

    private void initViews(){
        tvReason = findViewById(R.id.tv_special_close_reason);
        etRemark = findViewById(R.id.et_special_close_remark);
        CommonTitle ll_title = findViewById(R.id.ct_tsc_title);
        ll_title.getLlBack().setOnClickListener(view -> finish());
        ll_title.setCanRightClick(true);
        // The title bar's right slot gets a centered "submit" label; tapping anywhere in that slot
        // triggers validation and submission.
        TextView view = new TextView(this);
        view.setText(R.string.equip_submit);
        view.setTextColor(getResourceColor(R.color.equip_white));
        view.setTextSize(DensityHelper.pt2sp(this, 16f));
        view.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll_title.getRlRight().addView(view, layoutParams);
        ll_title.getRlRight().setOnClickListener(this::onBtnRightClicked);
        initListener();
    }

    private void initListener(){
        tvReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, and the field is overwritten so the item
                // listener below dismisses the one currently shown.
                dialog = new Dialog(InspectTaskSpecialCloseActivity.this, R.style.customDialog);
                View dialogView = LayoutInflater.from(InspectTaskSpecialCloseActivity.this).inflate(R.layout.dialog_listview, null);
                dialog.setContentView(dialogView);
                ListView lv = dialogView.findViewById(R.id.lv_reason);
                // The adapter reads strs when the dialog opens, so it shows whatever reasons
                // LoadReasonTask has added by then.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(InspectTaskSpecialCloseActivity.this, R.layout.item_dialog_special_close, strs);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Relies on beans and strs sharing order, so the row at position 2 in the
                        // list maps to beans.get(2).
                        ReasonBean bean = beans.get(position);
                        tvReason.setText(bean.getDetailName());
                        // The field shows the readable name, but only the code is kept for
                        // submission.
                        closeReason = bean.getDetailCode();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onBtnRightClicked(View view) {
        // A missing reason is reported first; the remark is checked only after a reason has been
        // chosen.
        if("".equals(closeReason)){
            Util.toastMsg(this, "请选择关闭原因");
            return;
        }
        // Trimmed, so a remark made only of spaces counts as empty and is rejected.
        remark = etRemark.getText().toString().trim();
        if("".equals(remark)){
            Util.toastMsg(this, "请输入备注");
            return;
        }
        mProgressDialog = PublicFunctions.showProgressDialog(InspectTaskSpecialCloseActivity.this, -1, R.string.pull_to_refresh_footer_refreshing_label, true, false, mProgressDialog);
        new InspectTaskSpecialCloseActivity.SubmitTask().execute();
    }

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    private XmlPullParser getXmlPullParser(InputStream xml) throws XmlPullParserException {
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = pullParserFactory.newPullParser();
        // The response body is always decoded as UTF-8, whatever encoding its XML declaration
        // names.
        parser.setInput(xml, "utf-8");
        return parser;
    }

    // Collects one ReasonBean per <taskSource> element of the dictionary response
    public List<ReasonBean> getReasonList(InputStream xml) throws IOException, XmlPullParserException {
        List<ReasonBean> list = null;
        XmlPullParser xmlPullParser = getXmlPullParser(xml);
        int eventType = xmlPullParser.getEventType();
        ReasonBean bean = null;
        while(eventType != XmlPullParser.END_DOCUMENT){
            switch(eventType){

                case XmlPullParser.START_DOCUMENT:
                    // The parser starts at START_DOCUMENT, so the list exists before any tag is
                    // handled, and a reply with no taskSource elements yields an empty list.
                    list = new ArrayList<>();
                    break;

                case XmlPullParser.START_TAG:

                    // Each opening taskSource starts a new bean; child tags are ignored until the
                    // first one appears, because bean is still null.
                    if(xmlPullParser.getName().equals("taskSource")){
                        bean = new ReasonBean();
                    }
                    if(bean != null){
                        if (xmlPullParser.getName().equals("detailid")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next() at the bottom of the loop moves past it.
                            String id = xmlPullParser.nextText();
                            bean.setDetailid(id);
                        } else if (xmlPullParser.getName().equals("detailCode")) {
                            String code = xmlPullParser.nextText();
                            bean.setDetailCode(code);
                        } else if (xmlPullParser.getName().equals("detailName")) {
                            String name = xmlPullParser.nextText();
                            bean.setDetailName(name);
                        } else if (xmlPullParser.getName().equals("detailDesc")) {
                            String desc = xmlPullParser.nextText();
                            bean.setDetailDesc(desc);
                        } else if (xmlPullParser.getName().equals("state")) {
                            String state = xmlPullParser.nextText();
                            bean.setState(state);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A bean is added only when its taskSource closes; for example, taskSource
                    // containing detailCode A and detailName B yields one bean with code A and
                    // name B.
                    if(xmlPullParser.getName().equals("taskSource")){
                        list.add(bean);
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return list;
    }

    private class LoadReasonTask extends AsyncTask<Void,Void,Boolean>{

        /**
         * Results are gathered in task-local lists on the worker thread and copied into the
         * activity's lists only in onPostExecute.
         */
        private final List<ReasonBean> loadedBeans = new ArrayList<>();
        private final List<String> loadedStrs = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... voids) {
                boolean result = false;
                mUserId = QPIApplication.getString("userId", "");
                String closeApplyReasonUrl = "http://203.0.113.10:5905/qpi/sync_SyncCommonData_getDictDetailInfoTI.do?dictCode=closeApplyReason&userId=" + mUserId;
                // try-with-resources closes the stream. Any failure in fetching or parsing is only
                // logged, leaving both lists empty, so the dialog later shows no reasons.
                try (InputStream in = HttpUtil.getUrlData(closeApplyReasonUrl)){
                    loadedBeans.addAll(getReasonList(in));
                    for(ReasonBean bean : loadedBeans){
                        loadedStrs.add(bean.getDetailName());
                    }
                    result = true;
                } catch (Exception e){
                    e.printStackTrace();
                }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the lists that the dialog adapter reads are changed only
            // there.
            beans.addAll(loadedBeans);
            strs.addAll(loadedStrs);
            PublicFunctions.dismissDialog(mProgressDialog);
        }
    }

    private class SubmitTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            // Stays -1 when the request returns no stream, an exception is caught, or the reply
            // parses to null; onPostExecute treats anything but 1 as failure.
            int retCode = -1;
            mUserId = QPIApplication.getString("userId", "");
            String userId = QPIApplication.getString("userId", "");
            String special_close_url = "http://203.0.113.10:5905/qpi/rest/devicePatrolRuleTask/applyClose";
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            map.put("taskId", taskId);
            map.put("closeReason", closeReason);
            // The remark is always non-empty here, because onBtnRightClicked refuses an empty one
            // before starting this task.
            if(!PublicFunctions.isStringNullOrEmpty(remark)){
                map.put("remark", remark);
            }
            InputStream is = null;
            try {
                is = PublicFunctions.submitToServer(special_close_url, map);
                if (is == null) {
                    return retCode;
                }
                // The whole reply is buffered in 1024-byte chunks and then turned into a string
                // with the platform's default charset.
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                outStream.close();
                is.close();
                String json = outStream.toString();
                ResultBean wsResult = new Gson().fromJson(json, ResultBean.class);
                if (wsResult != null) {
                    retCode = wsResult.getRetCode();
                }

                // Only a code of exactly 1 updates the local row matching both the user and the
                // task, setting taskState to "3" and isSyncStatus to "1".
                if(retCode == 1){
                    String selection = "userId = ? and taskId = ?";
                    String[] selectionArgs = new String[]{String.valueOf(mUserId), String.valueOf(taskId)};
                    ContentValues cv = new ContentValues();
                    cv.put("taskState", "3");
                    cv.put("isSyncStatus","1");
                    getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, cv, selection, selectionArgs);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return retCode;
        }

        @Override
        protected void onPostExecute(Integer result){
            super.onPostExecute(result);
            PublicFunctions.dismissDialog(mProgressDialog);
            // result is never null, because doInBackground always returns an int.
            if(result == 1){
                Util.toastMsg(InspectTaskSpecialCloseActivity.this, "关闭成功");
                finish();
                // The event is posted after finish() is called, so subscribers hear of the close
                // after this screen has been told to finish.
                EventBus.getDefault().post(new TaskEvent(0));
            }else{
                Util.toastMsg(InspectTaskSpecialCloseActivity.this, "关闭失败");
            }
        }
    }

    /**
     * Listeners are attached in initListener, which is reached from initView, so nothing is wired
     * here.
     */
    @Override
    protected void initEvent() {

    }
}
