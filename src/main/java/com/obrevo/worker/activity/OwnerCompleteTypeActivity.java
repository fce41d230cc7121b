/*
 * Shows a pinned-header list of work-order completion types. Tapping an entry posts that
 * RepairTypeEntity on the default EventBus and closes the screen. onCreate sets the layout, then
 * init reads the "fromSelfCheck" extra before building the list, because getData uses that flag to
 * choose which entries and status codes to produce. The list shown and the beans list used for
 * taps come from two separate getData calls, so both must build entries in the same order. The
 * back bar and the hardware back key both close the activity.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.RepairTypeEntity;
import com.obrevo.worker.utils.AnimationUtil;
import com.obrevo.worker.utils.ToolUtils;
import com.obrevo.worker.view.PinnedHeaderListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

//工单完成类型列表

public class OwnerCompleteTypeActivity extends BaseActivity implements View.OnClickListener{
    private PinnedHeaderListView mPinnedListView;
    private LinearLayout mLLBack;

    //已修复
    private static final int REPAIRED = 0x01;
    //业主自理
    private static final int CUSTOMER = 0x02;
    //联系施工方
    private static final int CONNECT = 0x03;
    //其他问题
    private static final int OTHER = 0x04;



    /**
     * Entries looked up by tap position. They come from a second getData call made after the list
     * view was given its own copy.
     */
    private ArrayList<RepairTypeEntity>beans;
    /**
     * Set from the intent extra in initComponent, and it must be set before getData runs because
     * getData reads it.
     */
    private boolean fromSelfCheck = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_type);

        init();
    }

    //初始化
    private void init(){
        initComponent();
        initRegisterListener();
        ToolUtils.initSwipeHelper(this,true);
    }

    //注册控件
    private void initComponent(){
        // Read first, because both getData calls below depend on it.
        fromSelfCheck = getIntent().getBooleanExtra("fromSelfCheck",false);
        mPinnedListView = (PinnedHeaderListView)findViewById(R.id.act_complete_type_pl_listview);
        mLLBack = (LinearLayout)findViewById(R.id.act_complete_type_info_ll_back);

        mPinnedListView.setData(getData());
        beans = getData();
        mPinnedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is used directly as an index into beans.
                EventBus.getDefault().post(beans.get(position));
                Log.e("TAG", "OwnerCompleteTypeActivity onItemClick()----" + beans.get(position).getStatus());
                finish();
            }
        });

    }

    //注册监听事件
    private void initRegisterListener(){
        mLLBack.setOnClickListener(this);
    }

    /**
     * Builds the entries in display order. Without fromSelfCheck there are five entries with
     * statuses 1, 2, 4, 4, 3 (label indexes 0, 1, 2, 2, 3). With it there are four entries with
     * statuses 1, 5, 6, 4 (label indexes 0, 2, 2, 3). Any exception is printed and the list built
     * so far is returned.
     */
    private ArrayList<RepairTypeEntity> getData(){
        ArrayList<RepairTypeEntity>list = new ArrayList<RepairTypeEntity>();
        try{
            String[]mainClassfiyArray = {"已修复","业主自理","联系施工方","其他问题"};
            String[]RepaireClassfiyArray = {"已确认问题，将立即给施工单位开单，并于24小时内回复业主预计上门维修时间。请耐心等待！",
                    "问题成因待确认，将协调施工方人员、地产项目部人员现场确认成因，再督促进行维修。"};

            RepairTypeEntity mainClassfiy = new RepairTypeEntity();
            mainClassfiy.setClassfiy(mainClassfiyArray[0]);
            mainClassfiy.setStatus(REPAIRED);

            list.add(mainClassfiy);

            if(!fromSelfCheck){
                mainClassfiy = new RepairTypeEntity();

                mainClassfiy.setClassfiy(mainClassfiyArray[1]);
                mainClassfiy.setStatus(CUSTOMER);
                list.add(mainClassfiy);
            }



            // Each sub-reason becomes its own entry under label 2 and carries its sub text. The
            // self-check path gives the two reasons distinct statuses 5 and 6 instead of a shared
            // OTHER.
            for(int j = 0; j < RepaireClassfiyArray.length; j ++){
                RepairTypeEntity repairTypeEntity = new RepairTypeEntity();
                if(!fromSelfCheck){
                    repairTypeEntity.setSubClass(RepaireClassfiyArray[j]);
                    repairTypeEntity.setClassfiy(mainClassfiyArray[2]);
                    repairTypeEntity.setStatus(OTHER);
                    list.add(repairTypeEntity);
                }else {
                    if(j == 0){
                        repairTypeEntity.setSubClass(RepaireClassfiyArray[0]);
                        repairTypeEntity.setClassfiy(mainClassfiyArray[2]);
                        repairTypeEntity.setStatus(5);
                        list.add(repairTypeEntity);
                    }else {
                        repairTypeEntity.setSubClass(RepaireClassfiyArray[1]);
                        repairTypeEntity.setClassfiy(mainClassfiyArray[2]);
                        repairTypeEntity.setStatus(6);
                        list.add(repairTypeEntity);
                    }
                }


            }
            // The final label 3 entry gets CONNECT normally but OTHER in self-check mode.
            if(!fromSelfCheck){
                mainClassfiy = new RepairTypeEntity();

                mainClassfiy.setClassfiy(mainClassfiyArray[3]);
                mainClassfiy.setStatus(CONNECT);
                list.add(mainClassfiy);
            }else {
                mainClassfiy = new RepairTypeEntity();

                mainClassfiy.setClassfiy(mainClassfiyArray[3]);
                mainClassfiy.setStatus(OTHER);
                list.add(mainClassfiy);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }




    @Override
    public void onClick(View view) {
        try {

        if(view.getId() == R.id.act_complete_type_info_ll_back){
            finish();
        }

    }catch (Exception e){
        e.printStackTrace();

    }

}



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try{
            // The key is not consumed here: super.onKeyDown still runs after the finish animation,
            // and its result is returned.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){

                AnimationUtil.finishActivity(this);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return super.onKeyDown(keyCode, event);
    }
}
