/*
 * Shows the logged-in worker's integral ranking, either for today (entry extra "1") or for the
 * month in the checkMonth extra. The header, the rank list and two tabbed fragments are all filled
 * from a single server response. initData sends the request and loads the avatar, and onSuccess
 * routes both request flags to parseIntegralDeatail. That method stores the repair and worktask
 * statistics and builds the ranking list before creating the fragment pager. The fragments can
 * read those statistics through getRepairStatData and getWorktaskStatData, and reflex then resizes
 * each tab through reflection.
 */
package com.obrevo.worker.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.adapter.IntegralRankAdapter;
import com.obrevo.worker.adapter.MyFragmentPagerAdapter;
import com.obrevo.worker.application.MyApplication;
import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.entity.TodayIntegralDetailEntity;
import com.obrevo.worker.fragment.InspectionIntegralFragment;
import com.obrevo.worker.fragment.OwnerIntegralFragment;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.ImageUtils;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;
import com.obrevo.worker.view.CircleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TodayIntegralActivity extends BaseActivity implements
		View.OnClickListener, HttpCenter.XCallBack {
	private LinearLayout mAct_ll_integral_back;
	private TextView mAct_tv_integral_title;
	private View mAct_tv_today_integral;
	private CircleImageView mAct_img_integral_master;
	private LinearLayout mAct_ll_today_integral_user_name;
	private TextView mAct_tv_integral_user_name;
	private TextView mAct_tv_integral_ranking;
	private TabLayout mAct_tab_integral;
	private ViewPager mAct_viewpager_integral;
	private RecyclerView mAct_rcl_integral_list;
	private EventBus mEventBus;
	private InspectionIntegralFragment inspectionIntegralFragment;
	private OwnerIntegralFragment ownerIntegralFragment;
	/**
	 * Tab titles in pager order: index 0 pairs with the owner fragment and index 1 with the
	 * inspection fragment, matching the order they are added in parseIntegralDeatail.
	 */
	String title[] = new String[] { "业主工单", "巡检工单" };
	private TextView mAllIntegral;
	private TextView mAllMyIntegral;
	private LinearLayout mLLWorkerOrderType;
	/**
	 * Filled by parseIntegralDeatail and exposed through getRepairStatData; null before a
	 * successful response.
	 */
	private TodayIntegralDetailEntity.DataBean.RepairStatBean repairStat;
	private TodayIntegralDetailEntity.DataBean.WorktaskStatBean worktaskStat;
	private TextView mAct_tv_integral_labels;
	/**
	 * Only read in the monthly branch of initData; stays null for the daily view.
	 */
	private String checkMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_integral);
		bindViews();
		initListener();
		initData();
	}

	/**
	 * dp转成px
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest instead of truncating: 10dp at density
		// 2.75 is 27.5, plus 0.5 gives 28, where truncation alone would give 27.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 通过反射 给tablayout的textView设置边距
	 * 
	 * @param tabs
	 */
	public void reflex(final TabLayout tabs) {

		// Posting defers the work until the tab views have been added and possibly laid out, so
		// their widths may already be known.
		tabs.post(new Runnable() {
			@Override
			public void run() {
				try {

					// 拿到tabLayout的mTabStrip属性
					Field mTabStripField = tabs.getClass().getDeclaredField(
							"mTabStrip");
					mTabStripField.setAccessible(true);

					LinearLayout mTabStrip = (LinearLayout) mTabStripField
							.get(tabs);

					int dp10 = dip2px(tabs.getContext(), 10);

					for (int i = 0; i < mTabStrip.getChildCount(); i++) {
						View tabView = mTabStrip.getChildAt(i);

						// 拿到tabView的mTextView属性
						Field mTextViewField = tabView.getClass()
								.getDeclaredField("mTextView");
						mTextViewField.setAccessible(true);

						TextView mTextView = (TextView) mTextViewField
								.get(tabView);

						// Clearing padding lets the tab width below equal the text width exactly.
						tabView.setPadding(0, 0, 0, 0);

						// 测量mTextView的宽度
						int width = 0;
						width = mTextView.getWidth();
						// A zero width means the text has not been laid out yet; measure(0, 0)
						// passes UNSPECIFIED specs, so the measured width is the text's natural
						// width.
						if (width == 0) {
							mTextView.measure(0, 0);
							width = mTextView.getMeasuredWidth();
						}

						// 设置tab宽度及左右间距
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView
								.getLayoutParams();
						// Each tab becomes exactly as wide as its text, with 10dp margins on both
						// sides.
						params.width = width;
						params.leftMargin = dp10;
						params.rightMargin = dp10;
						tabView.setLayoutParams(params);

						tabView.invalidate();
					}

				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initData() {
		String entry = getIntent().getStringExtra("entry");
		// Only the string "1" selects the daily request; any other value, including a missing
		// extra, takes the monthly branch.
		if ("1".equals(entry)) {
			mAct_tv_integral_title.setText("今日积分排名");
			DataInterface.getTodayIntegralDetail(this,
					String.valueOf(MyApplication.communityId),
					String.valueOf(MyApplication.workerId));
		} else {
			checkMonth = getIntent().getStringExtra("checkMonth");
			mAct_tv_integral_title.setText("月度积分排名");
			DataInterface.getMonthIntegralDetail(this,
					String.valueOf(MyApplication.communityId),
					String.valueOf(MyApplication.workerId), checkMonth);
		}
		// The avatar loads independently of the request; with no stored head image, the image view
		// is left unchanged.
		LoginEntity loginEntity = SharedPerferenceUtil
				.getLoginEntityByString(this);
		// 用户头像设置
		if (loginEntity.getMaster().getHeadImg() != null&&!loginEntity.getMaster().getHeadImg().isEmpty()) {
			ImageUtils.loadShowNormalImage(mAct_img_integral_master, loginEntity.getMaster().getHeadImg(), R.mipmap.user_default_img, "myinformation");
		}

	}

	private void initListener() {
		mAct_ll_integral_back.setOnClickListener(this);
	}

	private void bindViews() {
		mAct_ll_integral_back = (LinearLayout) findViewById(R.id.act_ll_integral_back);
		mAct_tv_integral_title = (TextView) findViewById(R.id.act_tv_integral_title);
		mAct_tv_today_integral = findViewById(R.id.act_tv_today_integral);
		mAct_img_integral_master = (CircleImageView) findViewById(R.id.act_img_integral_master);
		mAct_ll_today_integral_user_name = (LinearLayout) findViewById(R.id.act_ll_today_integral_user_name);
		mAct_tv_integral_user_name = (TextView) findViewById(R.id.act_tv_integral_user_name);
		mAct_tv_integral_ranking = (TextView) findViewById(R.id.act_tv_integral_ranking);
		mAct_tab_integral = (TabLayout) findViewById(R.id.act_tab_integral);
		mAct_viewpager_integral = (ViewPager) findViewById(R.id.act_viewpager_integral);
		mAct_rcl_integral_list = (RecyclerView) findViewById(R.id.act_rcl_integral_list);
		mLLWorkerOrderType = (LinearLayout) findViewById(R.id.act_ll_worker_order_type);
		mAllIntegral = (TextView) findViewById(R.id.act_tv_all_integral);
		mAllMyIntegral = (TextView) findViewById(R.id.act_tv_my_all_integral);
		mAct_tv_integral_labels = (TextView) findViewById(R.id.act_tv_integral_labels);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_ll_integral_back:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(String result, int flag) {
		switch (flag) {
		// Both flags are parsed into the same entity class, so they share one parser.
		case DataInterface.request_get_today_integral_detail_mark:
		case DataInterface.request_get_month_integral_detail_mark:
			parseIntegralDeatail(result);
			break;
		}
	}

	private void parseIntegralDeatail(String result) {
		try {
			TodayIntegralDetailEntity todayIntegralDetailEntity = JsonParserUtil
					.getSingleBean(result, TodayIntegralDetailEntity.class);
			if (todayIntegralDetailEntity.getCode() == 0) {
				TodayIntegralDetailEntity.DataBean.MasterRankBean masterRank = todayIntegralDetailEntity
						.getData().getMasterRank();
				worktaskStat = todayIntegralDetailEntity.getData()
						.getWorktaskStat();
				List<TodayIntegralDetailEntity.DataBean.AllMasterRankBean> allMasterList = todayIntegralDetailEntity
						.getData().getAllMasterRank();
				repairStat = todayIntegralDetailEntity.getData()
						.getRepairStat();
				// Without a rank for this worker, the name and ranking are cleared and the score
				// shows 0, while the NO. label keeps its previous text.
				if (masterRank != null) {
					mAct_tv_integral_user_name.setText(masterRank
							.getMasterName());
					mAct_tv_integral_ranking.setText("第" + masterRank.getRank()
							+ "名");
					mAllMyIntegral.setText(String.valueOf(masterRank.getScore()));
					mAct_tv_integral_labels.setText("NO."+masterRank.getRank());
				} else {
					mAct_tv_integral_user_name.setText("");
					mAct_tv_integral_ranking
							.setText("");
					mAllMyIntegral.setText("0");
				}
				mAllIntegral.setText(String.valueOf(todayIntegralDetailEntity.getData().getTotalScore()));
				// The order-type area becomes visible only after a successful parse.
				mLLWorkerOrderType.setVisibility(View.VISIBLE);
				String headImgPrefix=todayIntegralDetailEntity.getData().getHeadImgPrefix();
				IntegralRankAdapter adapter = new IntegralRankAdapter(
						R.layout.integral_rank_item, allMasterList,headImgPrefix);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
						this);
				mAct_rcl_integral_list.setLayoutManager(linearLayoutManager);
				mAct_rcl_integral_list.setAdapter(adapter);
				// A new pager adapter and new fragments are created on every successful response;
				// the list order must match title.
				List<Fragment> fragments = new ArrayList<>();
				ownerIntegralFragment = new OwnerIntegralFragment();
				inspectionIntegralFragment = new InspectionIntegralFragment();
				fragments.add(ownerIntegralFragment);
				fragments.add(inspectionIntegralFragment);
				mAct_viewpager_integral.setAdapter(new MyFragmentPagerAdapter(
						getSupportFragmentManager(), fragments, title));
				mAct_tab_integral.setupWithViewPager(mAct_viewpager_integral);
				// Called after setupWithViewPager so the tab views it resizes already exist.
				reflex(mAct_tab_integral);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancelled(int flag) {

	}

	@Override
	public void onError(Throwable ex, int flag) {

	}

	/**
	 * Returns null until parseIntegralDeatail has stored a successful response.
	 */
	public TodayIntegralDetailEntity.DataBean.RepairStatBean getRepairStatData() {
		return repairStat;
	}

	public TodayIntegralDetailEntity.DataBean.WorktaskStatBean getWorktaskStatData() {
		return worktaskStat;
	}
}
