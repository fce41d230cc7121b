/*
 * Shows one inspection or maintenance task passed in the intent and lets the user scan a location
 * or device code, hand the task over, pick assisting staff and keep a local materials order for
 * the task. onCreate reads the extras. setupViews binds the views and loads the stored order,
 * first through loadGoodOrder and then through loadInspectMaterialData. refreshData fills the task
 * fields and sample rates. Scans from the camera, from NFC and from the launching intent all go
 * through handleReqCode, which opens either the device list for the task's location or the record
 * screens for a device. Material changes made in the list adapter or returned from the picker are
 * written to the order row at once through insertToRepairMaterial or updateRepairMaterial, keyed
 * by taskId and the signed-in user id.
 */
package com.talvifen.equipment.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.ChooseMaterialStoreActivity;
import com.talvifen.maintain.ui.CurrentManActivity;
import com.talvifen.maintain.ui.NumberVariateView;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.StoreGoodInfor;
import com.talvifen.model.User;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick tells views apart by object identity, or by view id for
 * the two material buttons.
 */
public class EquipmentInspectDetailActivity extends PNBaseActivity implements
        OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the scanner
     * uses the literal 409 instead of a constant.
     */
    private static final int REQUEST_EQUIP_RELAY_CODE = 18;
    private static final int REQUEST_REPAIR_MATERIAL = 1;
    private static final int REQUEST_STAFF = 2;

    private TextView tvTitle = null;
    private TextView inspectNumber = null;
    private TextView inspectStatus = null;
    private TextView inspectProject = null;
    private TextView inspectPeople = null;
    private TextView startTime = null;
    private TextView endTime = null;
    private TextView ruleName = null;
    private LinearLayout attachmentLayout = null;
    private TextView relayClick = null;
    private TextView lookClick = null;
    private TextView scanClick = null;
    private LinearLayout relayArea = null;
    private TextView relaySubTime = null;
    private TextView relaySubMen = null;
    private TextView relayFolMen = null;
    private View mFootView;
    private TextView mTvmaterial = null;
    private TextView mTvpeople = null;
    private View mRightMaterialArrow = null;
    private View mRightPeopleArrow = null;
    private View mRepairMaterialContentView;
    private View mRepairMaterialButtonView;
    private ListView mMaterialListView;
    /**
     * Goods shown in the material list, one entry per good and store pair. The adapter holds this
     * same list object, so it is cleared and refilled in place rather than replaced.
     */
    private List<StoreGoodInfor> mGoodInfos = new ArrayList<StoreGoodInfor>();
    private StoreGoodInfoAdapter mMaterialAdapter;
    /**
     * Requested quantity per material, keyed by storeId followed directly by goodId; for example
     * store "S1" and good "G7" give the key "S1G7".
     */
    private Map<String, Integer> mMaterialNumberMap = new HashMap<String, Integer>();
    /**
     * Three parallel lists built from the order's shortIds JSON. The same index gives the
     * store+good key, the available number and the raw JSON object text, so entries must be added
     * to and removed from all three together.
     */
    private List<String> mShortGoodIds = new ArrayList<String>();
    private List<Integer> mShortGoodNumbers = new ArrayList<Integer>();
    private List<String> mShortGoodInfos = new ArrayList<String>();
    private ArrayList<User> mAddPeopleList = new ArrayList<User>();
    /**
     * Raw goodsInfo JSON of the stored order, read by loadGoodOrder and parsed by
     * loadInspectMaterialData.
     */
    private String mGoodInfor;
    /**
     * Set when the confirm dialog starts an upload and cleared in that upload's onPostExecute, so
     * repeated confirms don't start a second one meanwhile.
     */
    private boolean isUploadGoodsOrder = false;
    private String mUserId = null;
    private String mUserName = null;

    private TextView mTvEquipAmount;
    private TextView mTvInspectCheckedDevice;
    private TextView mTvStandardSampleRate;
    private TextView mTvRealitySamplerate;

    private InspectTask mTask = null;
    private String taskid = null;

    /**
     * Task kind taken from the intent; handleReqCode shows a different wrong-task message for 1
     * and for 2 and none for other values.
     */
    private int mTaskCategory;
    private boolean mViewOnly = false; // 仅查看,不能进行任何编辑
    /**
     * Non-zero means the launching intent carries a code in banCode, which is handled as soon as
     * the screen is built.
     */
    private int scanType = 0;
    private String banCode;
    private boolean isFromInspect;

    private static final int REQUEST_SUNDEVICE_CODE = 17;// 子设备标签

    private int deviceNum = 0;// 设备子设备的数量
    private ProgressDialog dialog;

    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Reads the task and flags from the intent, then builds the views and fills the data. The code
     * from the intent is handled last because handleReqCode reads deviceNum, which refreshData
     * sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A fresh bundle is used when nothing was saved, so the NFC flag can always be put into
        // the bundle handed to the base class's onCreate.
        if (null == savedInstanceState) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("isPageSupportNfc", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspect_detail);
        Intent intent = getIntent();
        scanType = intent.getIntExtra("scanType", 0);
        banCode = intent.getStringExtra("banCode");
        mTask = (InspectTask) intent.getSerializableExtra("inspectDetail");
        mTaskCategory = intent.getExtras().getInt("mTaskCategory");//巡检/维保
        mViewOnly = intent.getBooleanExtra("mViewOnly", false);
        isFromInspect = intent.getBooleanExtra("isFromInspect", false);
        // The signed-in user's id and name. The id is stored with, or used to filter, every order
        // and task row this screen reads or writes.
        mUserId = QPIApplication.getString("userId", "");
        mUserName = QPIApplication
                .getString("userName", "");
        // Stays null when no task was passed. loadGoodOrder then reads no order.
        taskid = mTask == null ? null : mTask.getTaskId();

        dialog = new ProgressDialog(this);
        setupViews();
        refreshData();
        if (scanType != 0) {
            handleReqCode(banCode);
        }
    }

    /**
     * Binds views and listeners, then loads the stored materials order. loadGoodOrder must run
     * first because loadInspectMaterialData reads mGoodInfor and the shortage lists that it fills.
     */
    private void setupViews() {

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.inspect_task_detail);
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.INVISIBLE);
        inspectNumber = (TextView) findViewById(R.id.inspect_number_value);
        inspectStatus = (TextView) findViewById(R.id.inspect_status_value);
        inspectProject = (TextView) findViewById(R.id.inspect_project_value);
        inspectPeople = (TextView) findViewById(R.id.inspect_people_value);
        startTime = (TextView) findViewById(R.id.inspect_starttime_value);
        endTime = (TextView) findViewById(R.id.inspect_endtime_value);
        ruleName = (TextView) findViewById(R.id.inspect_rulename_value);

        mTvEquipAmount = (TextView) findViewById(R.id.sun_equipamount_value);
        mTvStandardSampleRate = (TextView) findViewById(R.id.standard_samplerate_value);
        mTvInspectCheckedDevice = (TextView) findViewById(R.id.checkeddevice_value);
        mTvRealitySamplerate = (TextView) findViewById(R.id.reality_samplerate_value);

        attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
        attachmentLayout.setVisibility(View.GONE);

        // The relay, look and scan labels all route through onClick.
        relayClick = (TextView) findViewById(R.id.relay_detail);
        relayClick.setOnClickListener(this);
        lookClick = (TextView) findViewById(R.id.look);
        lookClick.setOnClickListener(this);
        scanClick = (TextView) findViewById(R.id.scan);
        scanClick.setOnClickListener(this);

        relayArea = (LinearLayout) findViewById(R.id.relay_area);
        relaySubTime = (TextView) findViewById(R.id.relay_subtime);
        relaySubMen = (TextView) findViewById(R.id.relay_subman);
        relayFolMen = (TextView) findViewById(R.id.relay_folname);
        mFootView = (View) findViewById(R.id.inspect_foot_layout);
        mTvmaterial = (TextView) findViewById(R.id.inspect_material_value);
        mTvpeople = (TextView) findViewById(R.id.inspect_assist_people_value);
        mRightMaterialArrow = findViewById(R.id.ib_material);
        mRightPeopleArrow = findViewById(R.id.ib_assist_people);
        mRepairMaterialContentView = findViewById(R.id.view_repair_material);
        mRepairMaterialButtonView = findViewById(R.id.button_repair_material);
        mMaterialListView = (ListView) findViewById(R.id.list_material);
        // The add and confirm buttons are not kept in fields; onClick matches them by view id.
        findViewById(R.id.view_repair_material_add).setOnClickListener(this);
        findViewById(R.id.view_repair_material_confirm).setOnClickListener(
                this);
        loadGoodOrder();
        loadInspectMaterialData();
        // View-only mode hides the whole footer with the material and staff rows.
        if (mViewOnly) {
            mFootView.setVisibility(View.GONE);
        } else {
            mFootView.setVisibility(View.VISIBLE);
        }
        // Picking materials from the label is allowed only when editing is allowed and the task
        // state is "0", or when the task is category 2 in state "2". loadInspectMaterialData later
        // sets or clears this listener again, depending on the goods it loads.
        if (!mViewOnly && mTask != null && ("0".equals(mTask.getTaskState()) || ((2 == mTask.getTaskCategory()) && "2".equals(mTask.getTaskState())))) {
            mTvmaterial.setOnClickListener(this);
            mRightMaterialArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * Copies the task into the header views, computes the sample rates and parses the assisting
     * staff; with no task it does nothing.
     */
    private void refreshData() {
        if (mTask != null) {
            taskid = mTask.getTaskId();
            inspectNumber.setText(mTask.getTaskId());

            // Only state "1" counts as finished; every other value, including null, shows as
            // undone.
            if ("1".equals(mTask.getTaskState())) {
                inspectStatus.setText(getString(R.string.finished));
            } else {
                inspectStatus.setText(getString(R.string.undone));
            }

            inspectProject.setText(mTask.getProjectName());
            inspectPeople.setText(mTask.getCurrName());
            startTime.setText(mTask.getFullStartDate());
            endTime.setText(mTask.getFullEndDate());
            ruleName.setText(mTask.getRuleName());
            mTvStandardSampleRate.setText(mTask.getStandardSampleRate() + "%");

            // The device counts are read from InspectUtil right after this call. deviceNum is kept
            // for handleReqCode, which lets a location scan through when it is 0.
            InspectUtil.calculateSampleRateByStandard(mTask, this);

            deviceNum = InspectUtil.getDeviceSunAmount();
            int checkedDeviceAmount = InspectUtil.getDeviceCheckedAmount();
            mTvEquipAmount.setText(deviceNum + getString(R.string.equip_number));
            mTvInspectCheckedDevice.setText(checkedDeviceAmount + getString(R.string.equip_number));

            // Integer percentage with truncation: 3 checked out of 8 devices gives 300 / 8 = 37,
            // shown as "37%". With no devices the rate is 0 rather than a division by zero.
            mTvRealitySamplerate.setText(((deviceNum == 0) ? 0 : (checkedDeviceAmount * 100 / deviceNum)) + "%");

            // The relay action is offered only to the user who currently holds the task.
            if (mUserId.equals(mTask.getCurrId())) {
                relayClick.setVisibility(View.VISIBLE);
            } else {
                relayClick.setVisibility(View.GONE);
            }

            // helpUserInfo is a JSON array of people objects. Entries whose type is "1" are left
            // out of both the list and the displayed names, and a parse failure leaves the
            // previous list and text in place.
            String helpUserInfo = mTask.getHelpUserInfo();
            try {
                String mPeopleNames = "";
                if (!PublicFunctions.isStringNullOrEmpty(helpUserInfo)) {
                    mAddPeopleList.clear();
                    JSONArray jsonArray = new JSONArray(helpUserInfo);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        User user = new User();
                        String type = jsonArray.getJSONObject(i).optString("type");
                        if (!"1".equals(type)) {
                            user.setUserId(jsonArray.getJSONObject(i).optString("userId"));
                            user.setUserName(jsonArray.getJSONObject(i).optString("userName"));
                            String percent = PublicFunctions.getPercentIntegerText(jsonArray
                                    .getJSONObject(i).optString("rate"));
                            user.setPercent(percent);
                            // Names are joined with a trailing comma, so two people A and B show
                            // as "A,B,".
                            mPeopleNames = mPeopleNames + jsonArray.getJSONObject(i).optString("userName") + ",";
                            mAddPeopleList.add(user);
                        }
                    }
                    mTvpeople.setText(mPeopleNames);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Looks up a colleague's display name by user id in the colleague table; returns an empty
     * string when there is no cursor or no matching row.
     */
    private String getNameById(String userId) {
        String name = "";
        String selection = "colleagueUserId=? ";
        Cursor c = getContentResolver().query(QPIPhoneProvider.COLLEAGUE_URI,
                new String[]{"userName", "colleagueUserId", "userAccount"},
                selection, new String[]{userId}, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                name = c.getString(c.getColumnIndex("userName"));
            }
            c.close();
        }
        return name;
    }

    /**
     * Returns the newest submitTime of an equipment record for this task that userId submitted and
     * the signed-in user follows, or an empty string when none exists. Rows are sorted by
     * submitTime descending, so the first row is the latest.
     */
    private String getTimeById(String userId) {
        String time = "";
        String selection = "userId=?  AND taskId=?  AND followId=? ";
        Cursor c = getContentResolver().query(
                QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection,
                new String[]{userId, taskid, mUserId},
                "submitTime desc ");
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                time = c.getString(c.getColumnIndex("submitTime"));
            }
            c.close();
        }
        return time;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles every click on this screen. The look, relay, material and people branches read
     * mTask, which is set from the intent in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v == lookClick) {
            Intent intent = new Intent();
            intent.setClass(EquipmentInspectDetailActivity.this, InspectScanEquipListActivity.class);
            intent.putExtra("mTaskId", mTask.getTaskId());
            intent.putExtra("isFromInspect", isFromInspect);
            startActivity(intent);
        } else if (v == scanClick) {
            // 409 is matched in onActivityResult, which reads the decoded text from the
            // "barcoderesult" extra.
            startActivityForResult(new Intent(this, CaptureActivity.class),
                    409);
        } else if (v == relayClick) {
            Intent relayIntent = new Intent(this, InspectRelayActivity.class);
            relayIntent.putExtra("task", mTask);
            // A successful relay result closes this screen, after a toast.
            startActivityForResult(relayIntent, REQUEST_EQUIP_RELAY_CODE);
        } else if (v == mTvmaterial) {
            Intent intent = new Intent(this, ChooseMaterialStoreActivity.class);
            intent.setAction("fromWeb");
            // The current selection goes to the picker under "selectGoods". The cast holds because
            // mGoodInfos is created as an ArrayList.
            intent.putParcelableArrayListExtra("selectGoods",
                    (ArrayList<? extends Parcelable>) mGoodInfos);
            intent.putExtra("repairOrderId", mTask.getTaskId());
            intent.putExtra("projectId", mTask.getProjectId());
            startActivityForResult(intent, REQUEST_REPAIR_MATERIAL);
        } else if (v == mTvpeople) {
            Intent intent = new Intent(this, CurrentManActivity.class);
            intent.putExtra("projectId", mTask.getProjectId());
            intent.putExtra("repairOrderId", mTask.getTaskId());
            intent.putExtra("selectedList", mAddPeopleList);
            startActivityForResult(intent, REQUEST_STAFF);
        } else if (v.getId() == R.id.view_repair_material_add) {
            Intent intent = new Intent(this, ChooseMaterialStoreActivity.class);
            intent.setAction("fromWeb");
            intent.putParcelableArrayListExtra("selectGoods",
                    (ArrayList<? extends Parcelable>) mGoodInfos);
            // taskid and mTask.getTaskId() hold the same value once refreshData has run, so the
            // add button and the material label send the same order id.
            intent.putExtra("repairOrderId", taskid);
            intent.putExtra("projectId", mTask.getProjectId());
            startActivityForResult(intent, REQUEST_REPAIR_MATERIAL);
        } else if (v.getId() == R.id.view_repair_material_confirm) {
            // Zero-quantity goods are dropped first, and the stored order is rewritten only when
            // that removed something; for example 4 goods with one at 0 leave 3 and trigger the
            // update.
            int size = mGoodInfos.size();
            removeMaterialNull(null);
            if (size != mGoodInfos.size()) {
                updateRepairMaterial(taskid, null);
            }
            // The upload starts only after the user confirms in the dialog.
            new MessageDialog(EquipmentInspectDetailActivity.this, getString(R.string.confirm_before_commit), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a further confirm while an upload is still running.
                    if (isUploadGoodsOrder) {
                        return;
                    }
                    isUploadGoodsOrder = true;
                    uploadGoodsOrder();
                }
            }).show();
        }
    }

    // загрузить заказ товар
    private void loadGoodOrder() {
        // Reads this user's order row for the task, keeping goodsInfo in mGoodInfor and rebuilding
        // the three shortage lists from shortIds. With no row, or with taskid null, the lists are
        // only cleared and mGoodInfor keeps its previous value.
        String shortIds = null;
        Cursor c = taskid == null ? null : getContentResolver().query(QPIPhoneProvider.STORE_GOOD_ORDER_URI,
                null,
                "taskId=? AND userId=?",
                new String[]{taskid, mUserId},
                null);
        if (c != null) {
            if (c.moveToFirst()) {
                mGoodInfor = c.getString(c.getColumnIndex("goodsInfo"));
                shortIds = c.getString(c.getColumnIndex("shortIds"));
            }
            c.close();
        }
        // All three lists are cleared together on each call so their indexes stay aligned.
        mShortGoodIds.clear();
        mShortGoodNumbers.clear();
        mShortGoodInfos.clear();
        if (!PublicFunctions.isStringNullOrEmpty(shortIds)) {
            try {
                JSONArray shortArray = new JSONArray(shortIds);
                for (int i = 0; i < shortArray.length(); i++) {
                    JSONObject shortObject = shortArray.getJSONObject(i);
                    String goodId = shortObject.getString("goodId");
                    String availNumber = shortObject.getString("availNumber");
                    String houseId = shortObject.getString("houseId");
                    // The key is houseId followed by goodId, the same store+good form that
                    // mMaterialNumberMap uses.
                    mShortGoodIds.add(houseId + goodId);
                    // An empty availNumber counts as 0 available.
                    mShortGoodNumbers.add(PublicFunctions.isStringNullOrEmpty(availNumber) ? 0 : Integer
                            .valueOf(availNumber));
                    mShortGoodInfos.add(shortObject.toString());
                }
            } catch (JSONException e) {
                // A malformed entry stops the loop; entries read before it stay in the lists.
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles results from scanning, relay, material picking and staff picking; only RESULT_OK
     * results are acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 409) {

                // The scanned text takes the same path as NFC codes and the code from the
                // launching intent.
                Bundle bundle = data.getExtras();
                String barCode = bundle
                        .getString("barcoderesult");
                handleReqCode(barCode);

            } else if (requestCode == REQUEST_SUNDEVICE_CODE) {
            } else if (REQUEST_EQUIP_RELAY_CODE == requestCode) {

                Toast.makeText(EquipmentInspectDetailActivity.this, getString(R.string.relay_success), Toast.LENGTH_SHORT).show();
                finish();
            } else if (REQUEST_REPAIR_MATERIAL == requestCode) {
                // Reloads the order first so that mGoodInfor and the shortage lists match the
                // stored row before the picker's choice is written back.
                loadGoodOrder();
                if (data != null) {
                    // The picker's returned list replaces the current one; a missing list leaves
                    // it empty.
                    mGoodInfos.clear();
                    ArrayList<StoreGoodInfor> selectGoods = data
                            .getParcelableArrayListExtra("selectGoods");
                    if (selectGoods != null) {
                        mGoodInfos.addAll(selectGoods);
                    }
                    if (mMaterialAdapter == null) {
                        mMaterialAdapter = new StoreGoodInfoAdapter(this, mGoodInfos);
                        mMaterialListView.setAdapter(mMaterialAdapter);
                    } else {
                        mMaterialAdapter.notifyDataSetChanged();
                    }
                    // New store+good keys start at quantity 1. Keys already present keep their
                    // quantity, so picking a good again doesn't reset its count. Keys of goods
                    // dropped in the picker stay in the map.
                    for (StoreGoodInfor goodInfor : mGoodInfos) {
                        if (!mMaterialNumberMap.containsKey(goodInfor.getStoreId()
                                + goodInfor.getGoodId())) {
                            mMaterialNumberMap.put(goodInfor.getStoreId()
                                            + goodInfor.getGoodId(),
                                    1);
                        }
                    }
                    // With no goods, the label becomes the way into the picker again. Otherwise
                    // the list is shown and the label carries the count, for example 3 goods give
                    // "3" followed by the unit text.
                    if (mGoodInfos.size() == 0) {
                        mTvmaterial.setOnClickListener(this);
                        mRightMaterialArrow.setVisibility(View.VISIBLE);
                        mRepairMaterialContentView.setVisibility(View.GONE);
                        mTvmaterial.setText("无");
                    } else {
                        mTvmaterial.setOnClickListener(null);
                        mRightMaterialArrow.setVisibility(View.GONE);
                        mRepairMaterialContentView.setVisibility(View.VISIBLE);
                        mTvmaterial.setText(mGoodInfos.size()
                                + getString(R.string.piece_unit_name));
                    }
                    // Writes the selection back at once: an existing order row for this task and
                    // user is updated, and otherwise a new row is inserted.
                    boolean isExistOrder = false;
                    Cursor c = getContentResolver()
                            .query(QPIPhoneProvider.STORE_GOOD_ORDER_URI,
                                    null,
                                    "taskId=? AND userId=?",
                                    new String[]{taskid, mUserId}, null);
                    if (c != null) {
                        isExistOrder = c.getCount() > 0;
                        c.close();
                    }
                    if (isExistOrder) {
                        updateRepairMaterial(taskid, null);
                    } else {
                        insertToRepairMaterial(null);
                    }
                }
            }
        }
        // Staff results are handled outside the block above and also need data, since the chosen
        // people come back in its "peopleOrderList" extra.
        if ((RESULT_OK == resultCode) && (requestCode == REQUEST_STAFF)
                && (data != null)) {
            String peopleOrderList = (String) data
                    .getSerializableExtra("peopleOrderList");
            // The in-memory task gets the same helpUserInfo that UpdateTask writes to the stored
            // task row.
            mTask.setHelpUserInfo(peopleOrderList);

            try {
                String mPeopleNames = "";
                if (!PublicFunctions.isStringNullOrEmpty(peopleOrderList)) {
                    mAddPeopleList.clear();
                    // Same parsing as in refreshData: type "1" entries are skipped and every name
                    // is followed by a comma.
                    JSONArray jsonArray = new JSONArray(peopleOrderList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        User user = new User();
                        String type = jsonArray.getJSONObject(i).optString("type");
                        if (!"1".equals(type)) {
                            user.setUserId(jsonArray.getJSONObject(i).optString(
                                    "userId"));
                            user.setUserName(jsonArray.getJSONObject(i).optString(
                                    "userName"));
                            String percent = PublicFunctions.getPercentIntegerText(jsonArray
                                    .getJSONObject(i).optString("rate"));
                            user.setPercent(percent);
                            mPeopleNames = mPeopleNames
                                    + jsonArray.getJSONObject(i).optString("userName") + ",";
                            mAddPeopleList.add(user);
                        }
                    }
                    mTvpeople.setText(mPeopleNames);
                }
            } catch (Exception e) {
            }
            // Saved to the task row on a background thread after the views are updated.
            UpdateTask(peopleOrderList);
        }
    }

    /**
     * Writes helpUserInfo to this user's task row on a new thread so the provider update stays off
     * the main thread; the count of affected rows is only logged.
     */
    private void UpdateTask(final String peopleOrderList) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("helpUserInfo", peopleOrderList);
                int i = getContentResolver().update(
                        QPIPhoneProvider.INSPECT_TASK_URI, values,
                        "userId=? AND "
                                + "taskId=?", new String[]{mUserId, taskid});
                Log.i("影响了" + i + "条");
            }
        }).start();
    }

    /**
     * Rebuilds mGoodInfos and mMaterialNumberMap from mGoodInfor, which loadGoodOrder must already
     * have filled. doInBackground builds both collections off the main thread, and onPostExecute
     * then copies them in and binds them to the list.
     */
    private void loadInspectMaterialData() {
        new AsyncTask<Void, Void, Void>() {

            // Both results are built in the background and copied into the shared fields only in
            // onPostExecute, so the list the adapter shows changes on the main thread.
            private final Map<String, Integer> loadedNumbers = new HashMap<String, Integer>();
            private final List<StoreGoodInfor> loadedGoods = new ArrayList<StoreGoodInfor>();

            @Override
            protected Void doInBackground(Void... params) {
                loadedNumbers.clear();
                loadedGoods.clear();
                // With no stored goodsInfo both results stay empty, and onPostExecute shows the
                // empty state.
                if (!PublicFunctions.isStringNullOrEmpty(mGoodInfor)) {
                    List<String> goodIds = new ArrayList<String>();
                    List<String> storeIds = new ArrayList<String>();
                    Map<String, List<String>> storeIdsByGood = new HashMap<String, List<String>>();
                    Map<String, StoreGoodInfor> storeInfos = new HashMap<String, StoreGoodInfor>();
                    try {
                        JSONArray jsonArray = new JSONArray(mGoodInfor);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String goodId = jsonObject.getString("goodId");
                            String number = jsonObject.getString("number");
                            String houseId = jsonObject.getString("houseId");
                            // Entries for the same store and good are summed. For example, numbers
                            // 2 and 3 for house H1 and good G1 give H1G1 = 5, and H1 is added to
                            // that good's store list only once.
                            if (loadedNumbers.containsKey(houseId + goodId)) {
                                loadedNumbers.put(houseId + goodId, loadedNumbers.get(houseId + goodId) + Integer.valueOf(number));
                            } else {
                                loadedNumbers.put(houseId + goodId, Integer.valueOf(number));
                                // storeIdsByGood maps each good to the stores it is ordered from,
                                // in the order first seen. goodIds and storeIds collect distinct
                                // ids for the IN filters below.
                                List<String> stores_ = storeIdsByGood.get(goodId);
                                if (stores_ == null) {
                                    stores_ = new ArrayList<String>();
                                }
                                stores_.add(houseId);
                                storeIdsByGood.put(goodId, stores_);
                                if (!goodIds.contains(goodId)) {
                                    goodIds.add(goodId);
                                }
                                if (!storeIds.contains(houseId)) {
                                    storeIds.add(houseId);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed entry ends parsing; whatever was read before it is still
                        // used.
                        e.printStackTrace();
                    }
                    // Store names are looked up once per distinct store and kept in storeInfos by
                    // storeId.
                    if (storeIds.size() > 0) {
                        String selection = "storeId IN ("
                                + PublicFunctions.getDBFilterString(storeIds) + ")";
                        Cursor c = getContentResolver().query(QPIPhoneProvider.STORE_PROJECT_GOOD_URI, null, selection, null, null);
                        if (c != null) {
                            // Positions the cursor before the first row so that moveToNext visits
                            // every row.
                            c.moveToPosition(-1);
                            while (c.moveToNext()) {
                                StoreGoodInfor goodInfor = new StoreGoodInfor();
                                String storeId = c.getString(c.getColumnIndex("storeId"));
                                goodInfor.setStoreId(storeId);
                                String storeName = c.getString(c.getColumnIndex("storeName"));
                                goodInfor.setStoreName(storeName);
                                storeInfos.put(storeId, goodInfor);
                            }
                            c.close();
                        }
                    }
                    // Goods are read from the inventory table. The IN filter limits rows to
                    // goodIds, and each id in that list also has a store list in storeIdsByGood.
                    String selection = "goodId IN ("
                            + PublicFunctions.getDBFilterString(goodIds) + ")";
                    Cursor c = getContentResolver().query(
                            QPIPhoneProvider.STORE_INVENTORY_GOOD_URI, null, selection,
                            null, null);
                    if (c != null) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            StoreGoodInfor goodInfor = new StoreGoodInfor();
                            String goodId = c.getString(c.getColumnIndex("goodId"));
                            goodInfor.setGoodId(goodId);
                            String goodNo = c.getString(c.getColumnIndex("goodNo"));
                            goodInfor.setGoodNo(goodNo);
                            String goodName = c.getString(c.getColumnIndex("goodName"));
                            goodInfor.setGoodName(goodName);
                            String categoryId = c.getString(c.getColumnIndex("categoryId"));
                            goodInfor.setCategoryId(categoryId);
                            String categoryName = c.getString(c.getColumnIndex("categoryName"));
                            goodInfor.setCategoryName(categoryName);
                            String place = c.getString(c.getColumnIndex("place"));
                            goodInfor.setPlace(place);
                            String standard = c.getString(c.getColumnIndex("standard"));
                            goodInfor.setStandard(standard);
                            String comments = c.getString(c.getColumnIndex("comments"));
                            goodInfor.setComments(comments);
                            String unit = c.getString(c.getColumnIndex("unit"));
                            goodInfor.setUnit(unit);
                            String price = c.getString(c.getColumnIndex("price"));
                            goodInfor.setPrice(price);
                            // The cursor advances here, before the store handling below, which
                            // uses only values already read from this row.
                            c.moveToNext();
                            loadedGoods.add(goodInfor);
                            // 处理有多个仓库的情况
                            List<String> stores = storeIdsByGood.get(goodId);
                            // The first store reuses the row's object. Each further store gets a
                            // copy with that store's id and name, so a good ordered from two
                            // stores appears as two list entries.
                            if (stores.size() > 0) {
                                goodInfor.setStoreId(stores.get(0));
                                goodInfor.setStoreName(storeInfos.get(stores.get(0)).getStoreName());
                                // A shortage entry for the same store and good sets goodNumber to
                                // the available number; the adapter compares it with the requested
                                // quantity to show a hint.
                                if (mShortGoodIds.size() > 0) {
                                    int index = mShortGoodIds.indexOf(goodInfor.getStoreId()
                                            + goodId);
                                    if (index > -1) {
                                        goodInfor.setGoodNumber(String.valueOf(mShortGoodNumbers.get(index)));
                                    }
                                }
                            }
                            for (int i = 1; i < stores.size(); i++) {
                                StoreGoodInfor storeInfor = storeInfos.get(stores.get(i));
                                StoreGoodInfor goodInfor_ = new StoreGoodInfor();
                                goodInfor_.setGoodId(goodId);
                                goodInfor_.setGoodNo(goodNo);
                                goodInfor_.setGoodName(goodName);
                                goodInfor_.setCategoryId(categoryId);
                                goodInfor_.setCategoryName(categoryName);
                                goodInfor_.setPlace(place);
                                goodInfor_.setStandard(standard);
                                goodInfor_.setComments(comments);
                                goodInfor_.setUnit(unit);
                                goodInfor_.setPrice(price);
                                goodInfor_.setStoreId(storeInfor.getStoreId());
                                goodInfor_.setStoreName(storeInfor.getStoreName());
                                if (mShortGoodIds.size() > 0) {
                                    int index = mShortGoodIds.indexOf(goodInfor_.getStoreId()
                                            + goodId);
                                    if (index > -1) {
                                        goodInfor_.setGoodNumber(String.valueOf(mShortGoodNumbers.get(index)));
                                    }
                                }
                                loadedGoods.add(goodInfor_);
                            }
                        }
                        c.close();
                    }
                }
                return null;
            }

            // Runs on the main thread. The loaded data replaces the shared map and list in place,
            // then the list, label and arrows are set for the goods found.
            protected void onPostExecute(Void result) {
                mMaterialNumberMap.clear();
                mMaterialNumberMap.putAll(loadedNumbers);
                mGoodInfos.clear();
                mGoodInfos.addAll(loadedGoods);
                if (mGoodInfos.size() > 0) {
                    if (mMaterialAdapter == null) {
                        mMaterialAdapter = new StoreGoodInfoAdapter(EquipmentInspectDetailActivity.this, mGoodInfos);
                        // Only the first adapter creation checks the order's sync flag:
                        // isSyncStatus "1" makes the list read-only and hides the add and confirm
                        // buttons.
                        Cursor cursor = getContentResolver().query(QPIPhoneProvider.STORE_GOOD_ORDER_URI, null, "taskId=?" + " AND " +
                                        "userId=?",
                                new String[]{taskid, mUserId},
                                null);
                        boolean isCommit = false;
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                String sync = cursor.getString(cursor.getColumnIndex("isSyncStatus"));
                                isCommit = "1".equals(sync);
                            }
                            cursor.close();
                        }
                        if (isCommit) {
                            mMaterialAdapter.setIsCanModified(false);
                            mRepairMaterialButtonView.setVisibility(View.GONE);
                        }
                        mMaterialListView.setAdapter(mMaterialAdapter);
                    } else {
                        mMaterialAdapter.notifyDataSetChanged();
                    }

                    // Any task state other than "0" also makes the list read-only and hides the
                    // buttons.
                    if (!"0".equals(mTask.getTaskState())) {
                        mMaterialAdapter.setIsCanModified(false);
                        mRepairMaterialButtonView.setVisibility(View.GONE);
                    }
                    mTvmaterial.setText(mGoodInfos.size() + getString(R.string.piece_unit_name));
                    mRepairMaterialContentView.setVisibility(View.VISIBLE);
                    // While goods are listed the label no longer opens the picker; the add button
                    // does that instead.
                    mTvmaterial.setOnClickListener(null);
                    mRightMaterialArrow.setVisibility(View.GONE);
                } else {
                    mTvmaterial.setText("无");
                    mRepairMaterialContentView.setVisibility(View.GONE);
                    mTvmaterial.setOnClickListener(EquipmentInspectDetailActivity.this);
                    mRightMaterialArrow.setVisibility(View.VISIBLE);
                }
                // View-only mode removes both pickers last, overriding whatever listeners were set
                // above.
                if (mViewOnly) {
                    mTvmaterial.setOnClickListener(null);
                    mTvpeople.setOnClickListener(null);
                    mRightPeopleArrow.setVisibility(View.GONE);
                    mRightMaterialArrow.setVisibility(View.GONE);
                }
            }

        }.execute();
    }

    @TargetApi(11)
    private void uploadGoodsOrder() {

        new AsyncTask<Void, Void, Void>() {

            private int result;
            private String shortIds;

            protected void onPreExecute() {
                dialog.setTitle(getString(R.string.dealing_with_data));
                dialog.show();
            }

            protected void onPostExecute(Void result_) {
                dialog.dismiss();
                if (result == 1) {
                    mMaterialAdapter.setIsCanModified(false);
                    mMaterialAdapter.notifyDataSetChanged();
                    mRepairMaterialButtonView.setVisibility(View.GONE);
                } else if (result == 2) {
                    // Builds store+good keys and available numbers the same way loadGoodOrder
                    // does, then copies each match onto the listed good so the adapter can show
                    // the shortage hint.
                    List<String> shortIds_ = new ArrayList<String>();
                    List<Integer> shortNumbers = new ArrayList<Integer>();
                    try {
                        JSONArray shortArray = new JSONArray(shortIds);
                        for (int i = 0; i < shortArray.length(); i++) {
                            JSONObject shortObject = shortArray.getJSONObject(i);
                            String goodId = shortObject.getString("goodId");
                            String availNumber = shortObject.getString("availNumber");
                            String houseId = shortObject.getString("houseId");
                            shortIds_.add(houseId + goodId);
                            shortNumbers.add(PublicFunctions.isStringNullOrEmpty(availNumber) ? 0 : Integer
                                    .valueOf(availNumber));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (StoreGoodInfor goodInfor : mGoodInfos) {
                        int index = shortIds_.indexOf(goodInfor.getStoreId() + goodInfor.getGoodId());
                        if (index > -1) {
                            goodInfor.setGoodNumber(String.valueOf(shortNumbers.get(index)));
                        }
                    }
                    mMaterialAdapter.notifyDataSetChanged();
                }
                // Cleared whatever the outcome, so the confirm dialog can start another upload.
                isUploadGoodsOrder = false;
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Serialises the listed goods as a JSON array of goodId, number and houseId, after dropping
     * zero-quantity goods other than keepGoodId. A good with no map entry gets no number key,
     * since JSONObject.put with a null value removes the key.
     */
    private String getGoodInfo(String keepGoodId) {
        removeMaterialNull(keepGoodId);
        JSONArray jsonArray = new JSONArray();
        StoreGoodInfor goodInfor;
        for (int i = 0; i < mGoodInfos.size(); i++) {
            goodInfor = mGoodInfos.get(i);
            Integer number = mMaterialNumberMap.get(goodInfor.getStoreId() + goodInfor.getGoodId());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("goodId", goodInfor.getGoodId());
                jsonObject.put("number", number);
                jsonObject.put("houseId", goodInfor.getStoreId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Rebuilds the shortIds JSON array from the object texts in mShortGoodInfos, so entries
     * removed in the adapter's onMinus drop out of the saved order.
     */
    private String getShortIds(String keepGoodId) {
        removeMaterialNull(keepGoodId);
        JSONArray jsonArray = new JSONArray();
        String infor;
        for (int i = 0; i < mShortGoodInfos.size(); i++) {
            infor = mShortGoodInfos.get(i);
            try {
                JSONObject jsonObject = new JSONObject(infor);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Creates the order row for this task and user, with a new UUID as orderId and isSyncStatus
     * "0"; later edits go through updateRepairMaterial. No shortIds value is written here.
     */
    private void insertToRepairMaterial(String keepGoodId) {
        ContentValues values = new ContentValues();
        values.put("goodsInfo", getGoodInfo(keepGoodId));
        values.put("userId", mUserId);
        values.put("userName", mUserName);
        values.put("orderId", PublicFunctions.getUUID());
        values.put("taskId", taskid);
        values.put("projectId", mTask.getProjectId());
        values.put("submitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        values.put("comments", "");
        values.put("otherGoods", "");
        values.put("isSyncStatus", "0");
        values.put("storeId", "");
        values.put("orderType", "1");
        values.put("orderState", getResources().getString(R.string.please_material_text));
        getContentResolver().insert(QPIPhoneProvider.STORE_GOOD_ORDER_URI, values);
    }

    /**
     * Rewrites goodsInfo and shortIds of this user's order row for the task and resets
     * isSyncStatus to "0" with a fresh submitTime. The taskid parameter shadows the field, and
     * each caller passes the field.
     */
    private void updateRepairMaterial(String taskid, String keepGoodId) {
        ContentValues values = new ContentValues();
        values.put("goodsInfo", getGoodInfo(keepGoodId));
        // getShortIds runs removeMaterialNull again, but the goodsInfo call above has already
        // removed the same goods, so this second pass removes nothing more.
        values.put("shortIds", getShortIds(keepGoodId));
        values.put("submitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        values.put("isSyncStatus", "0");
        getContentResolver()
                .update(QPIPhoneProvider.STORE_GOOD_ORDER_URI,
                        values,
                        "taskId=? AND userId=?",
                        new String[]{taskid, mUserId});
    }

    /**
     * Drops goods whose quantity is missing or below 1, except those whose goodId equals
     * keepGoodId, and refreshes the adapter only if something was removed. The whole pass is
     * skipped unless the map holds a null or 0 value.
     */
    private void removeMaterialNull(String keepGoodId) {
        if (mMaterialNumberMap.containsValue(null) || mMaterialNumberMap.containsValue(0)) {
            StoreGoodInfor goodInfor_;
            Integer goodNumber;
            int totalMaterial = mGoodInfos.size();
            // Walks backwards so that removing an item doesn't shift the ones still to be visited;
            // for example quantities [2, 0, 1] lose the middle item and leave [2, 1].
            for (int i = mGoodInfos.size() - 1; i > -1; i--) {
                goodInfor_ = mGoodInfos.get(i);
                goodNumber = mMaterialNumberMap.get(goodInfor_.getStoreId() + goodInfor_.getGoodId());
                if (goodNumber == null) {
                    goodNumber = 0;
                }
                if (goodNumber < 1) {
                    // keepGoodId spares the good being edited, so stepping its count down to 0
                    // doesn't make it vanish while the user is still changing it. Every store of
                    // that good is spared, since only goodId is compared.
                    if (!goodInfor_.getGoodId().equals(keepGoodId)) {
                        mMaterialNumberMap.remove(goodInfor_.getStoreId() + goodInfor_.getGoodId());
                        mGoodInfos.remove(goodInfor_);
                    }
                }
            }
            if (totalMaterial != mGoodInfos.size()) {
                mMaterialAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Tag text read through the base class takes the same path as camera scans.
     */
    @Override
    public void handleNfcCode(String barcode) {
        super.handleNfcCode(barcode);
        handleReqCode(barcode);
    }

    /**
     * Resolves scanned text to the task's location or to one of its devices and opens the matching
     * screen. An empty code, a missing task or a device outside the task ends with a toast.
     */
    private void handleReqCode(String barCode) {
        if (PublicFunctions.isStringNullOrEmpty(barCode)) {
            Toast.makeText(EquipmentInspectDetailActivity.this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // Everything from the last '@' on is cut off: "ABC@1@" becomes "ABC@1", and "@X" becomes
        // empty and is rejected below.
        if (barCode.endsWith("@") || barCode.contains("@")) {
            int index = barCode.lastIndexOf("@");
            if (index != -1) {
                barCode = barCode.substring(0, index);
            }
        }

        if (PublicFunctions.isStringNullOrEmpty(barCode)) {
            Toast.makeText(EquipmentInspectDetailActivity.this, R.string.device_decode_iserror, Toast.LENGTH_SHORT).show();
            return;
        }

        // With no task nothing can match. Categories 1 and 2 get their own message, any other
        // category gets none, and the method returns either way.
        if(mTask == null){
            if(mTaskCategory == 1){
                Toast.makeText(EquipmentInspectDetailActivity.this, getString(R.string.not_the_right_inspect_task), Toast.LENGTH_SHORT).show();
            }else if(mTaskCategory == 2){
                Toast.makeText(EquipmentInspectDetailActivity.this, getString(R.string.not_the_right_weibao_task), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A code equal to the task's location marks the task as scanned and opens its device list,
        // provided InspectUtil.checkTaskStandard accepts the task or the task has no sub devices.
        if (barCode.equals(mTask.getLocationId())) {
            // barCode是地点;
            if (InspectUtil.checkTaskStandard(mTask, this) || deviceNum == 0) {
                mTask.setIsScan(1);
                updateIsScan(mTask.getTaskId());
                intent.setClass(EquipmentInspectDetailActivity.this, InspectScanEquipListActivity.class);
                intent.putExtra("mTaskId", mTask.getTaskId());
                intent.putExtra("isFromInspect", isFromInspect);
                startActivity(intent);
            } else {
                Toast.makeText(EquipmentInspectDetailActivity.this, getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other code is treated as a device number and mapped to a device id.
            String deviceId = InspectUtil.getIdByNumber(barCode, EquipmentInspectDetailActivity.this);
            // Commas are added on both sides so that only whole ids match: with deviceIds "12,34",
            // id "3" is rejected because ",12,34," doesn't contain ",3,".
            if (PublicFunctions.isStringNullOrEmpty(deviceId) || (mTask != null && !("," + mTask.getDeviceIds() + ",").contains("," + deviceId + ","))) {
                if(mTaskCategory == 1){
                    Toast.makeText(EquipmentInspectDetailActivity.this, getString(R.string.not_the_right_inspect_task), Toast.LENGTH_SHORT).show();
                }else if(mTaskCategory == 2){
                    Toast.makeText(EquipmentInspectDetailActivity.this, getString(R.string.not_the_right_weibao_task), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            afterScanDevice(mTask, deviceId);
        }
    }

    /**
     * Sets isScan to 1 on this user's row for the task, matching the in-memory mTask.setIsScan(1)
     * made just before.
     */
    private void updateIsScan(String taskId) {
        ContentValues values = new ContentValues();
        values.put("isScan", 1);
        String inspectSelection = "taskId = ? AND userId = ?";
        this.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI,
                values, inspectSelection, new String[]{taskId, mUserId});
    }

    /**
     * Finds the scanned device together with its matching record for this task and user, then
     * opens either a new record form or the existing record.
     */
    private void afterScanDevice(InspectTask inspectTask, String deviceIdItem) {
        String taskId = inspectTask.getTaskId();
        InspectRecord inspectRecord = null;
        // The user and device ids are put into the selection as escaped literals, so the selection
        // has no ? placeholders.
        String selection = "info.userId =" + DatabaseUtils.sqlEscapeString(mUserId)
                + "  AND info.deviceId =" + DatabaseUtils.sqlEscapeString(deviceIdItem) + " ";
        String[] projection = new String[]{
                "info.*",
                "record.taskId",
                "record.submitTime",
                "record.recordId",
                "record.extendedResult",
                "record.deviceStateId",
                "record.deviceStateName",
                "record.isSyncStatus",
                "record.roadId",
        };
        // A LEFT JOIN keeps the device row even when it has no record for this task; the record
        // columns are then null, which is how a device not yet inspected is recognised below.
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append("equipment_infor");
        sqlSB.append(" info LEFT JOIN ");
        sqlSB.append("equipment_record record ");
        sqlSB.append(" ON (info.deviceId = record.deviceId");

        sqlSB.append(" AND record.taskId = " + DatabaseUtils.sqlEscapeString(taskId) + " ");

        sqlSB.append(" AND record.userId = " + DatabaseUtils.sqlEscapeString(mUserId) + " ");

        // For any task whose type is not "1", only records submitted at or after the task's
        // finalTime join, so older records don't count for the current period.
        if(!"1".equals(inspectTask.getTaskType())) {
            sqlSB.append(" AND record.submitTime >= " + DatabaseUtils.sqlEscapeString(String.valueOf(inspectTask.getFinalTime())) + " ");
        }
        sqlSB.append(") ");

        Log.i("sqlSB.toString():" + sqlSB.toString());
        Log.i("selection:" + selection);
        // The join text is passed as the only selectionArgs element. Rows come sorted by
        // info.orderNum.
        Cursor cursor = getContentResolver().query(
                QPIPhoneProvider.INSPECT_INFOR_RECORD_URI, projection,
                selection, new String[]{sqlSB.toString()},
                "info.orderNum asc");
        // Only the first row is read, and a missing cursor or an empty result leaves inspectRecord
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            inspectRecord = new InspectRecord();
            inspectRecord.setTaskId(taskId);
            inspectRecord.setEquipName(cursor
                    .getString(cursor
                            .getColumnIndex("deviceName")));
            inspectRecord
                    .setDeviceId(cursor.getString(cursor
                            .getColumnIndex("deviceId")));
            inspectRecord
                    .setDeviceNumber(cursor.getString(cursor
                            .getColumnIndex("deviceNumber")));
            inspectRecord
                    .setBuildLocation(cursor.getString(cursor
                            .getColumnIndex("buildingLocations")));
            InspectUtil.haveStandard(inspectRecord, this);
            inspectRecord.setDeviceStateId(cursor.getString(cursor.getColumnIndex("deviceStateId")));
            inspectRecord.setDeviceStateName(cursor.getString(cursor.getColumnIndex("deviceStateName")));
            inspectRecord
                    .setSubmitTime(cursor.getString(cursor
                            .getColumnIndex("submitTime")));
            inspectRecord.setRecordId(cursor.getString(cursor
                    .getColumnIndex("recordId")));
            inspectRecord.setExtendResult(cursor.getString(cursor
                    .getColumnIndex("extendedResult")));
            inspectRecord.setIsSync(cursor.getInt(cursor
                    .getColumnIndex("isSyncStatus")));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        if (inspectRecord != null) {
            Intent intent = new Intent();
            // 从首页巡检点进来的
            intent.putExtra("isFromInspect", isFromInspect);
            // An empty submitTime means no record joined. A device with a standard opens a new
            // form marked as coming from a scan; one without a standard gets a toast and nothing
            // opens.
            if (PublicFunctions.isStringNullOrEmpty(inspectRecord.getSubmitTime())) {
                if (!InspectUtil.haveStandard(inspectRecord, this)) {
                    Toast.makeText(EquipmentInspectDetailActivity.this, getString(R.string.equip_no_standard), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("InspectTask", inspectTask);
                intent.putExtra("inspectObj", inspectRecord);
                intent.putExtra("mTaskId",
                        inspectTask.getTaskId());
                intent.putExtra("mDeviceId",
                        inspectRecord.getRecordId());
                intent.putExtra("isScan", true);
                intent.setClass(EquipmentInspectDetailActivity.this, InspectFormRecordActivity.class);
                startActivity(intent);
            } else {
                // 此为已经生成记录单
                intent.setClass(EquipmentInspectDetailActivity.this, InspectDetailRecordActivity.class);
                // The record travels in its own bundle under "inspectRecord", merged into the
                // intent's extras.
                Bundle recordBunde = new Bundle();
                recordBunde.putSerializable("inspectRecord", inspectRecord);
                intent.putExtra("InspectTask", inspectTask);
                intent.putExtra("mTaskId", inspectTask.getTaskId());
                intent.putExtras(recordBunde);
                startActivity(intent);
            }
        } else {
            // 没有则提醒
            Toast.makeText(EquipmentInspectDetailActivity.this, "设备不存在", Toast.LENGTH_SHORT).show();
        }
    }

    // 比较当前时间和时间段的结束时间
    private boolean timeCompare(String endTime) {
        // Returns true only when endTime is earlier than now; an empty endTime gives false. The
        // text comparison orders correctly only when endTime uses the same zero-padded yyyy-MM-dd
        // HH:mm:ss form.
        if (PublicFunctions.isStringNullOrEmpty(endTime)) {
            return false;
        }

        String currentTime = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        if (PublicFunctions.isStringNullOrEmpty(currentTime)) {
            return false;
        }
        if (endTime.compareTo(currentTime) < 0) {
            return true;
        }
        return false;
    }

    // 是否存在该设备的记录
    public boolean getRecordSum(EquipmentRecord equipmentRecord) {
        // True when at least one equipment record exists for this user, task and sub device. For
        // task type "2" the record must also fall between finalTime and nextDealTime, both ends
        // included.
        boolean isSure = true;
        String selection = "userId =?  AND taskId =?  AND deviceId =? ";
        List<String> selectionArgs = new ArrayList<String>();
        // String.valueOf turns a null value into the text "null", so the query then looks for that
        // text instead of failing.
        selectionArgs.add(String.valueOf(mUserId));
        selectionArgs.add(String.valueOf(equipmentRecord.getTaskId()));
        selectionArgs.add(String.valueOf(equipmentRecord.getSunDeviceId()));
        if ("2".equals(equipmentRecord.getTaskType())) {
            selection = selection + " AND submitTime >=?  AND submitTime <=? ";
            selectionArgs.add(String.valueOf(equipmentRecord.getFinalTime()));
            selectionArgs.add(String.valueOf(equipmentRecord.getNextDealTime()));
        }
        Cursor c2 = getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, null, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]), null);
        if (c2 != null && c2.getCount() != 0) {
            isSure = true;
        } else {
            isSure = false;
        }
        if (c2 != null) {
            c2.close();
        }
        return isSure;
    }

    /**
     * Renders the shared goods list. Quantities are read from and written to mMaterialNumberMap,
     * and each change is saved to the order row at once.
     */
    class StoreGoodInfoAdapter extends BaseAdapter {

        private boolean isCanModified = true;
        /**
         * The same list object the activity fills, so changes to mGoodInfos show up after
         * notifyDataSetChanged.
         */
        private List<StoreGoodInfor> goodInfos;
        private Context mContext;

        public StoreGoodInfoAdapter(Context context, List<StoreGoodInfor> goodInfors) {
            mContext = context;
            goodInfos = goodInfors;
        }

        /**
         * False shows plain numbers instead of the stepper and turns off the shortage hint; it
         * takes effect on the next getView.
         */
        public void setIsCanModified(boolean isCanModified) {
            this.isCanModified = isCanModified;
        }

        @Override
        public int getCount() {
            return goodInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return goodInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered, and the holder keeps
                // its child views so later binds skip findViewById.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_order_finish_service_item, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.numberVariateView = (NumberVariateView) convertView.findViewById(R.id.numberVariateView);
                holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.tv_description);
                convertView.setTag(holder);
                // setMaxLength(4) is set only when the row is inflated, since recycled rows keep
                // it.
                holder.numberVariateView.setMaxLength(4);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (isCanModified) {
                holder.numberVariateView.setVisibility(View.VISIBLE);
                holder.numberText.setVisibility(View.GONE);
            } else {
                holder.numberVariateView.setVisibility(View.GONE);
                holder.numberText.setVisibility(View.VISIBLE);
            }
            final StoreGoodInfor goodInfor = goodInfos.get(position);

            // The hint shows when the available number from the shortage data is below the
            // requested quantity, for example available "3" and requested 5. There is no hint
            // without shortage data or when editing is off.
            boolean isShowHint = false;
            if (isCanModified && !PublicFunctions.isStringNullOrEmpty(goodInfor.getGoodNumber())) {
                int maxMaterial = Integer.valueOf(goodInfor.getGoodNumber());
                Integer goodNumber = mMaterialNumberMap.get(goodInfor.getStoreId() + goodInfor.getGoodId());
                if (goodNumber == null) {
                    goodNumber = 0;
                }
                if (maxMaterial < goodNumber) {
                    isShowHint = true;
                }
            }
            if (isShowHint) {
                holder.descriptionText.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionText.setVisibility(View.GONE);
            }
            holder.nameText.setText(goodInfor.getGoodName() + (PublicFunctions.isStringNullOrEmpty(goodInfor.getStandard()) ? "" : goodInfor.getStandard()));
            holder.numberText.setText(mMaterialNumberMap.get(goodInfor.getStoreId() + goodInfor.getGoodId()) + "");
            Integer goodNumber = mMaterialNumberMap.get(goodInfor.getStoreId() + goodInfor.getGoodId());

            if (goodNumber == null) {
                goodNumber = 0;
            }
            holder.numberVariateView.setNumber(goodNumber);
            // A new listener is set on each bind, so the callbacks refer to the good currently
            // shown in this row.
            holder.numberVariateView.setOnNumberVariateListener(new NumberVariateView.OnNumberVariateListener() {

                @Override
                public void onAdd() {
                }

                @Override
                public void onMinus(boolean isRemove) {
                    // Removing a good drops it from the list, the map and the three shortage
                    // lists, then saves the order and resets the label to the empty state when
                    // nothing is left.
                    if (isRemove) {
                        // Removes by the position captured at bind time; the notifyDataSetChanged
                        // right after rebinds the rows with fresh positions.
                        mGoodInfos.remove(position);
                        Integer goodNumber = mMaterialNumberMap.get(goodInfor.getStoreId() + goodInfor.getGoodId());
                        if (goodNumber == null) {
                            goodNumber = 0;
                        }
                        mMaterialNumberMap.remove(goodInfor.getStoreId() + goodInfor.getGoodId());
                        mMaterialAdapter.notifyDataSetChanged();
                        int index = mShortGoodIds.indexOf(goodInfor.getStoreId() + goodInfor.getGoodId());
                        if (index > -1) {
                            mShortGoodIds.remove(index);
                            mShortGoodNumbers.remove(index);
                            mShortGoodInfos.remove(index);
                        }
                        updateRepairMaterial(taskid, null);
                        if (mGoodInfos.size() == 0) {
                            mTvmaterial.setOnClickListener(EquipmentInspectDetailActivity.this);
                            mRightMaterialArrow.setVisibility(View.VISIBLE);
                            mRepairMaterialContentView.setVisibility(View.GONE);
                            mTvmaterial.setText("无");
                        } else {
                            mTvmaterial.setText(mGoodInfos.size() + getString(R.string.piece_unit_name));
                        }
                    }
                }

                @Override
                public void onVariate(int number) {
                    Integer goodNumber = mMaterialNumberMap.get(goodInfor.getStoreId() + goodInfor.getGoodId());
                    if (goodNumber == null) {
                        goodNumber = 0;
                    }
                    // Stores the new quantity and saves at once, passing this goodId as keepGoodId
                    // so that a count of 0 keeps the good listed while it is being edited.
                    mMaterialNumberMap.put(goodInfor.getStoreId() + goodInfor.getGoodId(), number);
                    updateRepairMaterial(taskid, goodInfor.getGoodId());
                    if (mGoodInfos.size() == 0) {
                        mTvmaterial.setOnClickListener(EquipmentInspectDetailActivity.this);
                        mRightMaterialArrow.setVisibility(View.VISIBLE);
                        mRepairMaterialContentView.setVisibility(View.GONE);
                        mTvmaterial.setText("无");
                    } else {
                        mTvmaterial.setText(mGoodInfos.size() + getString(R.string.piece_unit_name));
                    }
                }

            });
            return convertView;
        }

        /**
         * Child views of one row, kept in the row's tag.
         */
        class ViewHolder {
            TextView nameText;
            NumberVariateView numberVariateView;
            TextView numberText;
            TextView descriptionText;
        }
    }
}
