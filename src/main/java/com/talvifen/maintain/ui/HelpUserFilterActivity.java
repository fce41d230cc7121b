/*
 * Shows a two-row filter screen: row 0 holds the field value and row 1 the area value, both read
 * from the launching intent. Tapping a row opens FilterLastActivity for a result, using request
 * code 1 for the field row and 2 for the area row. A RESULT_OK reply puts the returned filter_name
 * into that row and into the matching field. The submit button hands both current values back to
 * the caller with RESULT_OK and closes. initLists must run before init, because init builds the
 * adapter on mLists.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;

import java.util.ArrayList;
import java.util.List;

public class HelpUserFilterActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private BaseAdapter mAdapter;
	private ImageView mTitleImage;
	private TextView mTvTitle;
	private Button mBtnTextRight;
	/**
	 * Row 0 is the field text and row 1 the area text. The adapter keeps this same list object, so
	 * edits made here appear after notifyDataSetChanged.
	 */
	private ArrayList<String> mLists;
	private String mField;
	private String mArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// The order matters: init passes mLists to the adapter, so the list has to exist first.
		initLists();
		init();
	}

	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.filter));
		}
		mTitleImage = (ImageView) findViewById(R.id.titleImage);
		mTitleImage.setBackgroundResource(R.drawable.filter_image_up);
		mTitleImage.setVisibility(View.VISIBLE);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		// The icon button is hidden and the text button takes its place as the submit action.
		btnRight.setVisibility(View.GONE);
		mBtnTextRight = (Button) findViewById(R.id.btnTextRight);
		mBtnTextRight.setVisibility(View.VISIBLE);
		mBtnTextRight.setText(R.string.submit);
		mBtnTextRight.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new UserAdapter(this, mLists);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		refreshData();
	}

	private void initLists() {
		Intent intent = getIntent();
		// The extras are keyed by the resource strings' text, so the caller has to use the same
		// keys. A missing extra gives null, and the list still gets two rows.
		mField = intent.getStringExtra(getString(R.string.all_field));
		mArea = intent.getStringExtra(getString(R.string.all_area));
		mLists = new ArrayList<String>();
		mLists.add(mField);
		mLists.add(mArea);
	}
	private void refreshData() {
		mAdapter.notifyDataSetChanged();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent in = new Intent(HelpUserFilterActivity.this,
				FilterLastActivity.class);
		// Tells FilterLastActivity which screen launched it.
		in.putExtra("in_from_where",
				"HelpUserFilterActivity");
		// Position 0 starts request 1 and position 1 starts request 2. Any other position starts
		// nothing.
		switch (position) {
		case 0:
			in.putExtra("filter_name", getString(R.string.all_field));
			startActivityForResult(in, 1);
			break;
		case 1:
			in.putExtra("filter_name", getString(R.string.all_area));
			startActivityForResult(in, 2);
		default:
			break;
		}
	}

	class ViewHolder {
		private TextView name;
		private ImageView image;
	}

	private class UserAdapter extends BaseAdapter {

		private List<String> mLists;
		private Context mContext;

		public UserAdapter(Context context, List<String> lists) {
			this.mContext = context;
			this.mLists = lists;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the row text. Only the position is used when a row
			// is tapped.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view;
			// A recycled row already carries its ViewHolder in its tag, so only a new row is
			// inflated and looked up.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.text_and_image, null);
				holder.name = (TextView) view.findViewById(R.id.tvContent);
				holder.image = (ImageView) view.findViewById(R.id.ivArrow);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			String item = mLists.get(position);
			holder.name.setText(item);

			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the submit button returns a result. The two extras use the same keys that were read
		// in initLists.
		if(v == mBtnTextRight){
			Intent in = new Intent();
			in.putExtra(getString(R.string.all_field), mField);
			in.putExtra(getString(R.string.all_area), mArea);
			setResult(RESULT_OK, in);
			finish();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or non-OK reply leaves both rows and values unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            String filterName = data.getStringExtra("filter_name");
            // The field row is found by its text. If both rows show "X", indexOf gives 0 here
            // while lastIndexOf below gives 1, so each request replaces its own row.
            int pos = mLists.indexOf(mField);
            // Removing and then inserting at the same index keeps exactly two rows in their order.
            // Updating mField lets the next lookup find the new text.
            mLists.remove(pos);
            mLists.add(pos, filterName);
            mField = filterName;
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 2) {
            if (data == null) {
                return;
            }
            String filterName = data.getStringExtra("filter_name");
            // lastIndexOf picks the area row even when the field row shows the same text.
            int pos = mLists.lastIndexOf(mArea);
            mLists.remove(pos);
            mLists.add(pos, filterName);
            mArea = filterName;
            mAdapter.notifyDataSetChanged();
        }
    }
	
}
