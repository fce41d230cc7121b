/*
 * Lets a worker hand an order on to another master. The launching Intent supplies a mode value
 * `tag` and the order identifiers. The user picks an order type and a target master through two
 * child screens started for result, and onActivityResult stores their picks in taskTypeId and
 * masterId. On confirm the reason text is checked and either transferOrder or workListTransfer is
 * sent, depending on tag. The activity is also the HttpCenter callback, and a parsed response
 * shows a toast and closes the page.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.PublicAreaWorkOrderClassEntity;
import com.obrevo.worker.entity.StaffWorkListAcceptZeroEntity;
import com.obrevo.worker.entity.TransferMasterWorkListEntity;
import com.obrevo.worker.entity.TransferWorkListEntity;
import com.obrevo.worker.entity.TurnHandlerOrderEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/*
 * 这是工单转办完善信息页面和工单转交完善信息页面
 * */

public class OrderTransferInformationCompletionActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {
    private LinearLayout mLl_order_transfer_back;
    private RelativeLayout mRl_order_transfer_worker_order_type;
    private TextView mAct_tv_order_transfer_class_type;
    private TextView mTv_order_transfer_type;
    private ImageView mImg_order_transfer_type_arrow;
    private RelativeLayout mRl_order_transfer_master;
    private TextView mAct_tv_order_transfer_master_lab;
    private TextView mTv_order_transfer_master_content;
    private ImageView mImg_order_transfer_master_arrow;
    private EditText mEt_order_transfer_reason_describe;
    private TextView mTv_input_tv_content_number;
    private Button mBtn_order_transfer_confirm;
    /**
     * Mode read from the Intent extra "tag", or -1 when absent. Tags 1, 2 and 4 change how the
     * type row and the confirm button behave; any other value takes the plain transferOrder path.
     */
    private int tag;
    /**
     * Id of the chosen target master. It stays null until the master picker returns resultCode 3,
     * and tags 1 and 4 refuse to confirm while it is null.
     */
    private Integer masterId = null;
    /**
     * Starts as the Intent value and is replaced when the type picker returns resultCode 2. It is
     * sent with every transfer request and passed to the master picker as "taskId".
     */
    private String taskTypeId;
    private String orderId;
    private String taskTypeName;
    /**
     * When true, and the Intent carries a non-empty masterId, the acting master and community come
     * from the Intent instead of the MyApplication defaults.
     */
    private boolean isPush;
    /**
     * Acting master id, sent as the current handler in both transfer requests and passed to the
     * master picker on pushed launches.
     */
    private String currentMasterId;
    private String currentCommunityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_transfer_information_completion);
        // Views must be bound before getData runs, because getData writes into the type and master
        // rows.
        bindViews();
        initListener();
        getData();
    }

    /*
    * 获取从上个页面传过来的数据，根据由哪个页面传过来的进行对应的
    * 操作
    * */
    private void getData() {
        Intent intent = getIntent();
        // The default -1 matches none of the branches below, so the type row keeps its layout text
        // and its arrow.
        tag = intent.getIntExtra("tag", -1);
        taskTypeId = intent.getStringExtra("taskTypeId");
        orderId = intent.getStringExtra("id");
        taskTypeName = getIntent().getStringExtra("taskTypeName");

        if (tag == 1) {
            //如果是从室内报修页面传过来的话则将工单类型修改为室内报修，并且不能展开重新选择
            mTv_order_transfer_type.setText("室内报修");
            mImg_order_transfer_type_arrow.setVisibility(View.GONE);
            // The master row is marked required only for tags 1 and 4, which matches the null
            // checks made on confirm.
            mTv_order_transfer_master_content.setHint("必填项");

        } else if (tag == 2 || tag == 4) {
            if (tag == 4) {
                mTv_order_transfer_master_content.setHint("必填项");
            }
            // For tags 2 and 4 the type name passed in is shown, and the arrow stays visible
            // because the row can be tapped to pick again.
            mTv_order_transfer_type.setText(taskTypeName);
        }

        isPush = intent.getBooleanExtra("isPush", false);
        currentMasterId = String.valueOf(MyApplication.workerId);
        currentCommunityId = String.valueOf(MyApplication.communityId);
        if (isPush) {
            String masterId = intent.getStringExtra("masterId");
            String communityId = intent.getStringExtra("currentCommunityId");
            // The Intent values replace the defaults only as a pair, and only when masterId is
            // non-empty; the community value is taken even if it is null.
            if (masterId != null && !"".equals(masterId)) {
                currentMasterId = masterId;
                currentCommunityId = communityId;
            }
        }

    }

    private void initListener() {
        mLl_order_transfer_back.setOnClickListener(this);
        mRl_order_transfer_worker_order_type.setOnClickListener(this);
        mRl_order_transfer_master.setOnClickListener(this);
        mBtn_order_transfer_confirm.setOnClickListener(this);

        /*
        * 监听输入框中输入的文字数量，并在输入框的下面显示
        * */
        mEt_order_transfer_reason_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text, so leading and trailing spaces are not counted; for
                // example "  ab " shows 2/300.
                int number = s.toString().trim().length();
                mTv_input_tv_content_number.setText(number + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    private void bindViews() {
        mLl_order_transfer_back = (LinearLayout) findViewById(R.id.ll_order_transfer_back);
        mRl_order_transfer_worker_order_type = (RelativeLayout) findViewById(R.id.rl_order_transfer_worker_order_type);
        mAct_tv_order_transfer_class_type = (TextView) findViewById(R.id.act_tv_order_transfer_class_type);
        mTv_order_transfer_type = (TextView) findViewById(R.id.tv_order_transfer_type);
        mImg_order_transfer_type_arrow = (ImageView) findViewById(R.id.img_order_transfer_type_arrow);
        mRl_order_transfer_master = (RelativeLayout) findViewById(R.id.rl_order_transfer_master);
        mAct_tv_order_transfer_master_lab = (TextView) findViewById(R.id.act_tv_order_transfer_master_lab);
        mTv_order_transfer_master_content = (TextView) findViewById(R.id.tv_order_transfer_master_content);
        mImg_order_transfer_master_arrow = (ImageView) findViewById(R.id.img_order_transfer_master_arrow);
        mEt_order_transfer_reason_describe = (EditText) findViewById(R.id.et_order_transfer_reason_describe);
        mTv_input_tv_content_number = (TextView) findViewById(R.id.tv_input_tv_content_number);
        mBtn_order_transfer_confirm = (Button) findViewById(R.id.btn_order_transfer_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_order_transfer_back:
                finish();
                break;
            case R.id.rl_order_transfer_worker_order_type:
                /*
                * 只有tag==2或者是4的时候才能重新选择工单类型，
                * tag==4时把tag一并传给选择页面
                * */
                if (tag == 2 || tag == 4) {
                    Intent intent = new Intent(this, PubulicAreaWorkOrderClassActivity.class);
                    if (tag == 4) {
                        intent.putExtra("tag", "4");
                    }
                    // Both pickers use request code 1, so onActivityResult tells them apart by
                    // resultCode: 2 is the type picker and 3 is the master picker.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.rl_order_transfer_master:
                // The master picker gets the current taskTypeId, so a type chosen earlier changes
                // what is sent to it.
                Intent intent1 = new Intent(this, TransferOfficeListActivity.class);
                intent1.putExtra("fromTransfer", true);
                intent1.putExtra("taskId", taskTypeId);
                if (isPush) {
                    intent1.putExtra("masterId", currentMasterId);
                    intent1.putExtra("currentCommunityId", currentCommunityId);
                }
                startActivityForResult(intent1, 1);
                break;

            case R.id.btn_order_transfer_confirm:
                // Tags 1 and 4 need both a master and a reason. Any other tag only checks the
                // reason and passes masterId to transferOrder as it stands.
                if (tag == 1) {
                    if (masterId == null) {
                        ToastUtil.show(this, "请选择转派师傅");
                        return;
                    }
                    String text = mEt_order_transfer_reason_describe.getText().toString().trim();
                    if (text == null || "".equals(text)) {
                        ToastUtil.show(this, "请输入转派原因");
                        return;
                    }
                    // transferOrder takes masterId as an Integer. The tag 4 call below takes it as
                    // a String and uses a different argument order.
                    DataInterface.transferOrder(this, masterId, orderId, taskTypeId, text, currentMasterId);
                } else if (tag == 4) {
                    if (masterId == null) {
                        ToastUtil.show(this, "请选择转派师傅");
                        return;
                    }
                    String text = mEt_order_transfer_reason_describe.getText().toString().trim();
                    if (text == null || "".equals(text)) {
                        ToastUtil.show(this, "请输入转派原因");
                        return;
                    }
                    DataInterface.workListTransfer(this, orderId, currentMasterId, String.valueOf(masterId), taskTypeId, text);
                } else {
                    String text = mEt_order_transfer_reason_describe.getText().toString().trim();
                    if (text == null || "".equals(text)) {
                        ToastUtil.show(this, "请输入转派原因");
                        return;
                    }
                    DataInterface.transferOrder(this, masterId, orderId, taskTypeId, text, currentMasterId);
                }

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras are cast straight to the entity types, so each picker has to put a
        // Serializable of that type under "dataBean" or "listDataBean".
        if (requestCode == 1 && resultCode == 2 && data != null) {
            PublicAreaWorkOrderClassEntity.DataBean dataBean = (PublicAreaWorkOrderClassEntity.DataBean) data.getSerializableExtra("dataBean");
            mTv_order_transfer_type.setText(dataBean.getRemark());
            // A new type does not clear a master that was already chosen.
            taskTypeId = dataBean.getId();
        } else if (requestCode == 1 && resultCode == 3 && data != null) {
            TransferWorkListEntity.DataBean.ListDataBean listDataBean = (TransferWorkListEntity.DataBean.ListDataBean) data.getSerializableExtra("listDataBean");
            mTv_order_transfer_master_content.setText(listDataBean.getName());
            masterId = listDataBean.getId();
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        switch (requestCode) {
            case DataInterface.request_turn_handle_order_mark:
                try {
                    TurnHandlerOrderEntity turnHandlerOrderEntity = JsonParserUtil.getSingleBean(response, TurnHandlerOrderEntity.class);
                    // Code 0 means success. Any other code shows the server message, and the page
                    // closes in both cases; a parse exception is only logged and the page stays
                    // open.
                    if (turnHandlerOrderEntity.getCode() == 0) {
                        ToastUtil.showImage(this, "转办成功", R.mipmap.transfer_successful);
                    } else {
                        ToastUtil.show(this, turnHandlerOrderEntity.getMessage());
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case DataInterface.request_work_list_transfer_mark:
                transferMasterWorkListData(response);
                break;
        }
    }

    private void transferMasterWorkListData(String response) {
        try {
            TransferMasterWorkListEntity transferMasterWorkListEntity = JsonParserUtil.getSingleBean(response, TransferMasterWorkListEntity.class);
            // Code 0 means success; any other code shows the server message instead of the success
            // toast.
            if (transferMasterWorkListEntity.getCode() == 0) {
                ToastUtil.showImage(this, "转办成功", R.mipmap.transfer_successful);
                // Only this response path posts StaffWorkListAcceptZeroEntity; the request code 20
                // path closes the page without an event.
                EventBus.getDefault().post(new StaffWorkListAcceptZeroEntity());
            } else {
                ToastUtil.show(this, transferMasterWorkListEntity.getMessage());
            }
            finish();
        } catch (Exception e) {
            // A parse failure on this path also shows a failure toast and keeps the page open.
            e.printStackTrace();
            ToastUtil.show(this, "转办失败");
        }
    }

    /**
     * Errors and cancellations produce no message, so the page stays open and the confirm button
     * can be pressed again.
     */
    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
