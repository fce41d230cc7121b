/*
 * Lets the user pick a patrol point from the current community's point list and returns the choice
 * to the caller with result code 1001. The list is fetched once on create, kept in lists, and
 * narrowed by the search box through filterData. Picking a point stores its name, id and tianWenId
 * and asks the server for that point's objects. If any objects exist, SelectPatrolImageActivity is
 * opened and its chosen objects are passed back along with the point fields; otherwise the point
 * fields are returned at once. Both server replies arrive in onSuccess and are told apart by
 * request code.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.PointSearchAdapter;
import com.obrevo.worker.entity.PointPositionEntity;
import com.obrevo.worker.entity.SelectPatrolImageEntity;
import com.obrevo.worker.entity.SortModel;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.CharacterParser;
import com.obrevo.worker.utils.ClearEditText;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.PinyinComparator;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择点位
 */
public class ChoicePointActivity extends BaseActivity implements View.OnClickListener, HttpCenter.XCallBack {

    private ImageView mIv_search_back;
    private ClearEditText mFilter_edit;
    private ListView mRl_seach_point;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private List<SortModel> sourceDateList;
    private PointSearchAdapter pointPositionAdapter;
    private String pointId;
    private RelativeLayout mRl_select_empty;
    /**
     * Full, unfiltered point list from the server; filterData always starts from it.
     */
    private List<PointPositionEntity.DataBean.ListBean> lists = new ArrayList<>();
    /**
     * Number sent with every point-object request; it stays 1.
     */
    private int mNumber=1;
    /**
     * Kept from the last picked point so that both return paths can put it in the result.
     */
    public String mPointName;
    public String mTianWenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_point);
        // bindViews must run first because every later step uses its views; initListener also
        // creates characterParser, which filterData needs.
        bindViews();
        initListener();
        initListView();
        initData();

    }

    /**
     * The community id comes from stored login info. When the intent carries isPush, a non-empty
     * currentCommunityId extra replaces it, and the request is sent only for a non-empty id.
     */
    private void initListView() {
        String currentid = SharedPerferenceUtil.getLoginInfo(ChoicePointActivity.this).getMaster().getCommunityId()+"";
        boolean isPush = getIntent().getBooleanExtra("isPush", false);
        if(isPush){
            String currentCommunityId = getIntent().getStringExtra("currentCommunityId");
            if (currentCommunityId!=null && !"".equals(currentCommunityId)){
                currentid=currentCommunityId;
            }
        }
        if (!currentid.equals("") && currentid != null ){
            DataInterface.requestPointToPoint(this,currentid);
        }
    }

    private void initListener() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mIv_search_back.setOnClickListener(this);
    }

    private void initData() {

        pointPositionAdapter = new PointSearchAdapter(this, lists);
        mRl_seach_point.setAdapter(pointPositionAdapter);

        pointPositionAdapter.setOnDeletePicListener(new PointSearchAdapter.onSelectPoint() {
            @Override
            public void selectPoint(String pointName, int id, String tianWenId) {
                // The point fields are saved before the request because parseObject and
                // onActivityResult both return them later.
                pointId = String.valueOf(id);
                mPointName = pointName;
                mTianWenId = tianWenId;
                DataInterface.requestPointObject(ChoicePointActivity.this, String.valueOf(id),mNumber);
            }
        });


    }

    private void bindViews() {
        mIv_search_back =  findViewById(R.id.iv_search_back);
        mFilter_edit =  findViewById(R.id.filter_edit);
        mRl_seach_point = findViewById(R.id.rl_seach_point);
        mRl_select_empty = findViewById(R.id.rl_select_empty);

        /**
         * 根据输入框输入值的改变来过滤搜索
         */
        mFilter_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Empty text shows the whole list. Other text keeps points whose name contains it or whose
     * CharacterParser.getSelling form starts with it, e.g. the filter te keeps Gate A. When
     * nothing matches, only the views swap and the adapter keeps its previous rows, now hidden.
     */
    private void filterData(String filterStr) {
        List<PointPositionEntity.DataBean.ListBean> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = lists;
        } else {
            filterDateList.clear();
            if (lists != null || lists.size() > 0) {
                for (PointPositionEntity.DataBean.ListBean sortModel : lists) {
                    String name = sortModel.getName();
                    if (name.indexOf(filterStr.toString()) != -1 ||
                            characterParser.getSelling(name).startsWith(filterStr.toString())) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }
        if (filterDateList.size()>0) {
            mRl_select_empty.setVisibility(View.GONE);
            mRl_seach_point.setVisibility(View.VISIBLE);
            pointPositionAdapter.setdata(filterDateList);
        }else {
            mRl_seach_point.setVisibility(View.GONE);
            mRl_select_empty.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_back:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            case DataInterface.request_query_point_to_point_mark:
                parsingResult(result);
                break;
            case DataInterface.request_query_point_object_mark:
                parseObject(result);
                break;
        }
    }

    /**
     * A non-empty object list needs a second choice in SelectPatrolImageActivity under request
     * code 1001; an empty or missing list returns the point at once. A null reply or null data
     * throws and shows the failure toast.
     */
    private void parseObject(String result) {
        try {

            SelectPatrolImageEntity pointPositionEntity = JsonParserUtil.getSingleBean(result, SelectPatrolImageEntity.class);
            if (pointPositionEntity.getCode() == 0) {
                if (pointPositionEntity.getData().getList() != null && pointPositionEntity.getData().getList().size() > 0) {
                    Intent intent=new Intent(this,SelectPatrolImageActivity.class);
                    intent.putExtra("pointId",pointId);
                    startActivityForResult(intent,1001);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("pointName", mPointName);
                    intent.putExtra("pointId", pointId);
                    intent.putExtra("tianWenId", mTianWenId);
                    setResult(1001, intent);
                    finish();
                }
            } else {
                ToastUtil.show(ChoicePointActivity.this, pointPositionEntity.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(ChoicePointActivity.this, "获取点位对象失败");
        }
    }

    /**
     * Appends to lists rather than replacing it. A reply with no points shows the empty view,
     * while a non-zero code or a parse error changes nothing on screen.
     */
    private void parsingResult(String result) {
        try {
            PointPositionEntity pointPositionEntity = JsonParserUtil.getSingleBean(result, PointPositionEntity.class);
            if (pointPositionEntity.getCode() == 0) {
                if (pointPositionEntity.getData().getList() != null && pointPositionEntity.getData().getList().size() > 0) {
                    lists.addAll(pointPositionEntity.getData().getList());
                    //填充数据
                    pointPositionAdapter.notifyDataSetChanged();
                }else {
                    mRl_seach_point.setVisibility(View.GONE);
                    mRl_select_empty.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 1001 that carries data is forwarded; any other result leaves this
        // screen open. The caller gets the same point keys as on the direct path, plus objectId
        // and nameObject.
        if (resultCode == 1001 && data != null) {
            String[] stringArrayExtra = data.getStringArrayExtra("objectId");
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("nameObject");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArray("objectId", stringArrayExtra);
            bundle.putStringArrayList("nameObject", stringArrayListExtra);
            bundle.putString("pointName", mPointName);
            bundle.putString("pointId", pointId);
            bundle.putString("tianWenId", mTianWenId);
            intent.putExtras(bundle);
            setResult(1001, intent);
            finish();
        }
    }
}
