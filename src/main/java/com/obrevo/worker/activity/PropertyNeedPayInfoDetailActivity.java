/*
 * Shows one house's unpaid property fees, lets the operator tick the items to collect and drives
 * the collection flow up to a QR payment screen. When the intent's type is 2 the raw pay items are
 * merged into NesCommunityEntity groups, kept in entities and sorted. Otherwise each pay item is a
 * row of its own and selection lives on the beans in mPayItemsBeanList. Tapping pay validates the
 * payer phone and may first confirm that an integral grant account is registered. It then checks
 * the payer, may ask for an SMS code, requests a prepay and opens ScanCodePaymentActivity. Every
 * server reply arrives in onSuccess, keyed by request code, and moves the flow on through shared
 * fields such as requirePhoneNumber and mWriteIntegralPhone.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.worker.R;
import com.obrevo.worker.adapter.PropertyNeedPayInfoDetailAdapter;
import com.obrevo.worker.entity.CheckPayerCodeEntity;
import com.obrevo.worker.entity.CheckPayerEntity;
import com.obrevo.worker.entity.IntegralGiveNumberEntity;
import com.obrevo.worker.entity.IntergralRuleEntity;
import com.obrevo.worker.entity.NesCommunityEntity;
import com.obrevo.worker.entity.PayObtainOwnerNameAndMobileEntity;
import com.obrevo.worker.entity.PropertyNeedPayInfoEntity;
import com.obrevo.worker.entity.PropertyPrePayEntity;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.CommonDialog;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.NetWorkUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.SortUtil;
import com.obrevo.worker.utils.ToastUtil;
import com.obrevo.worker.view.ShapeLoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:物业待收费订单详情
 */
