/*
 * Edits a list of MoreCate entries passed in as "moreCate", drawing one MoreCateLayout row per
 * entry into mContentLayout. The user adds entries by picking a category chain in CateOneActivity,
 * deletes them through a dialog, and changes each entry's number through the row's listener. On
 * submit, every row must have a number before the list is returned with RESULT_OK. refreshData
 * rebuilds all rows from mMoreCateLists after each add or delete, so the views stay in list order.
 */
package com.talvifen.maintain.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.Cate;
import com.talvifen.model.MoreCate;
import com.talvifen.ui.customviews.MoreCateLayout;

import java.util.ArrayList;
import java.util.IdentityHashMap;

public class CateMoreActivity extends BaseFlingActivity implements
		View.OnClickListener, MoreCateLayout.DeleteMoreCateListener, MoreCateLayout.CateNumChangedListener {

	private TextView mTvTitle, mTvNewCate;
	private Button mBtnTextRight;
	private ArrayList<MoreCate> mMoreCateLists;
	private LinearLayout mContentLayout, mNewCateLayout;
	private LayoutInflater mLayoutInflater;
	private ArrayList<String> mCateThirds;
	/**
	 * Maps each entry added in this screen, by identity, to its third-level category id, so
	 * deleting the entry also frees the id in mCateThirds. Entries from the incoming extra have no
	 * mapping.
	 */
	private final IdentityHashMap<MoreCate, String> mCateThirdIds = new IdentityHashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_cate);
		mMoreCateLists = (ArrayList<MoreCate>) getIntent().getSerializableExtra(
				"moreCate");
		// initLists must run before init, because init's refreshData iterates mMoreCateLists.
		initLists();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		mTvTitle = findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.more_cate));
		}
		// Tracks only ids added in this screen, so an entry already in the incoming list can still
		// be added again.
		mCateThirds = new ArrayList<>();
		mLayoutInflater = this.getLayoutInflater();
		mContentLayout = findViewById(R.id.content_layout);
		mNewCateLayout = findViewById(R.id.new_cate);
		mNewCateLayout.setOnClickListener(this);
		mTvNewCate = findViewById(R.id.tvContent);
		mTvNewCate.setText(R.string.create_cate);
        Button mBtnLeft = findViewById(R.id.btnRight);
        mBtnLeft.setVisibility(View.GONE);
		mBtnTextRight = findViewById(R.id.btnTextRight);
		mBtnTextRight.setVisibility(View.VISIBLE);
		mBtnTextRight.setText(R.string.submit);
		mBtnTextRight.setOnClickListener(this);
		refreshData();
	}

	private void initLists() {
		if (mMoreCateLists == null) {
			mMoreCateLists = new ArrayList<>();
		}
	}

	private void refreshData() {
		mContentLayout.removeAllViews();
		for (int i = 0; i < mMoreCateLists.size(); i++) {
			MoreCateLayout layout = (MoreCateLayout) mLayoutInflater.inflate(
					R.layout.more_cate_item, null);
			layout.setDeleteMoreCateListener(this);
			layout.setCateNumChangedListener(this);
			layout.setContent(mMoreCateLists.get(i));
			mContentLayout.addView(layout);
		}
		// Hides the container when there are no entries.
		if (mContentLayout.getChildCount() < 1) {
			mContentLayout.setVisibility(View.GONE);
		} else {
			mContentLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnTextRight) {
			// Validation reads the row views, not the models. The first row with no number stops
			// the submit with a toast.
			for (int i = 0; i < mContentLayout.getChildCount(); i++) {
				MoreCateLayout layout = (MoreCateLayout) mContentLayout
						.getChildAt(i);
				if (layout.isCateNumNull()) {
					Toast.makeText(
							this,
							getString(R.string.cate_number)
									+ getString(R.string.not_null),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			Intent intent = new Intent();
			intent.putExtra("moreCate", mMoreCateLists);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v == mNewCateLayout) {
			// Uses request code 1. onActivityResult handles the result without checking the
			// request code.
			startActivityForResult(new Intent(this, CateOneActivity.class), 1);
		}
	}

	private void setCateNum() {
		for (int i = 0; i < mContentLayout.getChildCount(); i++) {
			MoreCateLayout layout = (MoreCateLayout) mContentLayout
					.getChildAt(i);
			String cateNum = layout.getCateNum();
			mMoreCateLists.get(i).setCateNum(cateNum);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK != resultCode) {
			return;
		}

		ArrayList<Cate> cateList = (ArrayList<Cate>) data
				.getSerializableExtra("cate");
		if (cateList != null) {
			// The list must be non-empty: its last Cate is taken as the third-level category, and
			// an empty list would make the index -1.
			int index = cateList.size() - 1;
			Cate cate3 = cateList.get(index);
			String cate3Id = cate3.getCateId();
			MoreCate moreCate = new MoreCate();
			moreCate.setCateList(cateList);
			// A new entry starts with number "1" and the chosen category's man hours.
			moreCate.setCateNum("1");
			moreCate.setManHour(cate3.getManHour());
			// A duplicate third-level id is not added, but the rows are still redrawn.
			if (!mCateThirds.contains(cate3Id)) {
				mMoreCateLists.add(mMoreCateLists.size(), moreCate);
				mCateThirds.add(cate3Id);
				mCateThirdIds.put(moreCate, cate3Id);
			}
			refreshData();
		}
	}

	@Override
	public void handleDeleted(MoreCate moreCate) {
		// The index is taken when the dialog opens and used when an item is picked.
		final int index = mMoreCateLists.indexOf(moreCate);
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.tips))
				.setItems(R.array.item_long_click3,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Picking any dialog item deletes the entry. It removes the entry,
								// then its id mapping, then the id itself. For an entry with no
								// mapping the map returns null, and that null is what gets removed
								// from mCateThirds.
								mCateThirds.remove(mCateThirdIds.remove(mMoreCateLists.remove(index)));
								refreshData();
							}
						}).show();
	}

	@Override
	public void handleCateNumChanged(MoreCate moreCate, String cateNum) {
		// indexOf uses MoreCate.equals. The number is written into the model so that submit
		// returns it.
		int index = mMoreCateLists.indexOf(moreCate);
		mMoreCateLists.get(index).setCateNum(cateNum);
	}
}
