/*
 * Lists standard report descriptions for one project and hands the chosen PostDetail back to the
 * caller. onCreate reads the "mProjectId" extra and builds the list with a search header.
 * LoadPostTask then queries the post-detail content provider off the main thread and fills two
 * lists: mAllItems holds every loaded row and mItems holds what the adapter shows. Typing in the
 * search field runs searchPost, which rebuilds mItems from mAllItems. A tap returns the item with
 * RESULT_OK, and a result coming back from DevicesActivity is passed on unchanged.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.model.PostDetail;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.vistors.model.VistorPass;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PostDetailActivity extends PNBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Request code for the DevicesActivity started from onClick. onActivityResult forwards only
     * results carrying this code.
     */
    private final int REQ_DEVICE = 256;
    private PullToRefreshListView mPListView;
    private ListView mListView;
    private View mRootLayout, mLoadingLayout;
    private TextView mTvTitle;

    /**
     * mItems is the same list object the adapter holds. It is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    protected List<PostDetail> mItems, mAllItems;
  

    private MachineRoomAdapter mAdapter;
  
    private EditText mEtKeyword;

    private String mProjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_listview);
        mProjectId = getIntent().getStringExtra("mProjectId");
        initView();
        // Starts one LoadPostTask. The list is filled when it completes.
        refreshData();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvTitle.setText("标准报事描述");
        ((Button) this.findViewById(R.id.btnBack)).setVisibility(View.VISIBLE);
        ((Button) this.findViewById(R.id.btnRight)).setVisibility(View.INVISIBLE);
        mRootLayout = (View) findViewById(R.id.rootLayout);
        mLoadingLayout = (View) findViewById(R.id.loadingLayout);
        mRootLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);

        mPListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull-to-refresh and scroll loading are both turned off, so data is loaded only from
        // onCreate.
        mPListView.setScrollLoadEnabled(false);
        mPListView.setPullRefreshEnabled(false);
        mListView = mPListView.getRefreshableView();
        mListView.setSelector(getResources().getDrawable(R.color.transparent));
        mListView.setDivider(getResources().getDrawable(R.color.bg_color));
        mListView.setOnItemClickListener(this);

        mItems = new ArrayList<PostDetail>();
        mAllItems = new ArrayList<>();

        View header = getLayoutInflater().inflate(R.layout.qpi_list_search_head, null);
        mEtKeyword = (EditText) header.findViewById(R.id.etSearch);
        mEtKeyword.addTextChangedListener(mTextWatcher);
        // Passing isSelectable false keeps the search header from firing onItemClick.
        mListView.addHeaderView(header, null, false);
        // The adapter is built on mItems while it is still empty. LoadPostTask fills it later.
        mAdapter = new MachineRoomAdapter(PostDetailActivity.this, mItems);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshData() {
        LoadPostTask vistorsTask = new LoadPostTask();
        vistorsTask.execute();
    }

    public void btnLeftClicked(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAdd) {
            Intent intent = new Intent(this, DevicesActivity.class);
            intent.putExtra("mProjectId", mProjectId);
            startActivityForResult(intent, REQ_DEVICE);
        }

    }

    class LoadPostTask extends AsyncTask<Integer, Void, Cursor> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Cursor doInBackground(Integer... params) {
            String selection = "";
            String[] selectionArgs = null;
            // Without a projectId the selection is an empty string with no arguments, so no
            // project filter is passed to the provider.
            if (!TextUtils.isEmpty(mProjectId)) {
                selection = "projectId = ? ";
                selectionArgs = new String[]{mProjectId};
            }
            Log.i("selection:" + selection);
            Cursor cursor = getContentResolver()
                    .query(QPIPhoneProvider.POST_DETAIL_URI, null, selection, selectionArgs,
                            null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            List<PostDetail> items = new ArrayList<>();
            if (result != null) {
                // The cursor is read and closed on the main thread in onPostExecute. A null cursor
                // leaves items empty.
                result.moveToFirst();
                while (!result.isAfterLast()) {
                    PostDetail detail = new PostDetail();
                    detail.setPdId(result.getString(result.getColumnIndex(QPITableCollumns.PD_ID)));
                    detail.setPdDesc(result.getString(result.getColumnIndex(QPITableCollumns.PD_DESC)));
                    detail.setProjectId(result.getString(result.getColumnIndex("projectId")));
                    items.add(detail);
                    result.moveToNext();
                }
                result.close();
            }
            // mAllItems is replaced with the loaded rows and becomes the source for every later
            // search. mItems receives the same rows for display.
            mAllItems.clear();
            mAllItems.addAll(items);
            mItems.addAll(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onSearchCancelClicked(View v) {
        mEtKeyword.setText("");

        // Called directly because setText("") on an already empty field causes no text change, so
        // the watcher would not search.
        searchPost("");
    }

    class MachineRoomAdapter extends BaseAdapter {
        class ViewHolder {
            TextView tvName;
            ImageButton ibArrow;
        }

        private LayoutInflater mInflater;
        private List<PostDetail> mItems;

        public MachineRoomAdapter(Context context, List<PostDetail> items) {
            mItems = items;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.module_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.ibArrow = (ImageButton) convertView.findViewById(R.id.ibArrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PostDetail item = mItems.get(position);
            holder.ibArrow.setVisibility(View.GONE);
            holder.tvName.setText(item.getPdDesc());
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getAdapter returns the header-wrapping adapter, whose getItem accounts for the search
        // header, so the position needs no offset.
        PostDetail item = (PostDetail) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, DevicesActivity.class);
        // This intent only carries the result back. setResult does not start DevicesActivity.
        intent.putExtra("mPostDetail", item);
        setResult(RESULT_OK, intent);
        finish();
    }

  

    /**
     * An empty key restores every loaded row. Otherwise it keeps, in load order, the rows whose
     * description contains key case-sensitively, and skips rows with a null description. For
     * example, "pipe" matches "Water pipe leak" but not "Pipe burst".
     */
    private void searchPost(String key) {
       
            List<PostDetail> searchItems = new ArrayList<PostDetail>();
            if (PublicFunctions.isStringNullOrEmpty(key)) {
                mItems.clear();
                mItems.addAll(mAllItems);
            } else {
                for (int i = 0; i < mAllItems.size(); i++) {
                    PostDetail item = mAllItems.get(i);
                    String pname = item.getPdDesc();
                    if (pname == null) {
                        continue;
                    }
                    if (pname.contains(key)) {
                        searchItems.add(item);
                    }
                }
                mItems.clear();
                mItems.addAll(searchItems);
            }
            mAdapter.notifyDataSetChanged();
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        // Holds the text from beforeTextChanged, so onTextChanged searches only when the content
        // really changed and not when identical text is set again.
        String textBeforeChanged = null;

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBeforeChanged = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          String    textChanged = s.toString();
            if (textChanged != null && !textChanged.equals(textBeforeChanged)) {
                searchPost(textChanged);
            }
        }
    };

    class TimeCompartor implements Comparator<VistorPass> {
        @Override
        public int compare(VistorPass p1, VistorPass p2) {
            return 1;
        }
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled child results are ignored and this screen stays open.
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		case REQ_DEVICE:
			// The result data from DevicesActivity becomes this activity's result unchanged, and
			// this screen closes too.
			setResult(RESULT_OK, data);
			finish();
			break;

		default:
			break;
		}
		
	
	}

}
