/*
 * Lets the user split a repair order's work-hour percentage between themself and added people,
 * then returns that split as a JSON string in the activity result. The starting people and their
 * percentages come from the launching intent, and the add row opens AddPeopleActivity, whose
 * result replaces the list and divides the shares again. The self share in defaultManNum and the
 * per-user shares in mPeopleNumberMap are shared by the activity and its adapter, and each update
 * moves points between them or resets them together, so their total stays 100. Submitting from the
 * title bar builds one self entry plus one entry per person and finishes.
 */
package com.talvifen.maintain.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.User;
import com.talvifen.util.PublicFunctions;
import com.selnedor.view.InnerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentManActivity extends BaseActivity {

    private String mUserId;
    private String mUserName;
    private TextView oneself;
    private RelativeLayout add;
    private InnerListView addPeople;

    /**
     * The adapter holds this same list object, so rows removed in the adapter and lists replaced
     * in onActivityResult are seen by both.
     */
    private ArrayList<User> mAddPeopleList;

    private TextView percentDefault;
    private PeopleAdapter mPeopleAdapter;

    private Map<String, Integer> mPeopleNumberMap;//key值是userId  value值是该userId的人员进度百分比

    private String mProjectId;
    private String mRepairOrderId;
    private String mFollowId;
    private String mFollowName;
    private RepairOrder mRepairOrder;
    private int defaultManNum = 100;// 本人的工时百分比

    private Context mContext;

    /**
     * Matches the result coming back from AddPeopleActivity in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;

    private LayoutInflater mInflater;

    private boolean isFromInspect = false;// 要添加人员的工单是否是巡检工单

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_current_people);
    }

    @Override
    protected void initView() {
        mContext = this;
        mInflater = LayoutInflater.from(mContext);

        SharedPreferences sp = QPIApplication.sharedPreferences;
        mUserId = sp.getString("userId", "");
        mUserName = sp.getString("userName", "");

        mPeopleNumberMap = new HashMap<>();
        mFollowId = getIntent().getStringExtra("followId");
        mFollowName = getIntent().getStringExtra("followName");
        mRepairOrderId = (String) getIntent().getExtras().get("repairOrderId");
        mProjectId = (String) getIntent().getExtras().get("projectId");
        mRepairOrder = (RepairOrder) getIntent().getSerializableExtra("repairOrder");
        isFromInspect = getIntent().getBooleanExtra("isFromInspect", false);
        // Preselected people arrive with their percentages already set, and setupView derives the
        // self share from them.
        mAddPeopleList = (ArrayList<User>) getIntent().getSerializableExtra("selectedList");

        if (mAddPeopleList == null) {
            mAddPeopleList = new ArrayList<>();
        }

        // A non-empty followId replaces the logged-in user as the self entry, so both the
        // displayed name and the submitted userId come from the intent instead of the preferences.
        if (mFollowId != null && !"".equals(mFollowId)) {
            mUserId = mFollowId;
            mUserName = mFollowName;
        }
        setupView();
    }

    @Override
    protected void initEvent() {
    }

    @SuppressLint("ResourceAsColor")
    private void setupView() {
        CommonTitle mTitle = (CommonTitle) findViewById(R.id.ct_cp_title);
        mTitle.getLlBack().setOnClickListener((v) -> {
            finish();
        });
        mTitle.setCanRightClick(true);
        TextView textView = new TextView(this);
        textView.setText(R.string.equip_submit);
        textView.setTextColor(getResourceColor(R.color.equip_white));
        textView.setTextSize(DensityHelper.pt2sp(this, 16));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitle.getRlRight().addView(textView, params);
        // The right side of the title bar holds the submit text and runs the submit.
        mTitle.getRlRight().setOnClickListener((v) -> {
            onBtnRightClicked(v);
        });

        oneself = (TextView) findViewById(R.id.people);
        oneself.setText(mUserName);

        add = (RelativeLayout) findViewById(R.id.addPeople);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current selection so the picker can show it, and the picker's answer
                // returns to onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(mContext, AddPeopleActivity.class);
                intent.putExtra("projectId", mProjectId);
                intent.putExtra("repairOrderId", mRepairOrderId);
                intent.putExtra("selectedPeople", mAddPeopleList);
                intent.putExtra("isFromInspect", isFromInspect);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        percentDefault = (TextView) findViewById(R.id.percent);

        addPeople = (InnerListView) findViewById(R.id.list_people);
        mPeopleAdapter = new PeopleAdapter(mContext, mAddPeopleList);
        addPeople.setAdapter(mPeopleAdapter);
        User user;
        String userId;
        String ratePercent;
        // The self share is whatever remains of 100 after each preselected share. For example,
        // shares "30" and "20" leave 50. Each percent text must parse as an integer, or
        // Integer.valueOf throws NumberFormatException.
        for (int i = 0, size = mAddPeopleList.size(); i < size; i++) {
            user = mAddPeopleList.get(i);
            userId = user.getUserId();
            ratePercent = user.getPercent();
            defaultManNum = defaultManNum - Integer.valueOf(ratePercent);
            mPeopleNumberMap.put(userId, Integer.valueOf(ratePercent));
        }
        percentDefault.setText("" + defaultManNum);
    }

    /**
     * Serializes the split into a JSON array and returns it as the "peopleOrderList" extra. Rates
     * are written as text converted by PublicFunctions.getPercentDecimalsText.
     */
    @Override
    public void onBtnRightClicked(View v) {
        JSONObject selfEntry;
        JSONObject userEntry;
        JSONArray array;
        User user;
        String result = "";
        try {
            // The self entry is added first, so it is always element 0 with type "1". Each added
            // person follows with type "2".
            selfEntry = new JSONObject();
            array = new JSONArray();
            selfEntry.put("userId", mUserId);
            selfEntry.put("userName", mUserName);
            selfEntry.put("rate", PublicFunctions.getPercentDecimalsText(defaultManNum + ""));
            selfEntry.put("type", "1");
            array.put(selfEntry);
            for (int i = 0, size = mAddPeopleList.size(); i < size; i++) {
                user = mAddPeopleList.get(i);
                // Both zero checks run inside the loop, so they apply only when at least one
                // person was added. Failing either one shows a toast and returns without setting a
                // result.
                if (defaultManNum == 0) {
                    Toast.makeText(mContext, "本人不能为0，请给本人添加工时", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mPeopleNumberMap.get(user.getUserId()) == 0) {
                    Toast.makeText(mContext, "人员的工时不能为0，请添加工时", Toast.LENGTH_SHORT).show();
                    return;
                }
                userEntry = new JSONObject();
                userEntry.put("userId", user.getUserId());
                userEntry.put("userName", user.getUserName());
                userEntry.put("rate", PublicFunctions.getPercentDecimalsText(mPeopleNumberMap.get(user.getUserId())
                        + ""));
                userEntry.put("type", "2");
                array.put(userEntry);
            }
            // On a JSONException, result stays an empty string and is still returned with
            // RESULT_OK.
            result = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent in = new Intent();
        in.putExtra("peopleOrderList", result);
        setResult(RESULT_OK, in);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 is handled. Any other code, including a cancel, leaves the list
        // and the shares untouched.
        if (requestCode == REQUEST_CODE && resultCode == 2) {
            List<User> selectedList = (List<User>) data.getSerializableExtra("selectedList");
            if (selectedList == null) {
                selectedList = new ArrayList<User>();
            }

            // The old size and the change flag must be read before the list is overwritten,
            // because afterwards both lists hold the same people. The new selection is passed as
            // addList and the old list as selectedList.
            int amount = mAddPeopleList.size();
            boolean isChanged = isPeopleChanged(selectedList, mAddPeopleList);
            mAddPeopleList.clear();
            mAddPeopleList.addAll(selectedList);

            // 首次选人时平均分配百分比，其余部分归本人
            int number = 0;
            // On the first selection each person gets the integer share 100 / (n + 1), and self
            // keeps the remainder. For example, 6 people get 14 each and self gets 100 - 84 = 16.
            if (amount == 0) {
                number = (100) / (selectedList.size() + 1);
                defaultManNum = 100 - selectedList.size() * number;
            } else {
                // When an existing selection changes, number stays 0, so every person is reset to
                // 0 and self takes the full 100. An unchanged selection keeps every share.
                if (isChanged) {
                    defaultManNum = 100;
                }
            }

            if (isChanged) {
                percentDefault.setText("" + defaultManNum);
                mPeopleNumberMap.clear();
                User user;
                for (int i = 0, size = mAddPeopleList.size(); i < size; i++) {
                    user = mAddPeopleList.get(i);
                    mPeopleNumberMap.put(user.getUserId(), number);
                }
                mPeopleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true when the sizes differ or when some element of selectedList is missing from
     * addList. Membership uses contains, and so User's equals, and order is ignored. Two empty
     * lists count as unchanged.
     */
    private boolean isPeopleChanged(List<User> addList, List<User> selectedList) {
        if (selectedList.size() == 0 && addList.size() == 0) {
            return false;
        } else {
            if (selectedList.size() == addList.size()) {
                for (int i = 0; i < selectedList.size(); i++) {
                    if (!addList.contains(selectedList.get(i))) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows are bound to the activity's list and share map. The row listeners edit these directly
     * and then refresh through mPeopleAdapter.
     */
    class PeopleAdapter extends BaseAdapter {

        private List<User> mUsers;
        private Context mContext;

        public PeopleAdapter(Context context, List<User> users) {
            this.mContext = context;
            this.mUsers = users;
        }

        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are inflated without a parent and reused. Every bind sets the name and the
                // number again, so a recycled row shows the current user.
                convertView = mInflater.inflate(R.layout.addpeople_item, null);
            }
            NumberVariatePercentView numberVariate = (NumberVariatePercentView) convertView
                    .findViewById(R.id.count_num);
            TextView peopleName = (TextView) convertView.findViewById(R.id.choosen_name);
            final User user = mUsers.get(position);
            peopleName.setText(user.getUserName());
            numberVariate.setNumber(mPeopleNumberMap.get(user.getUserId()));
            // A fresh listener is attached on each bind so that it captures the user for this
            // position.
            numberVariate.setOnNumberVariateListener(new NumberVariatePercentView.OnNumberVariateListener() {

                @Override
                public void onMinus(boolean isRemoved, View view, int number) {
                    Integer percent = mPeopleNumberMap.get(user.getUserId());
                    // A person with no entry in the map is treated as holding 0.
                    if (percent == null) {
                        percent = 0;
                    }
                    // Removing a person gives their whole share back to self. For example, self 40
                    // with a person at 15 becomes 55. mUsers is the activity's mAddPeopleList, so
                    // the person also leaves the list that is submitted.
                    if (isRemoved) {
                        mUsers.remove(user);
                        mPeopleNumberMap.remove(user.getUserId());
                        defaultManNum = defaultManNum + percent;
                    } else {
                        // A decrement moves 5 points from the person to self.
                        mPeopleNumberMap.put(user.getUserId(), percent - 5);
                        defaultManNum = defaultManNum + 5;
                    }
                    percentDefault.setText("" + defaultManNum);
                    mPeopleAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAdd(View view) {
                    Integer percent = mPeopleNumberMap.get(user.getUserId());
                    if (percent == null) {
                        percent = 0;
                    }
                    // An increment takes up to 5 points from self. If self holds less than 5, the
                    // person gets only what remains. For example, self 3 with a person at 20
                    // becomes self 0 and the person 23.
                    if ((defaultManNum - 5) < 0) {
                        mPeopleNumberMap.put(user.getUserId(), percent + defaultManNum);
                        defaultManNum = 0;
                    } else {
                        mPeopleNumberMap.put(user.getUserId(), percent + 5);
                        defaultManNum = defaultManNum - 5;
                    }
                    percentDefault.setText("" + defaultManNum);
                    mPeopleAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

}