public class PropertyNeedPayInfoDetailActivity extends BaseActivity implements View.OnClickListener, PropertyNeedPayInfoDetailAdapter.OnSelectItemsDataListener, HttpCenter.XCallBack {
    private TextView mETName;
    private TextView mETPhone;
    private TextView mTVTotalCount;
    private TextView mTVTotalAmount;
    private LinearLayout mLLBottom;
    private LinearLayout mLLCheckAll;
    private ListView mListView;
    private CheckBox mCBCheckAll;
    private CheckBox mCBNeedTicket;
    private ShapeLoadingDialog mShapeLoadingDialog;
    private TextView mTVCommunityName;
    /**
     * Order taken from the "orderBean" intent extra; initComponent reads it at once, so the extra
     * has to be present.
     */
    private PropertyNeedPayInfoEntity.DataBeanX.DataBean mOrderBean;
    private String mMasterId;
    private String mNeedTicket;
    private LinearLayout mTVBackArrow;
    /**
     * Holds the same item beans as the order, and item-mode selection is read from their checked
     * flags.
     */
    private List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> mPayItemsBeanList;
    private PropertyNeedPayInfoDetailAdapter mPropertyNeedPayInfoDetailAdapter;
    private RelativeLayout mRlIntegralGrantAccount;//积分赠送手机号
    private EditText mEtIntergralGrantAccount;//积分发放账号
    private TextView mTvIntegralNumber;
    private LinearLayout mLlIntergralPrompt;
    /**
     * Display mode from the "type" extra, defaulting to 1; only the value 2 switches on grouped
     * rows.
     */
    private int type;
    /**
     * Grouped rows built by consolidationFeeItem; set only in type 2, and the adapter, click
     * handling and payload building read it only in that mode.
     */
    private ArrayList<NesCommunityEntity> entities;
    private String ownerId;
    /**
     * Holds the data value from the rule lookup, where 1 means integral granting is on; it is
     * reset to 0 when the lookup code is non-zero.
     */
    private int mIntergralRule;
    /**
     * Mirrors the grant-account field on every text change, so clearing the field also clears
     * this.
     */
    private String mGrantIntegralPhone;
    /**
     * Becomes true when the server predicts more than zero integral for the current selection, and
     * that is when the grant account is validated on pay.
     */
    private boolean mWriteIntegralPhone=false;
    /**
     * Set true only after the server confirms the grant account is registered; the prepay requests
     * send mGrantIntegralPhone only when this is true.
     */
    private boolean requirePhoneNumber;
    /**
     * Predicted integral for the current selection, passed on to the payment screen.
     */
    private int mIntegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_need_pay_info_detail);
        initComponent();
        // Must run after initComponent, because it registers listeners on the adapter and views
        // that initComponent creates.
        initListener();
    }

    private void initListener() {
        mLLCheckAll.setOnClickListener(this);
        mLLBottom.setOnClickListener(this);
        mTVTotalCount.setOnClickListener(this);
        mTVBackArrow.setOnClickListener(this);
        mPropertyNeedPayInfoDetailAdapter.setOnSelectItemsDataLitener(this);
        mEtIntergralGrantAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the text on each change rather than reading the field at pay time;
                // setText("") in the no-integral path therefore also empties this value.
                mGrantIntegralPhone = s.toString();
                Log.e("debug","mGrntIntegralPhone="+mGrantIntegralPhone);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initComponent() {
        mPayItemsBeanList = new ArrayList<>();
        type= getIntent().getIntExtra("type",1);
        ownerId = getIntent().getStringExtra("ownerId");
        mOrderBean = (PropertyNeedPayInfoEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("orderBean");
        // The list holds the order's own item beans, so check flags set through the adapter are
        // seen here.
        mPayItemsBeanList.addAll(mOrderBean.getPayItems());
        mRlIntegralGrantAccount =findViewById(R.id.act_rl_integral_grant_account);//积分赠送账号
        mEtIntergralGrantAccount =findViewById(R.id.act_et_integral_grant_account);
        mTvIntegralNumber = findViewById(R.id.act_tv_integral_number);//积分数量
        mLlIntergralPrompt = findViewById(R.id.act_ll_intergral_prompt);//积分赠送提示
        mListView =  findViewById(R.id.act_property_need_pay_info_detail_list_view);
        mETName =  findViewById(R.id.act_property_need_pay_info_detail_et_name);
        mETPhone =  findViewById(R.id.act_property_need_pay_info_detail_et_phone);
        mLLCheckAll =  findViewById(R.id.act_property_need_pay_info_detail_ll_check_all);
        mLLBottom = findViewById(R.id.act_property_need_pay_info_detail_ll_bottom);
        mCBCheckAll =  findViewById(R.id.act_property_need_pay_info_detail_cb_check_all);
        mTVTotalAmount =  findViewById(R.id.act_property_need_pay_info_detail_tv_amount);
        mTVTotalCount =  findViewById(R.id.act_property_need_pay_info_detail_tv_pay);
        mTVCommunityName =  findViewById(R.id.act_property_need_pay_info_detail_tv_community_name);
        mCBNeedTicket =  findViewById(R.id.act_property_need_pay_info_detail_cb_need_info);
        mTVBackArrow =  findViewById(R.id.act_property_need_pay_info_detail_back_arrow);
        int resultPostion = mEtIntergralGrantAccount.getSelectionEnd();//设置光标的位置
        // Moves the cursor to the end of any text already in the grant-account field.
        mEtIntergralGrantAccount.setSelection(resultPostion);
        mShapeLoadingDialog = new ShapeLoadingDialog.Builder(this).build();
        mShapeLoadingDialog.setCanceledOnTouchOutside(false);
        String houseID = mOrderBean.getHouseId();
        // Fetches the owner's name and mobile for this house; the reply fills the name and phone
        // views or disables the pay button.
        DataInterface.queryMobileAndOwnerName(PropertyNeedPayInfoDetailActivity.this,houseID,ownerId);
        int wpMasterId = SharedPerferenceUtil.getLoginInfo(PropertyNeedPayInfoDetailActivity.this).getMaster().getId();
        // The master id is kept as a string because the prepay request takes it in that form.
        mMasterId = "" + wpMasterId;
        mTVCommunityName.setText(mOrderBean.getBlock() + "-" + mOrderBean.getUnit() + "-" + mOrderBean.getRoom());
        if (type==2){
            // Lookup in mode 1 with no phone; its reply is matched by request code in onSuccess.
            DataInterface.getCheckExist(PropertyNeedPayInfoDetailActivity.this,null,1);
            // Must run before the adapter is built on the next line, since that constructor
            // receives entities and would otherwise get null.
            consolidationFeeItem(mPayItemsBeanList);
            mPropertyNeedPayInfoDetailAdapter = new PropertyNeedPayInfoDetailAdapter(PropertyNeedPayInfoDetailActivity.this, mPayItemsBeanList,type,entities);
        }else {
            mPropertyNeedPayInfoDetailAdapter = new PropertyNeedPayInfoDetailAdapter(PropertyNeedPayInfoDetailActivity.this, mPayItemsBeanList,type);
        }
        mListView.setAdapter(mPropertyNeedPayInfoDetailAdapter);
        // Sized once, right after the adapter is attached, so the height reflects the rows present
        // now.
        setListViewHeightByItem(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grouped rows open a details screen for the tapped group, while single-item rows
                // toggle their own check through the adapter.
                if (type==2){
                    NesCommunityEntity detailsEntity = entities.get(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailsEntity",detailsEntity);
                    intent.setClass(PropertyNeedPayInfoDetailActivity.this, CostDetailsPageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    mPropertyNeedPayInfoDetailAdapter.setCheckItem(position,type);
                }
            }
        });
    }

    /**
     * Builds a fixed sample of groups, sorts it with the same ordering used for real groups and
     * logs the result. For the three "住宅物管费" samples the logged order is 2023-02-22, then
     * 2023-04-02, then the empty due date last.
     */
    private void testData() {
        List<NesCommunityEntity> list = new ArrayList<>();
        NesCommunityEntity item1 = new NesCommunityEntity();
        item1.setTypeName("住宅物管费");
        item1.setDueDate("2023-04-02");
        NesCommunityEntity item2 = new NesCommunityEntity();
        item2.setTypeName("公寓物管费");
        item2.setDueDate("2021-04-22");
        NesCommunityEntity item3 = new NesCommunityEntity();
        item3.setTypeName("公寓物管费");
        item3.setDueDate("2020-02-22");
        NesCommunityEntity item4 = new NesCommunityEntity();
        item4.setTypeName("住宅物管费");
        item4.setDueDate("");
        NesCommunityEntity item5 = new NesCommunityEntity();
        item5.setTypeName("住宅物管费");
        item5.setDueDate("2023-02-22");
        NesCommunityEntity item6 = new NesCommunityEntity();
        item6.setTypeName("公寓物管费");
        item6.setDueDate("2022-02-22");
        NesCommunityEntity item7 = new NesCommunityEntity();
        item7.setTypeName("写字楼物管费");
        item7.setDueDate("2022-02-22");
        NesCommunityEntity item8 = new NesCommunityEntity();
        item8.setTypeName("商业物管费");
        item8.setDueDate("2022-02-22");
        list.add(item3);
        list.add(item6);
        list.add(item7);
        list.add(item1);
        list.add(item4);
        list.add(item8);
        list.add(item5);
        list.add(item2);

        // Orders by type name, then by due date with empty dates placed after non-empty ones, as
        // traced in consolidationFeeItem.
        Collections.sort(list, new Comparator<NesCommunityEntity>() {
            @Override
            public int compare(NesCommunityEntity o1, NesCommunityEntity o2) {
                if (!o1.getTypeName().equals(o2.getTypeName())){
                    return o1.getTypeName().compareTo(o2.getTypeName());
                }else if (o1.getTypeName().equals(o2.getTypeName())){
                    if (o1.getDueDate().equals("")){
                        return o2.getDueDate().compareTo(o1.getDueDate());
                    }else if (o2.getDueDate().equals("")){
                        return o2.getDueDate().compareTo(o1.getDueDate());
                    }else
                    return o1.getDueDate().compareTo(o2.getDueDate());
                }
                return 0;
            }
        });
        for (int i = 0; i < list.size(); i++) {
            Log.e("TAG",list.get(i).getTypeName()+list.get(i).getDueDate());
        }
    }

    /**
     * Merges pay items into display groups and fills entities, replacing any earlier list. Items
     * whose pay type name is in SortUtil.getFeesList() are keyed by that name plus their due date.
     * Other items are keyed only by their fees type. Each group then gets its total, its earliest
     * start, its latest end and a due date, and the groups are sorted.
     */
    private void consolidationFeeItem(List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> list) {
        List<String> feesList = SortUtil.getFeesList();
        entities = new ArrayList<>();
        Map<String, List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean>> hashMap = new HashMap<>();
        for (PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean payItemsBean : list) {
            String costType = payItemsBean.getPayTypeName();
            // A listed fee with a due date is split by date. Due days 28 and later in one month
            // share a key, so month-end items of that month form one group.
            if (feesList.contains(costType)){//费项名称在费用类型表里.
                String end = payItemsBean.getAccountsDuedate();
                if (end!=null){
                    // The last two characters are taken as the day. For "2023-02-28" days is "28"
                    // and dayss is "2023-02-", giving the key costType + "2023-02-" + "yys";
                    // "2023-03-15" keeps its full date in the key.
                    String days = end.substring(end.length() -2);
                    String dayss = end.substring(0,end.length() - 2);
                    if (Integer.parseInt(days)>=28){
                        if (hashMap.keySet().contains(costType+dayss+"yys")){//支持以键查询值
                            hashMap.get(costType+dayss+"yys").add(payItemsBean);
                        }else {
                            List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> ddlist = new ArrayList<>();
                            ddlist.add(payItemsBean);
                            hashMap.put(costType+dayss+"yys",ddlist);
                        }
                    }else {
                        if (hashMap.keySet().contains(costType+end)){//支持以键查询值
                            hashMap.get(costType+end).add(payItemsBean);
                        }else {
                            List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> ddlist = new ArrayList<>();
                            ddlist.add(payItemsBean);
                            hashMap.put(costType+end,ddlist);
                        }
                    }
                }else {
                    if (hashMap.keySet().contains(costType)){//支持以键查询值
                        hashMap.get(costType).add(payItemsBean);
                    }else {
                        List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> ddlist = new ArrayList<>();
                        ddlist.add(payItemsBean);
                        hashMap.put(costType,ddlist);
                    }
                }
            }else {
                // Items outside the fee list are grouped by fees type, whatever their pay type
                // name is.
                String category = payItemsBean.getFeesType();
                if (hashMap.keySet().contains(category)){//支持以键查询值
                    hashMap.get(category).add(payItemsBean);
                }else {
                    List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> ddlist = new ArrayList<>();
                    ddlist.add(payItemsBean);
                    hashMap.put(category,ddlist);
                }
            }
        }
        // HashMap gives no iteration order, which is why entities is sorted at the end.
        for (List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> value : hashMap.values()) {
            NesCommunityEntity nesCommunityEntity = new NesCommunityEntity();
            // An empty due date marks a group with no listed-fee due date; the selection counting
            // and the sort both test for "".
            double totalMoney = 0;
            String dueDate = "";//到期时间
            String startTime = null;
            String endTime = null;
            for (int i = 0; i < value.size(); i++) {
                PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean payItemsBean = value.get(i);
                totalMoney += payItemsBean.getAmount();
                // Keeps the earliest start date. The first non-null date is taken as is, and a
                // later item replaces it only when its own date parses earlier; a date that fails
                // to parse is logged and skipped.
                if (startTime == null) {
                    startTime = payItemsBean.getStartDate();
                } else {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    if (startTime != null && payItemsBean.getStartDate() != null) {
                        try {
                            Date date1 = sf.parse(startTime);
                            Date date2 = sf.parse(payItemsBean.getStartDate());
                            long diff=date1.getTime()-date2.getTime();
                            startTime = diff > 0 ? payItemsBean.getStartDate() : startTime;
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                    }
                }
                // Keeps the latest end date the same way, replacing it only when the new date
                // parses later.
                if (endTime == null) {
                    endTime = payItemsBean.getEndDate();
                } else {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    if (endTime != null && payItemsBean.getEndDate() != null) {
                        try {
                            Date date1 = sf.parse(endTime);
                            Date date2 = sf.parse(payItemsBean.getEndDate());
                            long diff=date1.getTime()-date2.getTime();
                            endTime = diff < 0 ? payItemsBean.getEndDate() : endTime;
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                    }
                }
                // Only listed fees take part in the group's due date.
                if (SortUtil.getFeesList().contains(payItemsBean.getPayTypeName())){
                    String end = payItemsBean.getAccountsDuedate();//截止时间，到期时间
                    if (end != null) {
                        String days = end.substring(end.length() -2);
                        //月末到期的费项保留较晚的到期时间
                        if (Integer.parseInt(days)>27&&!dueDate.equals("")){
                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date date1 = sf.parse(dueDate);
                                Date date2 = sf.parse(end);
                                long diff=date1.getTime()-date2.getTime();
                                if (diff >= 0) {
                                    continue;
                                }
                            } catch (ParseException pe) {
                                pe.printStackTrace();
                                continue;
                            }
                        }
                        dueDate = end;
                    }
                }
            }
            // "-" stands in for a group with no usable start or end date, which keeps the view
            // from showing null.
            if (startTime == null) {
                startTime = "-";
            }
            if (endTime == null) {
                endTime = "-";
            }

            // The group is named after its first item's pay type name, even when it was keyed by
            // fees type.
            nesCommunityEntity.setTypeName(value.get(0).getPayTypeName());
            // The total is a double turned into text, so 120.0 plus 30.5 becomes "150.5".
            nesCommunityEntity.setTotalMoney(totalMoney+"");
            nesCommunityEntity.setPayItemsBeans(value);
            nesCommunityEntity.setStartTime(startTime);
            nesCommunityEntity.setEndTime(endTime);
            nesCommunityEntity.setDueDate(dueDate);
            entities.add(nesCommunityEntity);
        }
        // Groups order by type name with String.compareTo. Inside one name, an empty due date
        // sorts after any non-empty one: with o1 empty, o2.compareTo("") is positive, and with o2
        // empty, "".compareTo(o1) is negative. Two empty dates compare as 0, and other dates
        // compare as yyyy-MM-dd text, which matches calendar order.
        Comparator<NesCommunityEntity> com = new Comparator<NesCommunityEntity>() {
            @Override
            public int compare(NesCommunityEntity o1, NesCommunityEntity o2) {
                if (!o1.getTypeName().equals(o2.getTypeName())){
                    return o1.getTypeName().compareTo(o2.getTypeName());
                }else if (o1.getTypeName().equals(o2.getTypeName())){
                    if (o1.getDueDate().equals("")){
                        return o2.getDueDate().compareTo(o1.getDueDate());
                    }else if (o2.getDueDate().equals("")){
                        return o2.getDueDate().compareTo(o1.getDueDate());
                    }else
                    return o1.getDueDate().compareTo(o2.getDueDate());
                }
                return 0;
            }
        };
        Collections.sort(entities,com);
    }

    /**
     * Groups items only by fees type and builds a NesCommunityEntity per group with its total,
     * earliest start and latest end, into a fresh entities list. No due date is set and no sort is
     * done here.
     */
    private void organizationalData(List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> list) {
        Map<String, List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean>> hashMap = new HashMap<>();
        entities = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean payItemsBean = list.get(i);
            String category = payItemsBean.getFeesType();
            if (hashMap.keySet().contains(category)){//支持以键查询值
                hashMap.get(category).add(payItemsBean);
            }else {
                List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> ddlist = new ArrayList<>();
                ddlist.add(payItemsBean);
                hashMap.put(category,ddlist);
            }
        }
        for (List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> value : hashMap.values()) {
            NesCommunityEntity nesCommunityEntity = new NesCommunityEntity();
            double totalMoney = 0;
            String startTime = null;
            String endTime = null;
            for (int i = 0; i < value.size(); i++) {
                PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean payItemsBean = value.get(i);
                totalMoney += payItemsBean.getAmount();
                if (startTime == null) {
                    startTime = payItemsBean.getStartDate();
                } else {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date1 = sf.parse(startTime);
                        Date date2 = sf.parse(payItemsBean.getStartDate());
                        long diff=date1.getTime()-date2.getTime();
                        startTime = diff > 0 ? payItemsBean.getStartDate() : startTime;
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                }
                if (endTime == null) {
                    endTime = payItemsBean.getEndDate();
                } else {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date1 = sf.parse(endTime);
                        Date date2 = sf.parse(payItemsBean.getEndDate());
                        long diff=date1.getTime()-date2.getTime();
                        endTime = diff < 0 ? payItemsBean.getEndDate() : endTime;
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                }
                // The fields are rewritten on each pass, so after the loop they hold the full
                // total and the last item's pay type name.
                nesCommunityEntity.setTypeName(payItemsBean.getPayTypeName());
                nesCommunityEntity.setTotalMoney(totalMoney+"");
                nesCommunityEntity.setPayItemsBeans(value);
                nesCommunityEntity.setStartTime(startTime);
                nesCommunityEntity.setEndTime(endTime);
            }
            entities.add(nesCommunityEntity);
        }

    }

    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    private void setListViewHeightByItem(ListView listView) {
        // Sets the list's height to the sum of all row heights plus the dividers between them, so
        // every row is shown at once without scrolling inside the list.
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is inflated fresh with no recycled view and measured with an
            // unspecified spec, so it reports its natural height.
            View listItem = adapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 计算所有子项的高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //全选
            case R.id.act_property_need_pay_info_detail_ll_check_all:
                // The action follows the checkbox's current state, so a tap while checked clears
                // every selection and a tap while clear selects everything.
                if (mCBCheckAll.isChecked()) {
                    mPropertyNeedPayInfoDetailAdapter.setUnCheckAll();
                    mCBCheckAll.setChecked(false);
                } else {
                    mPropertyNeedPayInfoDetailAdapter.setCheckAll();
                    mCBCheckAll.setChecked(true);
                }
                break;
            //去缴费
            case R.id.act_property_need_pay_info_detail_tv_pay:
                String phone = mETPhone.getText().toString();
                // isValidPhone shows its own toast on failure, so nothing else is reported here.
                if (isValidPhone(phone, "手机号不正确")) {
                    if (mWriteIntegralPhone) {//输入积分发放账号
                        // An empty grant account is allowed and the pay goes ahead without it. A
                        // filled one must pass the same 11-digit check, and a failure stops the
                        // pay.
                        if (!TextUtils.isEmpty(mGrantIntegralPhone)&&!isValidPhone(mGrantIntegralPhone, "请输入正确的积分发放账号")) {//如果输入过积分赠送账号，判断是否正确
                            return;
                        }else if (!TextUtils.isEmpty(mGrantIntegralPhone)&&isValidPhone(mGrantIntegralPhone, "请输入正确的积分发放账号")){
                            requirePhoneNumber = false;
                            DataInterface.getCheckExist(PropertyNeedPayInfoDetailActivity.this,mGrantIntegralPhone,2);//效验手机号是否存在
                            return;
                        }
                    }
                    // Clears any earlier confirmation, so a pay without a grant account never
                    // sends mGrantIntegralPhone.
                    requirePhoneNumber = false;
                    toPayPropertyFees();//去缴费
                }
                break;
            //退出
            case R.id.act_property_need_pay_info_detail_back_arrow:
                finish();
                break;
        }
    }

    /**
     * 去缴费
     */
    private void toPayPropertyFees() {
        // At least one row must be selected before any request is made.
        if (isHadSelectedPayItems()) {
            // The payer check is sent only when isInterfaceDoubleClick returns true; the loading
            // dialog stays up until a reply or error closes it.
            if (isInterfaceDoubleClick()) {
                mShapeLoadingDialog.show();
                DataInterface.propertyCheckPayer(PropertyNeedPayInfoDetailActivity.this, mOrderBean.getHouseId(), mETPhone.getText().toString());
            }
        } else {
            ToastUtil.show(this, "请选择缴费项");
        }
    }

    /**
     * 是否为正确的手机号
     *
     * @param phone 手机号码
     * @return 验证结果
     */
    private boolean isValidPhone(String phone, String message) {
        // An empty phone always gets the payer-phone message, whatever message is passed.
        if (phone == null || phone.length() == 0) {
            ToastUtil.show(this, "缴费人手机号码不能为空");
            return false;
        } else {
            // Only 11-character input goes on; "1380013800" has 10 characters and is rejected
            // here.
            if (phone.length() != 11) {
                ToastUtil.show(this, message);
                return false;
            } else {
                try {
                    // Digits are checked by parsing; "1380013800a" throws and gives the passed
                    // message.
                    Long.parseLong(phone);
                } catch (Exception e) {
                    ToastUtil.show(this, message);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 是否选择了缴费项目
     *
     * @return 是否选择了缴费项目
     */
    private boolean isHadSelectedPayItems() {
        // Type 2 looks at the group flags in entities, and other types at the bean flags in
        // mPayItemsBeanList.
        if (type==2){
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i).isStatue()) {
                    return true;
                }
            }
        }else {
            for (int i = 0; i < mPayItemsBeanList.size(); i++) {
                if (mPayItemsBeanList.get(i).isChecked()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onSelectItemsTotalAmount(String string) {
        // The adapter supplies the total already formatted; only the currency sign is added.
        mTVTotalAmount.setText("¥" + string);
    }

    @Override
    public void onSelectItemsTotalCount(int count, int type, List<NesCommunityEntity> entities) {
        // this.type is the screen mode, while the parameter named type carries the selected group
        // count in grouped mode and is what the button shows.
        if (this.type==2){
            mTVTotalCount.setText("收款（" + type + "）");
            if (entities != null) {
                JSONArray jsonArray = new JSONArray();
                int selectableCount = 0;
                boolean feeexi = false;
                // A group counts as selectable when it is outside the fee list or has a due date.
                // Of four groups with one listed fee lacking a due date, three are selectable, and
                // selecting those three ticks check-all.
                for (NesCommunityEntity t : entities) {
                    List<String> feesList = SortUtil.getFeesList();
                    if (!feesList.contains(t.getTypeName())){
                        selectableCount++;
                    }else if (!t.getDueDate().equals("")){
                        selectableCount++;
                    }
                    // The integral lookup is needed only when a selected group is a listed fee
                    // with a due date.
                    if (t.isStatue()){
                        if (feesList.contains(t.getTypeName())){
                            if (!t.getDueDate().equals("")){
                                feeexi = true;
                            }
                        }
                    }
                }
                if (type==selectableCount){
                    mCBCheckAll.setChecked(true);
                }else {
                    mCBCheckAll.setChecked(false);
                }
                if (feeexi){
                    // Every item of every selected group goes into the payload, not just the
                    // listed fees. Each item carries its dates, name, fees id, amount, due date
                    // and charge cycle.
                    for (NesCommunityEntity t : entities) {
                        if (t.isStatue()){
                            List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> payItemsBeanList = t.getPayItemsBeans();
                            for (PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean payItemsBean : payItemsBeanList) {
                                JSONObject j = new JSONObject();
                                try {
                                    j.put("startDate",payItemsBean.getStartDate());
                                    j.put("endDate",payItemsBean.getEndDate());
                                    j.put("costName",payItemsBean.getPayTypeName());
                                    j.put("feesId",payItemsBean.getFeesId());
                                    j.put("amount",payItemsBean.getAmount());
                                    j.put("accountsDuedate",payItemsBean.getAccountsDuedate());
                                    j.put("chargeCycle",payItemsBean.getChargeCycle());
                                    jsonArray.put(j);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    DataInterface.paymentAppGiveIntegral(PropertyNeedPayInfoDetailActivity.this, jsonArray);
                    Log.e("debug","请求="+feeexi);
                }else {
                    // Clearing the field also clears mGrantIntegralPhone through the text watcher,
                    // and the predicted integral text is reset to 0.
                    mWriteIntegralPhone = false;
                    mEtIntergralGrantAccount.setText("");
                    mRlIntegralGrantAccount.setVisibility(View.GONE);
                    mTvIntegralNumber.setVisibility(View.GONE);
                    mTvIntegralNumber.setText("本次缴费预计可获得"+0+"积分");
                }
            }
        }else {
            // In item mode the count is compared with all items, so check-all is ticked only when
            // every item is selected.
            mTVTotalCount.setText("收款（" + count + "）");
            if (count==mPayItemsBeanList.size()){
                //当选择的数量之和等于集合的数量的时候
                mCBCheckAll.setChecked(true);
            }else {
                mCBCheckAll.setChecked(false);
            }
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            //校验缴费人
            case DataInterface.request_property_check_payer_mark:
                try {
                    CheckPayerEntity singleBean = JsonParserUtil.getSingleBean(result, CheckPayerEntity.class);
                    // Code 0 means the payer passes, code 1 means an SMS code is needed, and any
                    // other code shows the server message.
                    if (singleBean.getCode() == 0) {
                        JSONArray jsonArray1 = new JSONArray();
                        // Grouped mode sends the fees id of each item in each selected group. Item
                        // mode sends id, type and isPayOther for each checked item.
                        if (type==2){
                            for (int i = 0; i < entities.size(); i++) {
                                if (entities.get(i).isStatue()){
                                    List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> entityPayItemsBeans = entities.get(i).getPayItemsBeans();
                                    for (int j = 0; j < entityPayItemsBeans.size(); j++) {
                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.put("feesId",entityPayItemsBeans.get(j).getFeesId());
                                        jsonArray1.put(jsonObject1);
                                    }
                                }
                            }
                        }else {
                            for (int i = 0; i < mPayItemsBeanList.size(); i++) {
                                if (mPayItemsBeanList.get(i).isChecked()) {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("id", mPayItemsBeanList.get(i).getId());
                                    jsonObject1.put("type", mPayItemsBeanList.get(i).getType());
                                    jsonObject1.put("isPayOther", mPayItemsBeanList.get(i).getIsPayOther());
                                    jsonArray1.put(jsonObject1);
                                }
                            }
                        }
                        mShapeLoadingDialog.dismiss();
                        if (mCBNeedTicket.isChecked()) {
                            mNeedTicket = "1";
                        } else {
                            mNeedTicket = "0";
                        }
                        // The dialog is shown again at once, so it stays up while the prepay
                        // request runs.
                        mShapeLoadingDialog.show();
                        String grantPhone = null;
                        // The grant account is sent only once whetherRegister has confirmed it;
                        // otherwise null is passed.
                        if (requirePhoneNumber){
                            grantPhone = mGrantIntegralPhone;
                        }
                        // The payer-check data is passed on as text together with the items, the
                        // ticket flag, the payer phone and the master id.
                        DataInterface.getPropertyPrePay(PropertyNeedPayInfoDetailActivity.this,
                                mOrderBean.getHouseId(), mNeedTicket, mETPhone.getText().toString(),
                                mMasterId, singleBean.getData().toString(),jsonArray1,grantPhone);
                    } else if (singleBean.getCode() == 1) {
                        // The loading dialog stays up here; the SMS dialog's cancel button or the
                        // next reply closes it.
                        showVisitedConfirmSMS();
                    } else {
                        mShapeLoadingDialog.dismiss();
                        ToastUtil.show(PropertyNeedPayInfoDetailActivity.this, singleBean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //验证
            case DataInterface.request_property_check_payer_code_mark:
                try {
                    CheckPayerCodeEntity checkPayerCodeEntity = JsonParserUtil.getSingleBean(result,CheckPayerCodeEntity.class);
                    // On a correct code the same item payload is built as for the payer check,
                    // with the ticket flag fixed at "1".
                    if (checkPayerCodeEntity.getCode()==0){
                        JSONArray jsonArray = new JSONArray();
                        if (type==2){
                            for (int i = 0; i < entities.size(); i++) {
                                if (entities.get(i).isStatue()){
                                    List<PropertyNeedPayInfoEntity.DataBeanX.DataBean.PayItemsBean> entityPayItemsBeans = entities.get(i).getPayItemsBeans();
                                    for (int j = 0; j < entityPayItemsBeans.size(); j++) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("feesId",entityPayItemsBeans.get(j).getFeesId());
                                        jsonArray.put(jsonObject);
                                    }
                                }
                            }
                        }else {
                            for (int i = 0; i < mPayItemsBeanList.size(); i++) {
                                if (mPayItemsBeanList.get(i).isChecked()) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("id", mPayItemsBeanList.get(i).getId());
                                    jsonObject.put("type", mPayItemsBeanList.get(i).getType());
                                    jsonObject.put("isPayOther", mPayItemsBeanList.get(i).getIsPayOther());
                                    jsonArray.put(jsonObject);
                                }
                            }
                        }
                        mShapeLoadingDialog.dismiss();
                        String grantPhone = null;
                        if (requirePhoneNumber){
                            grantPhone = mGrantIntegralPhone;
                        }
                        DataInterface.getPropertyPrePay(PropertyNeedPayInfoDetailActivity.this,
                                mOrderBean.getHouseId(), "1",
                                mETPhone.getText().toString(), mMasterId
                                , checkPayerCodeEntity.getData().toString(),jsonArray,grantPhone);
                        mShapeLoadingDialog.show();
                    }else {
                        ToastUtil.show(PropertyNeedPayInfoDetailActivity.this,checkPayerCodeEntity.getMessage());
                    }
                }catch (Exception e){
                    e.getMessage();
                }
                // Runs after every branch, including a failed parse, so the dialog is closed
                // whatever the code was.
                mShapeLoadingDialog.dismiss();
                break;
            //获取二维码地址信息
            case DataInterface.request_property_get_pre_pay_mark:
                try {
                    // The dialog may already be closed by earlier steps, so it is dismissed only
                    // if it is showing.
                    if (null != mShapeLoadingDialog && mShapeLoadingDialog.isShowing()) {
                        mShapeLoadingDialog.dismiss();
                    }
                    PropertyPrePayEntity entity = JsonParserUtil.getSingleBean(result, PropertyPrePayEntity.class);
                    if (entity.getCode() == 0) {
                        // The payment screen gets the owner name, ticket flag, displayed total,
                        // prepay entity, house label and integral details.
                        Intent intent = new Intent(PropertyNeedPayInfoDetailActivity.this, ScanCodePaymentActivity.class);
                        intent.putExtra("name", mETName.getText().toString());
                        intent.putExtra("mNeedTicket", mNeedTicket);
                        intent.putExtra("money", mTVTotalAmount.getText().toString());
                        intent.putExtra("entity", entity);
                        intent.putExtra("homeNumber", mTVCommunityName.getText());
                        intent.putExtra("mWriteIntegralPhone", mWriteIntegralPhone);
                        intent.putExtra("mGrantIntegralPhone", mGrantIntegralPhone);
                        intent.putExtra("mIntegral", mIntegral);
                        // Request code 1 ties back to onActivityResult, which closes this screen
                        // when the payment screen returns.
                        startActivityForResult(intent,1);
                    } else {
                        ToastUtil.show(entity.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(e.getMessage());
                }
                break;
            case DataInterface.request_query_mobile_and_ownername_mark:
                try {
                    PayObtainOwnerNameAndMobileEntity payObtainOwnerNameAndMobileEntity = JsonParserUtil.getSingleBean(result,PayObtainOwnerNameAndMobileEntity.class);

                    // Code 0 fills the owner name and phone. Any other code shows the server
                    // message and greys out and disables the pay button, so no payment can start
                    // for this house.
                    if (payObtainOwnerNameAndMobileEntity.getCode()==0){
                        String mobile = payObtainOwnerNameAndMobileEntity.getData().getMobile();
                        String ownerName = payObtainOwnerNameAndMobileEntity.getData().getOwnerName();
                        mETName.setText(ownerName);
                        mETPhone.setText(mobile);
                    }else{
                        showBindHousePopuwindos(payObtainOwnerNameAndMobileEntity.getMessage());
                        mTVTotalCount.setBackgroundColor(Color.parseColor("#e0e0e0"));
                        mTVTotalCount.setEnabled(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            //获取积分赠送规则
            case DataInterface.request_check_exist_mark:
                try {
                    IntergralRuleEntity entity1 = JsonParserUtil.getSingleBean(result, IntergralRuleEntity.class);
                    // A data value of 1 shows the integral prompt; any other data value, or a
                    // non-zero code, hides it.
                    if (entity1.getCode() == 0) {//data返回1代表开启积分赠送
                        mIntergralRule = entity1.getData();
                        if (1 == mIntergralRule) {
                            mLlIntergralPrompt.setVisibility(View.VISIBLE);
                        } else {
                            mLlIntergralPrompt.setVisibility(View.GONE);
                        }
                    } else {
                        mLlIntergralPrompt.setVisibility(View.GONE);
                        mIntergralRule = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //获取将要获取的积分数量
            case DataInterface.request_payment_app_give_integral_mark:
                // The reply to the integral lookup sent when selection changes in grouped mode.
                paymentAppGiveIntegral(result);
                break;
            //效验手机号是否存在
            case DataInterface.request_check_whether_register:
                // The reply to the registration check started from the pay button.
                whetherRegister(result);
                break;
        }
    }

    /**
     * Only code 0 with data 1 confirms the grant account. That sets requirePhoneNumber and
     * restarts the pay flow through toPayPropertyFees. Data other than 1 clears the flag and asks
     * for a new account, and a non-zero code does nothing.
     */
    private void whetherRegister(String result) {
        try {
            IntergralRuleEntity entity1 = JsonParserUtil.getSingleBean(result, IntergralRuleEntity.class);
            if (entity1.getCode() == 0) {//data返回1代表账号已注册
                if (1 == entity1.getData()) {
                    requirePhoneNumber = true;
                    toPayPropertyFees();
                }else {
                    requirePhoneNumber = false;
                    ToastUtil.show(PropertyNeedPayInfoDetailActivity.this,"当前积分发放账号未注册，请重新填写");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取将要获取的积分数量
    private void paymentAppGiveIntegral(String result) {
        // Sets mIntegral from the reply and shows the grant-account row and predicted amount only
        // when it is above 0.
        try {
            IntegralGiveNumberEntity entity1 = JsonParserUtil.getSingleBean(result, IntegralGiveNumberEntity.class);
            if (entity1.getCode() == 0) {
                if (null != entity1.getData()) {
                    mIntegral = entity1.getData().getIntegral();
                    // For example 50 shows "本次缴费预计可获得50积分" and turns on grant-account validation;
                    // 0 hides the row and turns it off.
                    if (mIntegral > 0) {
                        mWriteIntegralPhone = true;
                        mRlIntegralGrantAccount.setVisibility(View.VISIBLE);
                        mTvIntegralNumber.setVisibility(View.VISIBLE);
                        mTvIntegralNumber.setText("本次缴费预计可获得" + mIntegral + "积分");
                    } else {
                        mWriteIntegralPhone = false;
                        mRlIntegralGrantAccount.setVisibility(View.GONE);
                        mTvIntegralNumber.setVisibility(View.GONE);
                    }
                } else {
                    mWriteIntegralPhone = false;
                    mRlIntegralGrantAccount.setVisibility(View.GONE);
                    mTvIntegralNumber.setVisibility(View.GONE);
                }
            } else {
                // A non-zero code hides the row but leaves mWriteIntegralPhone and mIntegral as
                // they were.
                mRlIntegralGrantAccount.setVisibility(View.GONE);
                mTvIntegralNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message in a single-button dialog that only closes itself.
     */
    private void showBindHousePopuwindos(String string){
        CommonDialog commonDialogs = new CommonDialog(PropertyNeedPayInfoDetailActivity.this);
        commonDialogs.setPositive("好的")
                .setMessage(string).setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                commonDialogs.dismiss();
            }
            @Override
            public void onNegtiveClick() {

            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the payment screen, and this screen closes whatever result it returns.
        if (requestCode==1){
            finish();
        }
    }

    @Override
    public void onError(Throwable throwable, int requestCode) {
        // The loading dialog shown for the payer check, the code check or the prepay request is
        // closed. Only a missing network is reported. Other request errors give no message.
        mShapeLoadingDialog.dismiss();
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            ToastUtil.show("网络异常，请检查网络");
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    private void showVisitedConfirmSMS() {
        // Asks for a 6-digit numeric SMS code sent to the payer phone. On input it sends the code
        // with the house id and phone, and the reply is handled under the payer-code request code.
        new MaterialDialog.Builder(PropertyNeedPayInfoDetailActivity.this).title("提示")
                .iconRes(R.mipmap.common_alert)
                .maxIconSize(60)
                .titleColorRes(R.color.font_color_333)
                .contentColorRes(R.color.font_color_777)
                .backgroundColorRes(R.color.white)
                .widgetColorRes(R.color.appTheme)
                .negativeColorRes(R.color.grey)
                .positiveColorRes(R.color.appTheme)
                .inputRange(6,6)
                .content("验证码已发送" + mETPhone.getText().toString() + "的手机，等待接收，并输入收到的验证码～")
                .inputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("输入验证码", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The loading dialog is shown again while the code is checked.
                        DataInterface.propertyCheckPayerCode(PropertyNeedPayInfoDetailActivity.this,
                                mOrderBean.getHouseId(), mETPhone.getText().toString(),input.toString());
                        mShapeLoadingDialog.show();
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancelling closes the loading dialog left up by the payer check, and no
                        // request is sent.
                        mShapeLoadingDialog.dismiss();
                    }
                })
                .canceledOnTouchOutside(false)
                .show();
    }

    @Override
    protected void onDestroy() {
        setResult(1);
        super.onDestroy();
    }
}
