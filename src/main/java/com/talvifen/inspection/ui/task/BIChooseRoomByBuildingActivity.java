/*
 * Shows the rooms of one building, grouped by unit and floor, and lets the user pick a room.
 * loadList fetches every room in a background task, groups them into per-unit lists of floor
 * lists, and copies the result into mRoomListMap and mBuildList. It then starts
 * getIsArrearForRoom, which marks rooms as paid or in arrears and dismisses the progress dialog. A
 * simulated click on the first unit fills mRoomList, which RoomAdapter draws as rows of cells.
 * Tapping a room saves it to the local provider, loads its task and owner data, and then either
 * returns a result or opens BINewProblemActivity.
 */
package com.talvifen.inspection.ui.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.model.BITaskApartmentInfo;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.inspection.ui.problem.BINewProblemActivity;
import com.talvifen.inspection.ui.task.bean.IsArrearRoomBean;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.RetrofitService;
import com.talvifen.util.RetrofitUtils;
import com.talvifen.util.StringUtils;
import com.selnedor.utility.ParseTool;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BIChooseRoomByBuildingActivity extends BaseActivity {

    private Context mContext;
    private PullToRefreshListView mPullToRefreshView;
    private ListView mRoomListView;
    private BaseAdapter mRoomAdapter;
    private ListView mBuildListView;
    private BuildAdapter mBuildAdapter;
    private String mUserId;

    private String mProjectId;
    private String mBuildingId;
    private String mProjectName;
    private String mBuildingName;

    /**
     * Request code used when BINewProblemActivity is started from a room tap.
     */
    private static final int REQUEST_OPERATE_ROOM = 297;
    /**
     * The only request code that onActivityResult reacts to.
     */
    private static final int REQUEST_OWNER_CONFIRM = 304;

    private boolean ISCREATE_COMPLAINT = false;// 是否从客户投诉进入的选择房间界面
    private boolean IsCreateCrm = false;// 是否从ＣＲＭ进入的选择房间界面
    private boolean ISCREATE_CONSULT = false;
    private boolean ISCREATE_POST = false;
    private boolean IsComplaintMode = false;      // 投诉、咨询或发帖模式下选中房间后直接返回结果
    private boolean IS_ONEHOUSE_ONERECORD = false;
    private boolean IS_AUTNENTICATE = false;
    private boolean isChooseRoom = false;
    private boolean isSporadic = false;

    /**
     * Floors of the currently selected unit, one inner list per floor. RoomAdapter holds this same
     * list object, so it must be cleared and refilled rather than replaced.
     */
    private List<List<BIApartment>> mRoomList = new ArrayList<List<BIApartment>>();
    /**
     * One representative apartment per unit, taken as the first room of that unit's first sorted
     * floor. It backs the left-hand BuildAdapter, and a position here selects a unit key.
     */
    private List<BIApartment> mBuildList = new ArrayList<BIApartment>();
    /**
     * Unit name mapped to its floor lists in sorted order. The inner lists are the same objects
     * that get copied into mRoomList, so arrear marks set here show up in the room grid.
     */
    private Map<String,List<List<BIApartment>>> mRoomListMap = new HashMap<String, List<List<BIApartment>>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_room);
        initView();
        loadList();
    }

    private void initView() {
        mContext = this;
        mUserId = QPIApplication.getString("userId","");

        Intent intentFromParent = getIntent();
        if (intentFromParent != null) {
            mBuildingId = intentFromParent.getStringExtra("buildingId");
            mProjectId = intentFromParent.getStringExtra("mProjectId");
            mProjectName = intentFromParent.getStringExtra("projectName");
            mBuildingName = intentFromParent.getStringExtra("buildingName");
            IsCreateCrm = intentFromParent.getBooleanExtra("ISCREATECRM",false);
            ISCREATE_COMPLAINT = intentFromParent.getBooleanExtra("ISCREATECOMPLAINT",false);
            isMobileCharge = intentFromParent.getBooleanExtra("isMobileCharge",false);
            isChooseRoom = intentFromParent.getBooleanExtra("isChooseRoom",false);
            isSporadic = intentFromParent.getBooleanExtra("isSporadic",false);
            ISCREATE_CONSULT = intentFromParent.getBooleanExtra("ISCREATE_CONSULT",false);
            ISCREATE_POST = intentFromParent.getBooleanExtra("ISCREATE_POST",false);
            IsComplaintMode = ISCREATE_COMPLAINT || ISCREATE_CONSULT || ISCREATE_POST;
        }

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.room_list);
        // 隐藏房间状态颜色说明
        findViewById(R.id.view_room_status).setVisibility(View.GONE);
        mBuildListView = (ListView) findViewById(R.id.firstList);
        mPullToRefreshView =  (PullToRefreshListView) findViewById(R.id.secondList);
        // Pull-to-refresh and scroll loading are both off, because all rooms arrive in one request
        // and the grid only changes when a unit is selected.
        mPullToRefreshView.setScrollLoadEnabled(false);
        mPullToRefreshView.setPullRefreshEnabled(false);
        mRoomListView = mPullToRefreshView.getRefreshableView();
        mRoomListView.setDivider(getResources().getDrawable(R.color.transparent));

        // Starts hidden; onPostExecute shows it only when there is more than one unit.
        mBuildListView.setVisibility(View.GONE);
        mBuildAdapter = new BuildAdapter(mContext,mBuildList);
        mBuildAdapter.setIsShowBuilding(false);
        mBuildListView.setAdapter(mBuildAdapter);
        mBuildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLeftSelectedPosition = position;
                // A click on the already selected unit is ignored. onPostExecute resets the last
                // position to -1 so its simulated click at position 0 is never skipped.
                if (mLeftSelectedPosition != mLeftLastSelectedPosition) {
                    mLeftLastSelectedPosition = mLeftSelectedPosition;
                    mBuildAdapter.setSelectedPosition(mLeftSelectedPosition);
                    mBuildAdapter.notifyDataSetChanged();
                    // Units were stored under getDefaultIfEmpty(houseCell), and applying the same
                    // function here keeps blank unit names matching their map key.
                    String key = PublicFunctions.getDefaultIfEmpty(mBuildList.get(position).getUnitName());
                    List<List<BIApartment>> value = mRoomListMap.get(key);
                    // The old floors are removed before the new ones are added. An unknown key
                    // leaves the grid empty instead of showing the previous unit.
                    mRoomList.clear();
                    if (value != null) {
                        mRoomList.addAll(value);
                    }
                    mRoomAdapter.notifyDataSetChanged();
                }
            }
        });
        // The adapter receives mRoomList itself, so the listener above only needs
        // notifyDataSetChanged after refilling it.
        mRoomAdapter = new RoomAdapter(mContext, mRoomList);
        mRoomListView.setAdapter(mRoomAdapter);
    }

    ProgressDialog mProgressDialog;
    /**
     * Built when the activity object is constructed, from the mobile-charge Retrofit instance.
     */
    private RetrofitService service =  RetrofitUtils.mobileChargeRetrofit.create(RetrofitService.class);
    /**
     * Arrear entries keyed by the Integer from getBuildingId(). These keys are later matched
     * against each room's apartment id.
     */
    private HashMap<Integer,IsArrearRoomBean.DataBean.ListBean> mArrearRooms = new HashMap<>();
    private Subscription subscription;

    @Override
    protected void onDestroy() {
        // Dropping the subscription stops onNext from touching the adapter and dialog after the
        // activity is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void getIsArrearForRoom(){
        Map<String,String> params = new HashMap<>();
        params.put("cBuildingId",mBuildingId);
        // The request runs on the io scheduler and its callbacks arrive on the main thread. The
        // cBuildingId map is used only to build the request headers.
        subscription = service.getIsArrearForRoom(mBuildingId, RetrofitService.generateHeaders(params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<IsArrearRoomBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                // This dismisses the dialog that loadList opened. That dialog stays up through
                // both the room load and this arrear request.
                PublicFunctions.dismissDialog(mProgressDialog);
            }
            @Override
            public void onError(Throwable e) {
                PublicFunctions.dismissDialog(mProgressDialog);
            }
            @Override
            public void onNext(IsArrearRoomBean model) {
                // Any status other than 200 leaves the rooms unmarked, but the dialog is still
                // dismissed by onCompleted.
                if(model.getStatus() == 200){
                    for(int i = 0;i<model.getData().getList().size();i++){
                        if(model.getData().getList().get(i).getIsArrear() == 1){
                            // Only entries whose isArrear is 1 are kept. For example, a list
                            // holding ids 101 (isArrear 1) and 102 (isArrear 0) stores only 101.
                            mArrearRooms.put(model.getData().getList().get(i).getBuildingId(), model.getData().getList().get(i));
                        }
                    }
                    // Walks every unit, not just the one on screen, so switching units later shows
                    // colors that are already set.
                    Iterator it = mRoomListMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pairs = (Map.Entry) it.next();
                        String key = pairs.getKey().toString();
                        List<List<BIApartment>> value = (List<List<BIApartment>>)pairs.getValue();
                        for(int count = 0;count < value.size();count ++){
                            for(int count1 = 0;count1 < value.get(count).size();count1 ++){
                                BIApartment room = value.get(count).get(count1);
                                // The map keys are Integers, so the String apartment id is
                                // converted first; a String lookup would never match. This
                                // requires numeric apartment ids. A room found in the map is
                                // marked unpaid and every other room is marked paid.
                                if(mArrearRooms.containsKey(Integer.valueOf(room.getApartmentId()))){
                                    room.setPay(false);
                                }else{
                                    room.setPay(true);
                                }
                            }
                        }
                    }
                    // This redraw is enough because mRoomList shares the room objects that were
                    // just updated.
                    mRoomAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * 加载数据
     */
    private void loadList() {
        // Dismissed in getIsArrearForRoom's callbacks on success, or in onPostExecute's failure
        // branch.
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        AsyncTask<Void, Void, Void> getAllRoomsTask = new AsyncTask<Void, Void, Void>() {
            // Holds the result code checked in onPostExecute; it is filled only when the server
            // returns a non-empty body.
            private BaseHttpResult httpResult = new BaseHttpResult();
            // Unit/floor key mapped to that floor's rooms, in arrival order before sorting.
            private Map<String, List<BIApartment>> roomMap = new HashMap<>();
            private List<BIApartment> buildingList = new ArrayList<>();
            private Map<String, List<List<BIApartment>>> roomListMap = new HashMap<String, List<List<BIApartment>>>();
            // Orders strings by the number strings that StringUtils.getNumbers returns for them,
            // compared pairwise as integers. For example, if the inputs yield [1,3] and [1,12],
            // the first pair ties and 3 - 12 = -9, so the first string sorts first.
            private Comparator<String> comparator = new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    List<String> lns = StringUtils.getNumbers(lhs);
                    List<String> rns = StringUtils.getNumbers(rhs);
                    int minSize = Math.min(lns.size(), rns.size());
                    int result = 0;
                    for (int i = 0; i < minSize; i++) {
                        String ln = lns.get(i);
                        String rn = rns.get(i);
                        try {
                            // The first pair that differs decides the order. A pair that fails
                            // Integer.valueOf is skipped by the catch, and result keeps its
                            // previous value of 0.
                            result = Integer.valueOf(ln) - Integer.valueOf(rn);
                            if (result != 0) {
                                return result;
                            }
                        } catch (Exception e) {
                        }
                    }
                    // When all shared numbers tie, the string with fewer numbers comes first;
                    // otherwise the result is 0.
                    if (lns.size() - rns.size() != 0) {
                        return lns.size() - rns.size();
                    }
                    return result;
                }
            };

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("buildingId", mBuildingId);
                    map.put("startIndex", "1");
                    // Start index 1 with a page size of 65535 asks for all of the building's rooms
                    // in a single page, which is why no paging exists in the UI.
                    map.put("pageSize", "65535");
                    ParseTool mParseTool = new ParseTool();
                    String url = "http://cms.estate-service.example/landcrm/rest/baseDataInfo/getHouseAddrInfoListToPage";
                    // Blocking POST, which is why it runs in doInBackground. If it throws, the
                    // catches below leave httpResult and the groups as they were.
                    String json = mParseTool.getUrlDataOfPost(url, map);
                    if (!PublicFunctions.isStringNullOrEmpty(json)) {
                        JSONObject jo = new JSONObject(json);
                        // httpResult is filled from the same body. onPostExecute relies only on
                        // its result code, not on whether the data array existed.
                        httpResult.initWithJson(json);
                        JSONArray ja = jo.optJSONArray("data");
                        if (ja != null) {
                            List<String> keys = new ArrayList<>();
                            List<String> foorkeys = new ArrayList<>();//单元key
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject roomJson = ja.getJSONObject(i);
                                String FloorName = roomJson.optString("houseFloor");
                                // A blank houseCell is replaced by the default unit name, so rooms
                                // without a unit still group together and match the click-listener
                                // lookup.
                                String unitName = PublicFunctions.getDefaultIfEmpty(roomJson.optString("houseCell"));
                                BIApartment apartment = new BIApartment();
                                apartment.setFloorName(FloorName);
                                apartment.setApartmentId(roomJson.optString("houseAddrInfoId"));
                                apartment.setApartmentName(roomJson.optString("houseRoom"));
                                apartment.setUnitName(unitName);
                                // keys records each unit/floor pair once, in first-seen order,
                                // before sorting. For example, two rooms on floor 3 of unit 1
                                // produce one key, "1/3".
                                if(!keys.contains(unitName+"/"+FloorName)){
                                    keys.add(unitName+"/"+FloorName);
                                }
                                // Get-or-create grouping, so every list in roomMap holds at least
                                // one room.
                                List<BIApartment> roomlist = roomMap.get(unitName+"/"+FloorName);
                                if (roomlist == null) {
                                    roomlist = new ArrayList<BIApartment>();
                                    roomMap.put(unitName+"/"+FloorName, roomlist);
                                }
                                roomlist.add(apartment);
                            }
                            // 根据单元号/楼层排序
                            Collections.sort(keys,comparator);
                            // Keys are visited in comparator order, so floors are appended to each
                            // unit's list already sorted.
                            for (String key : keys) {
                                List<BIApartment> list = roomMap.get(key);
                                // Every room in one key shares the same unit name, so the unit
                                // comparison ties and rooms end up ordered by apartment name.
                                Collections.sort(list, new Comparator<BIApartment>() {
                                    @Override
                                    public int compare(BIApartment b0, BIApartment b1) {
                                        int result = comparator.compare(b0.getUnitName(), b1.getUnitName());
                                        if (result != 0) {
                                            return result;
                                        } else {
                                            return comparator.compare(b0.getApartmentName(), b1.getApartmentName());
                                        }
                                    }
                                });
                                // The unit name is read back from the first room, so it carries
                                // the same default applied at parse time and can serve as the map
                                // key.
                                String unitName = "";
                                if (list.size() > 0) {
                                    unitName = list.get(0).getUnitName();
                                }
                                List<List<BIApartment>> mutiList = roomListMap.get(unitName);
                                if (mutiList == null) {
                                    mutiList = new ArrayList<List<BIApartment>>();
                                    roomListMap.put(unitName, mutiList);
                                }
                                mutiList.add(list);
                                // Adds each unit's first sorted floor to buildingList once, which
                                // gives one left-list row per unit.
                                if (!foorkeys.contains(unitName) && list.size() > 0) {
                                    foorkeys.add(unitName);
                                    buildingList.add(list.get(0));
                                }
                            }
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Shared fields are replaced only on a "200" result, so a failed load keeps the
                // previous data. Any other code dismisses the dialog and shows the server's
                // description.
                if ("200".equals(httpResult.getResultCode())) {
                    mRoomListMap.clear();
                    mRoomListMap.putAll(roomListMap);

                    mBuildList.clear();
                    mBuildList.addAll(buildingList);
                    // Started before the unit selection so the arrear marks can reach every unit's
                    // rooms; its callbacks dismiss the progress dialog.
                    getIsArrearForRoom();
                    // With zero or one unit, the left list is hidden and the grid shows the only
                    // unit after the simulated click.
                    if(mBuildList.size() <= 1){
                        mBuildListView.setVisibility(View.GONE);
                    }else{
                        mBuildListView.setVisibility(View.VISIBLE);
                    }
                    // With no units, nothing can be clicked, so the grid is emptied directly.
                    if (mBuildList.size() == 0) {
                        mRoomList.clear();
                        mRoomAdapter.notifyDataSetChanged();
                    } else {
                        // 数据刷新时清楚模拟点击事件的最后选中位置
                        mLeftLastSelectedPosition = -1;
                        //模拟点击第一个listView
                        mBuildListView.performItemClick(mBuildListView, 0, 0);
                    }
                } else {
                    PublicFunctions.dismissDialog(mProgressDialog);
                    Toast.makeText(mContext, httpResult.getResultDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Runs on the shared thread-pool executor, not the default serial one.
        getAllRoomsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class RoomAdapter extends BaseAdapter {

        /**
         * The activity's mRoomList, one entry per floor. getCount therefore returns the number of
         * floors, not rooms.
         */
        private List<List<BIApartment>> mApartments;

        // 一行转为一个item数据方式后每行最大单元格数
        private int maxColumn = 4;
        // item左边距
        private int marginLeft = 5;

        private int itemWidth;
        private Context mContext;


        public RoomAdapter(Context mContext, List<List<BIApartment>> mApartments) {
            this.mContext = mContext;
            this.mApartments = mApartments;

            itemWidth = PublicFunctions.getScreenSize(BIChooseRoomByBuildingActivity.this).width;
            // The result is passed to getItemView as each cell's width, alongside a layout weight
            // of 1.
            itemWidth = (itemWidth - PublicFunctions.dp2px(mContext, 15) * 2 + PublicFunctions.dp2px(mContext, marginLeft)) / PublicFunctions.dp2px(mContext, marginLeft);
        }

        @Override
        public int getCount() {
            return mApartments.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent; the cells are rebuilt below in any case.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_room, null);
            }
            List<BIApartment> list = mApartments.get(position);
            TextView tv_flooer_name = (TextView) convertView.findViewById(R.id.tv_floor_name);
            LinearLayout view_room = (LinearLayout) convertView.findViewById(R.id.view_room);
            // Recycled rows still hold the cells of the floor they showed before, so these are
            // cleared before refilling.
            view_room.removeAllViews();
            if (list.size() > 0) {
                // Every room on a floor shares the floor name, so the first room supplies the row
                // label.
                tv_flooer_name.setText(list.get(0).getFloorName());
                //添加房间item
                initRoomView(view_room, position);
            }
            return convertView;
        }

        /**
         * 添加房间item
         * @param view_room：装载房间显示的父布局
         * @param position: 楼层所在位置
         */
        private void initRoomView(LinearLayout view_room, int position) {
            List<BIApartment> roomlist = mApartments.get(position);
            // Ceiling division gives the number of rows. For example, 6 rooms with maxColumn 4
            // give (6 + 3) / 4 = 2 rows and 8 cells.
            int row_num = (roomlist.size() + maxColumn - 1) / maxColumn;
            LinearLayout newLayout = null;
            //填充行数和列数的单元格
            for (int i = 0; i < maxColumn * row_num; i++) {
                if (i % maxColumn == 0) {//每行的第一个格
                    newLayout = new LinearLayout(mContext);
                    newLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Every row after the first gets top padding to space the rows apart.
                    if (i > 0) {
                        newLayout.setPadding(0, (int) getResources().getDimension(R.dimen.homepage_padding_top), 0, 0);
                    }
                    view_room.addView(newLayout);
                }

                TextView item = getItemView();
                if (i > roomlist.size() - 1) {//填充完item显示的内容之后，不够maxColumn个的话，则隐藏这些item
                    // Placeholder cells get real text and INVISIBLE, so they still take space and
                    // the last row's columns line up with full rows. The 8 - 6 = 2 extra cells in
                    // the example above are placeholders.
                    item.setText(roomlist.get(0).getApartmentName());
                    item.setVisibility(View.INVISIBLE);
                } else {
                    // Made final so the click listener and its task can use the room.
                    final BIApartment room = roomlist.get(i);
                    item.setText(room.getApartmentName());
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(isMobileCharge){

                            }else{
                                // This dialog belongs to the tap only and is separate from
                                // mProgressDialog.
                                final ProgressDialog dialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
                                new AsyncTask<Void, Void, Void>() {
                                    private BITask biTask;
                                    private BITaskApartmentInfo apartmentInfo;
                                    private QpiUser directorUser;

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        //保存房间信息
                                        saveDate(room);
                                        // 获取业主信息(apartmentInfo)、报修详情(biTask)和directorUser
                                        BISync sync = new BISync(mContext, null);
                                        BITask task = new BITask();
                                        task.setTaskId("");
                                        task.setProblemCategory("3");
                                        // A task with an empty id and problem category "3" is
                                        // passed. A non-empty result is read at indices 2, 3 and
                                        // 4, so it must hold at least five entries of those types.
                                        List<Object> infoList = sync.loadAllRoomInfo(room.getApartmentId(),task);
                                        if (infoList != null && infoList.size() > 0) {
                                            biTask = (BITask) infoList.get(3);
                                            apartmentInfo = (BITaskApartmentInfo) infoList.get(2);
                                            directorUser = (QpiUser) infoList.get(4);
                                        }
                                        // Missing task or director data is replaced with empty
                                        // objects so those extras are never null. apartmentInfo
                                        // can still be null.
                                        if (biTask == null) {
                                            biTask = new BITask();
                                        }
                                        if (directorUser == null) {
                                            directorUser = new QpiUser();
                                        }
                                        room.initWithId();

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        // The dialog is not dismissed while the activity is
                                        // finishing, but the result is still built and delivered.
                                        if (!isFinishing()) {
                                            PublicFunctions.dismissDialog(dialog);
                                        }
                                        Intent buildIntent = new Intent();
                                        buildIntent.putExtra("apartmentTask", biTask);
                                        buildIntent.putExtra("apartmentInfo", apartmentInfo);
                                        buildIntent.putExtra("directorUser", directorUser);

                                        // In choose-room mode, the room travels as a Serializable
                                        // in a bundle with a placeholder taskId, and the activity
                                        // ends right away.
                                        if(isChooseRoom){
                                            buildIntent.putExtra("taskId", " ");
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("room", room);
                                            buildIntent.putExtras(bundle);
                                            setResult(RESULT_OK, buildIntent);
                                            BIChooseRoomByBuildingActivity.this.finish();
                                        }else{
                                            // Problem category "3" matches the value given to
                                            // loadAllRoomInfo above.
                                            buildIntent.putExtra("PROBLEM_CATEGORY", "3");
                                            buildIntent.putExtra("APARTMENT ID", room.getApartmentId());
                                            buildIntent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(room));
                                            buildIntent.putExtra("APARTMENT_KEY", "biApartmentId");
                                            buildIntent.putExtra("APARTMENT", room);
                                            // CRM, complaint, consult and post callers receive the
                                            // room extras as a result; every other caller
                                            // continues into the new-problem screen.
                                            if (IsCreateCrm || IsComplaintMode ) {
                                                setResult(RESULT_OK, buildIntent);
                                                BIChooseRoomByBuildingActivity.this.finish();
                                            } else {
                                                buildIntent.setClass(BIChooseRoomByBuildingActivity.this, BINewProblemActivity.class);
                                                startActivityForResult(buildIntent, REQUEST_OPERATE_ROOM);
                                            }
                                        }
                                    }
                                }.executeOnExecutor(QPIThreadPool.UI_THREAD_POOL);
                            }

                        }
                    });
                    item.setTextColor(getResources().getColor(R.color.task_main_title_color));
                    // isPay is set by getIsArrearForRoom's response, so the colors can change
                    // after that request returns and the grid is redrawn.
                    if(room.isPay()){
                        item.setBackgroundResource(R.drawable.corner_room_is_pay);
                    }else{
                        item.setBackgroundResource(R.drawable.corner_room_is_not_pay);
                    }
                }

                if (i % maxColumn != 0) {//除去每行的第一个格，其他的设置左边距
                    // This cast works because getItemView always sets LinearLayout.LayoutParams.
                    // The first cell of each row gets no margin, so rows start flush.
                    LayoutParams params = (LayoutParams) item.getLayoutParams();
                    params.setMargins(PublicFunctions.dp2px(mContext, marginLeft), 0, 0, 0);
                    item.setLayoutParams(params);
                }

                // newLayout is never null here, because i = 0 always passes the row-start branch
                // first.
                newLayout.addView(item);//房间户号item添加至布局
            }
        }

        private TextView getItemView() {
            // 创建文本view
            TextView tv = new TextView(mContext);
            int padding = PublicFunctions.dp2px(mContext, 5);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextColor(getResources().getColor(R.color.task_main_title_color));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_common_textsize));
            // A weight of 1 lets the cells in a row share the row's width evenly.
            LayoutParams layoutParmas = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT, 1);
            tv.setLayoutParams(layoutParmas);
            return tv;
        }

        private void computeMaxColumn() {// 按屏幕宽度的5/7计算每行最多能显示的item个数
            int width = PublicFunctions.getScreenSize((Activity) mContext).width * (7 - 2) / 7;
            TextView tv = getItemView();
            tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tv.setText("00000");
            tv.measure(0, 0);
            int itemWidth = tv.getMeasuredWidth();
            maxColumn = (width - PublicFunctions.dp2px(mContext, 15) * 2 + PublicFunctions.dp2px(mContext, marginLeft)) / (itemWidth + PublicFunctions.dp2px(mContext, marginLeft));
        }
    }

    /**
     * -1 means no unit has been selected yet. The pair lets the unit click listener skip repeated
     * clicks on the same unit.
     */
    private int mLeftSelectedPosition = -1;
    private int mLeftLastSelectedPosition = -1;

    /**
     * Overwritten in initView from the "isMobileCharge" intent extra.
     */
    private boolean isMobileCharge = false;

    /**
     * Inserts or updates the room in the local apartment table for the current user and sets
     * apartmentSync to "1". It runs on the room-tap task's worker thread.
     */
    public void saveDate(BIApartment room){
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        String apartmentId = room.getApartmentId();
        String userId = QPIApplication.getString("userId","");
        ContentResolver mResolver = getContentResolver();
        // An empty apartment id adds no operation, so the batch below runs with an empty list.
        if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
            ContentValues contentValues = room.getInsertDBValues();
            contentValues.put("apartmentSync", "1");
            String where = "biApartmentId=? AND biApartmentUserId=?";
            String[] whereArgs = new String[]{apartmentId, String.valueOf(userId)};
            boolean isExist = false;
            // This is only an existence check; the cursor is closed right after, whatever its row
            // count.
            Cursor cursor = mResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, where, whereArgs, null);
            if (cursor != null && cursor.getCount()>0) {
                isExist = true;
            }
            if (cursor != null) {
                cursor.close();
            }
            // An existing row for this apartment and user is updated with the same selection, so
            // duplicate rows are not created.
            if (isExist) {
                operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_APARTMENT_URI).withValues(contentValues).withSelection(where, whereArgs).build());
            } else {
                operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_APARTMENT_URI).withValues(contentValues).build());
            }
        }

        try {
            // The batch authority must be the provider that serves BI_APARTMENT_URI, or the
            // operations cannot be applied. Failures are only logged.
            mResolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_OWNER_CONFIRM ends this screen with RESULT_OK. Every other
        // request code or result is ignored.
        if(requestCode == REQUEST_OWNER_CONFIRM){
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK,null);
                finish();
            }
        }
    }
}
