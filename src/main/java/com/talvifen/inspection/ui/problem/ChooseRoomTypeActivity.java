/*
 * Lets the user pick a problem type from a three-level tree read from the BI problem type content
 * provider, and returns the choice to the calling activity. On start only the third list is shown:
 * LoadRoomTypeTask walks the tree from its roots down to the third level and fills tdatasource,
 * narrowed by the search box text when there is any. Clicks in the first or second list run
 * LoadProblemType; when isthree is false its result fills the second list and starts a second run
 * that fills the third list, and when isthree is true the result fills the third list directly. A
 * click in the third list either returns that one type with its sub-types and display text, or, in
 * multi-select mode, toggles it in mSelectedTypes and returns that list. The adapters read the
 * activity's shared lists and selected-id map, so those are changed in place and then followed by
 * notifyDataSetChanged.
 */
package com.talvifen.inspection.ui.problem;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.model.OptionItem;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the click listener of all three lists; onItemClick tells them apart by the list
 * view id.
 */
public class ChooseRoomTypeActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

	private TextView mTvTitle;
	private ListView mFirstListView,mSecendListView,mThreeListView;
	/**
	 * Rows of the first list; ContentAdapter holds this same list object, so it must only be
	 * changed in place.
	 */
	private List<OptionItem> mContents;
    private BaseAdapter mFirstAdapter;
    private ProblemTypeAdapter mSecendAdapter,mThreeAdapter;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private EditText mEtSearch;
	/**
	 * Rows of the second (sdatasource) and third (tdatasource) lists. The adapters keep references
	 * to these exact lists, so every refill uses clear and addAll instead of assigning a new list.
	 */
	private ArrayList<BIProblemType> sdatasource = new ArrayList<BIProblemType>();
	private ArrayList<BIProblemType> tdatasource = new ArrayList<BIProblemType>();
	
	private int step=1;	
    /**
     * isCheck turns true on any list click. isthree picks where the next LoadProblemType result
     * goes: false writes the second list and chains a load of the third, true writes the third
     * list.
     */
    boolean	isCheck=false,isthree;
	
	/**
	 * parentId is the parent whose children LoadProblemType loads, and an empty value makes it
	 * fall back to mRoomPartId. secondparentId is the selected second-level id, read from and
	 * returned under the MAPARTMENT extra.
	 */
	private String parentId,secondparentId;		
	private String mRoomTypeId;
	private String mRoomPartId;
	private boolean isMultiSelected;
	
	/**
	 * Ids from the last finished search: each matching row plus all of its ancestors.
	 * LoadProblemType keeps only rows found here while the search box is not empty.
	 */
	private HashMap<String, String> selectedProblemTypeMap = new HashMap<String, String>();
	
	/**
	 * Multi-select state. mSelectedTypeIdMap mirrors mSelectedTypes, keyed and valued by
	 * problemLibraryId, and gives the lookup used for toggling and for the third list's selection
	 * marker.
	 */
	private List<BIProblemType> mSelectedTypes=new ArrayList<BIProblemType>();
	private HashMap<String, String> mSelectedTypeIdMap = new HashMap<String, String>();
	OptionItem roomPart;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A new task is built on each click because an AsyncTask can only be executed once.
		LoadProblemType mLoadProblemType=new LoadProblemType();
		isCheck=true;
		switch (parent.getId()) {
		case R.id.firstList:
			for(OptionItem item:mContents){
				item.setCheck(false);
			}
			mRoomPartId=mContents.get(position).getId();
			roomPart=mContents.get(position);
			mContents.get(position).setCheck(true);
			mFirstAdapter.notifyDataSetChanged();
			// Clearing parentId makes LoadProblemType query the children of mRoomPartId, the part
			// just chosen.
			parentId="";
			
			mLoadProblemType.execute();
			// Set after execute, but still before onPostExecute, which runs later on this same
			// main thread, so the result fills the second list and then chains the third.
			isthree=false;
			break;
			
		case R.id.secondList:
			
			// Which list this load fills depends on isthree; when it is true, as after setup or a
			// finished chain, the clicked item's children fill the third list.
			secondparentId=sdatasource.get(position).getProblemLibraryId();
			
			BIProblemType problemType = sdatasource.get(position);
			ArrayList<BIProblemType> problemTypes = new ArrayList<BIProblemType>();
			problemTypes.addAll(problemType.getProblemTypeList());
			problemType.getProblemTypeName(problemTypes,BIProblemType.ProblemTypeMode.REPAIR);
			
			for(BIProblemType item:sdatasource){
				item.setCheck(false);
			}
			sdatasource.get(position).setCheck(true);	
			parentId=sdatasource.get(position).getProblemLibraryId();
		
			mSecendAdapter.notifyDataSetChanged();
			mLoadProblemType.execute();

			break;
			
			
		case R.id.threeList:
			
			BIProblemType problemTypeThree = tdatasource.get(position);
			
			// In multi-select mode a click adds the type when its id is not in the map and removes
			// it otherwise; List.remove matches by BIProblemType equality.
			if (isMultiSelected) {
				if(mSelectedTypeIdMap.containsKey(problemTypeThree.getProblemLibraryId())) {
					mSelectedTypes.remove(problemTypeThree);
					mSelectedTypeIdMap.remove(problemTypeThree.getProblemLibraryId());
				} else {
					mSelectedTypes.add(problemTypeThree);
					mSelectedTypeIdMap.put(problemTypeThree.getProblemLibraryId(), problemTypeThree.getProblemLibraryId());
				}

				// Returns the updated selection to the caller and finishes at once, so each toggle
				// ends the screen.
				onBtnRightClicked(null);
			} else {
				for(BIProblemType item:tdatasource){
					item.setCheck(false);
				}
				tdatasource.get(position).setCheck(true);	
				mThreeAdapter.notifyDataSetChanged();
				// The result is a copy of the clicked type's own sub-type list, and the display
				// text is built from that copy in REPAIR mode.
				ArrayList<BIProblemType> problemTypesThree = new ArrayList<BIProblemType>();
				problemTypesThree.addAll(problemTypeThree.getProblemTypeList());
				String problemTypeDisPlayTextThree = problemTypeThree.getProblemTypeName(problemTypesThree,BIProblemType.ProblemTypeMode.REPAIR);
				
				// Returns the room part, the sub-types, their display text and the selected
				// second-level id to the caller.
				Intent intentThree = new Intent();
				intentThree.putExtra("roomPart", roomPart);
				intentThree.putExtra("PROBLEM TYPE RESULT", problemTypesThree);
				intentThree.putExtra("PROBLEM_TYPE_DISPLAY_TEXT", problemTypeDisPlayTextThree);
				intentThree.putExtra("MAPARTMENT", secondparentId);
				
				setResult(RESULT_OK, intentThree);
				finish();
			}
		}		
		
	}
	
	
	/**
	 * True when no row has this parentId, or when the first matching row's own parentId column is
	 * null or empty.
	 */
	private boolean isProblemTypeEnd(String parentId) {
		String where = "parentId='" + parentId + "'";
		Cursor cur = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, where, null, null);
		boolean end = true;
		if (cur != null) {
			if (cur.moveToFirst()) {
				end = PublicFunctions.isStringNullOrEmpty(cur
						.getString(cur
								.getColumnIndex("parentId")));
			}
			cur.close();
		}
		return end;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_room_info);
		setupViews();
	}
	
	/**
	 * Reads the caller's extras, builds the three lists, then hides the first two and starts the
	 * unfiltered load of the third list.
	 */
	private void setupViews() {
		mContext = this;
		mContents = new ArrayList<OptionItem>();
		Intent intent = getIntent();

		secondparentId = intent.getStringExtra("MAPARTMENT");
		isMultiSelected = intent.getBooleanExtra("isMultiSelected", false);
		// An incoming selectedTypes list replaces the empty default, so earlier choices show as
		// selected once LoadRoomTypeTask rebuilds the id map.
		List<BIProblemType> selected = (List<BIProblemType>) intent.getSerializableExtra("selectedTypes");
		if (selected != null) {
			mSelectedTypes = selected;
		}
		
		parentId=intent.getStringExtra("parentId");
		roomPart = (OptionItem) intent.getSerializableExtra("roomPart");
		
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(R.string.problem_type);
		
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setText(R.string.submit);
		// The submit button is only shown for multi-select, where results go back through
		// onBtnRightClicked.
		if (isMultiSelected) {
			btnRight.setVisibility(View.VISIBLE);
		} else {
			btnRight.setVisibility(View.INVISIBLE);
		}
		
		View searchPart = findViewById(R.id.view_search);
		searchPart.setVisibility(View.VISIBLE);
		mEtSearch = (EditText) findViewById(R.id.etSearch2);
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Starting a search clears the current part and parent and sets isthree to false
				// before rerunning the tree load with the text now in the box.
				mRoomPartId="";
				parentId = "";
				isthree=false;
				new LoadRoomTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false lets the default editor action handling run as well.
				return false;
			}
		});
		
		
		mFirstAdapter=new ContentAdapter(this, mContents);
		mFirstListView = (ListView) findViewById(R.id.firstList);
		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mFirstListView.getLayoutParams();
		// Weights 3, 3 and 5 split the row between the three lists, giving the third list the
		// widest column.
		mLayoutParams.weight = 3;
		mFirstListView.setLayoutParams(mLayoutParams);
		mFirstListView.setAdapter(mFirstAdapter);
		mFirstListView.setOnItemClickListener(this);
		mFirstListView.setDivider(getResources().getDrawable(R.color.dark_gray));
		mFirstListView.setDividerHeight(1);
		
		mSecendAdapter=new ProblemTypeAdapter(this, sdatasource,1);
		mSecendListView = (ListView) findViewById(R.id.secondList);
		LinearLayout.LayoutParams secondListParams = (LinearLayout.LayoutParams) mSecendListView.getLayoutParams();
		secondListParams.weight = 3;
		mSecendListView.setLayoutParams(secondListParams);
		mSecendListView.setOnItemClickListener(this);
		mSecendListView.setDivider(getResources().getDrawable(R.color.dark_gray));
		mSecendListView.setDividerHeight(1);
		mSecendListView.setAdapter(mSecendAdapter);
		
		mThreeAdapter=new ProblemTypeAdapter(this, tdatasource,2);
		mThreeListView = (ListView) findViewById(R.id.threeList);
		LinearLayout.LayoutParams threeListParams = (LinearLayout.LayoutParams) mThreeListView.getLayoutParams();
		threeListParams.weight = 5;
		mThreeListView.setLayoutParams(threeListParams);
		mThreeListView.setOnItemClickListener(this);
		mThreeListView.setDivider(getResources().getDrawable(R.color.dark_gray));
		mThreeListView.setDividerHeight(1);
		mThreeListView.setAdapter(mThreeAdapter);
		
		mFirstListView.setVisibility(View.GONE);
		mSecendListView.setVisibility(View.GONE);
		// isthree starts true because only the third list is visible after setup.
		isthree=true;
		new LoadRoomTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onBtnRightClicked(View v) {
		Intent intent = new Intent();
		intent.putExtra("selectedTypes", (Serializable) mSelectedTypes);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 1 is passed through unchanged to this activity's caller.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}
	
	/**
	 * Loads the type-1 children of parentId, sorted by description, into the second or third list.
	 * Example: clicking room part A clears parentId, so the query uses A; if it returns B1 and B2,
	 * B1 is checked, parentId becomes B1, and a chained run fills the third list with B1's
	 * children.
	 */
	private class LoadProblemType extends AsyncTask<Void, Void, Cursor>{
		private ArrayList<BIProblemType> problemTypes = new ArrayList<BIProblemType>();
		private String searchTerm;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The search text is read here on the main thread, before the background query runs.
			searchTerm = mEtSearch.getText().toString();
			// The showing check keeps a chained run from opening a second dialog while the first
			// run's dialog is still up.
			if (!isFinishing() && (mProgressDialog==null || !mProgressDialog.isShowing())) {
				mProgressDialog = PublicFunctions
						.showProgressDialog(
								mContext,
								"",
								getString(R.string.please_wait_for_a_sec),
								true, false, mProgressDialog);
			}
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			problemTypes.clear();
			Cursor typeCursor = null;
			// An empty parentId falls back to the chosen room part, and parentId keeps that value
			// afterwards.
			if (PublicFunctions.isStringNullOrEmpty(parentId)) {
				parentId =mRoomPartId;
			}
			StringBuilder builder = new StringBuilder();
			builder.append("biProblemQuestionType");
			builder.append("= '1'");
			builder.append(" AND parentId='" + parentId + "'");
			String where =builder.toString();
			typeCursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, where, null, "description");
			if(typeCursor != null){
				typeCursor.moveToFirst();
				while (!typeCursor.isAfterLast()) {
					BIProblemType problemType = new BIProblemType();
					problemType.initWithCursor(typeCursor);
					// Rows without a description are skipped; with a search term, only ids
					// gathered by the last search are kept.
					if(!PublicFunctions.isStringNullOrEmpty(problemType.getDescription())){
						boolean isAdded = PublicFunctions.isStringNullOrEmpty(searchTerm) ? true : selectedProblemTypeMap.containsKey(problemType.getProblemLibraryId());
						if (isAdded) {
							problemTypes.add(problemType);
						}
					}
					typeCursor.moveToNext();
				}
				typeCursor.close();
			} 
			// The rows are held in problemTypes and the return value is not read, so null is
			// returned.
			return null;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			
			// The dialog stays up while the follow-up load of the third list runs
			boolean isdialog=true;
			// After a click the first row is checked; otherwise the row matching secondparentId is
			// checked, falling back to the first row. The checked id becomes both parentId and
			// secondparentId for the chained load.
			if(isthree==false){
				sdatasource.clear();
				sdatasource.addAll(problemTypes);
				if(sdatasource.size()>0){
					if(isCheck==true){
						sdatasource.get(0).setCheck(true);
						parentId=sdatasource.get(0).getProblemLibraryId();
						secondparentId=parentId;
					}else{
						if(!PublicFunctions.isStringNullOrEmpty(secondparentId)){
							BIProblemType two=null;
							for(BIProblemType item:sdatasource){
								if(secondparentId.equals(item.getProblemLibraryId())) {
									two=item;
									break;
								}
							}
							if(two!=null){
								two.setCheck(true);
								parentId=two.getProblemLibraryId();
								secondparentId=parentId;
							}else{
								sdatasource.get(0).setCheck(true);
								parentId=sdatasource.get(0).getProblemLibraryId();
								secondparentId=parentId;
							}
						}else{
							sdatasource.get(0).setCheck(true);
							parentId=sdatasource.get(0).getProblemLibraryId();
							secondparentId=parentId;
						}
					}
				}
				mSecendAdapter.notifyDataSetChanged();
				// The chained run reads isthree only in its onPostExecute, and isthree is set to
				// true below before that can run on the main thread, so it fills the third list.
				new LoadProblemType().execute();
				
				isthree=true;
				isdialog=false;
			}else{
				tdatasource.clear();
				tdatasource.addAll(problemTypes);
				if(tdatasource.size()>0){
					tdatasource.get(0).setCheck(true);
				}
				mThreeAdapter.notifyDataSetChanged();
			}
			if(!isFinishing() && isdialog==true){
				PublicFunctions.dismissDialog(mProgressDialog);
			}
		}
	}
	
	/**
	 * Builds the third-level list by walking the tree from its roots, optionally limited to rows
	 * matching the search box, and rebuilds the multi-select id map. Results stay in task fields
	 * until onPostExecute publishes them to the activity.
	 */
	private class LoadRoomTypeTask extends AsyncTask<Void, Void, Void> {

		private String searchTerm;
		private List<BIProblemType> problemTypes = new ArrayList<BIProblemType>();
		private List<OptionItem> contents;
		private Map<String, String> selectedProblemTypeMapT = new HashMap<String, String>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchTerm = mEtSearch.getText().toString();
			// Unlike LoadProblemType this opens the dialog even when one is showing; the previous
			// dialog is handed to the helper.
			if (!isFinishing()) {
				mProgressDialog = PublicFunctions
						.showProgressDialog(
								mContext,
								"",
								getString(R.string.please_wait_for_a_sec),
								true, false, mProgressDialog);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			contents = new ArrayList<OptionItem>();
			ContentResolver cr = getContentResolver();
			// With a search term, rows whose fullDesc contains it are collected, with single
			// quotes doubled to stay inside the SQL literal; their ancestors are then added so
			// that LoadProblemType, which filters by this map, keeps the parents of matches.
			if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
				StringBuilder builder = new StringBuilder();
				builder.append("biProblemQuestionType");
				builder.append("= '1'");
				builder.append(" AND fullDesc LIKE '%" + searchTerm.replace("'", "''") + "%'");
				String where =builder.toString();
				Cursor typeCursor = null;
				typeCursor=getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, where, null, null);
				selectedProblemTypeMapT.clear();
				if (typeCursor != null) {
					typeCursor.moveToFirst();
					while (!typeCursor.isAfterLast()) {
						BIProblemType problemType = new BIProblemType();
						problemType.initWithCursor(typeCursor);
						selectedProblemTypeMapT.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
						typeCursor.moveToNext();
					}
					typeCursor.close();
				}
				// No match ends the task early; onPostExecute then clears the third list and the
				// search map.
				if (selectedProblemTypeMapT.isEmpty()) {
					return null;
				}
				getProblemTypesReturn(selectedProblemTypeMapT);
			}else {
				selectedProblemTypeMapT.clear();
			}
			List<String> ids = new ArrayList<String>();
			Cursor typeCursor = null;
			String where;
			int step = 0;
			// Walk down the three levels of the problem type tree; only the last level is listed
			while (step < 3) {
				step++;
				StringBuilder builder = new StringBuilder();
				// Level 1 is every row with an empty parentId or classLevel 1; levels 2 and 3 are
				// type-1 rows whose parent was found on the previous level.
				if(step==1){
					builder.append("parentId=''");
					builder.append(" OR ");
					builder.append("classLevel='1'");
					where = builder.toString();
				}else{
					builder.append("biProblemQuestionType");
					builder.append("= '1'");
					builder.append(" AND parentId IN (");
					builder.append(PublicFunctions.getDBFilterString(ids));
					builder.append(")");
					where = builder.toString();
				}
				// ids is cleared only after the where clause has been built from it, and is then
				// refilled with this level's ids.
				ids.clear();
				typeCursor = cr.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, where, null, "description");
				if (typeCursor != null) {
					// Moving to -1 lets moveToNext visit every row, including the first.
					typeCursor.moveToPosition(-1);
					while (typeCursor.moveToNext()) {
							BIProblemType problemType = new BIProblemType();
							problemType.initWithCursor(typeCursor);
							// Only third-level rows become list entries, filtered by the search
							// map when a term is set.
							if (step == 3) {
								boolean isAdded = PublicFunctions.isStringNullOrEmpty(searchTerm) ? true : selectedProblemTypeMapT.containsKey(problemType.getProblemLibraryId());
								if (isAdded) {
									OptionItem item = new OptionItem(problemType.getProblemLibraryId(), problemType.getDescription());
									contents.add(item);
									problemTypes.add(problemType);
								}
							} else {
								ids.add(problemType.getProblemLibraryId());
							}
					}
					typeCursor.close();
				}
				// An empty first or second level ends the walk, leaving the third list empty.
				if(step<3 && ids.size()==0){
					return null;
				}
				
			}
			// Rebuilds the id map from mSelectedTypes when it has entries; with an empty list the
			// map is left as it was.
			if(mSelectedTypes.size()>0){
				mSelectedTypeIdMap.clear();
				for (int i = 0; i < mSelectedTypes.size(); i++) {
					BIProblemType item = mSelectedTypes.get(i);
					mSelectedTypeIdMap.put(item.getProblemLibraryId(), item.getProblemLibraryId());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				PublicFunctions.dismissDialog(mProgressDialog);
			}
			// The activity's map is replaced only here on the main thread, so LoadProblemType
			// filters by the last finished search.
			selectedProblemTypeMap.clear();
			selectedProblemTypeMap.putAll(selectedProblemTypeMapT);
			tdatasource.clear();
			tdatasource.addAll(problemTypes);
			mThreeAdapter.notifyDataSetChanged();
		}
		
		// Adds all descendants of the given ids to the selected map
		private void getProblemTypes(Map<String, String> ids) {
			// Recursion continues while any child row has an isEnd other than "1", using all found
			// children as the next parents; it stops when a level has no rows or every row is
			// marked "1".
			String where = "parentId"
					+ " IN ("
					+ PublicFunctions.getDBFilterString(ids) + ")";
			Cursor typeCursor = null;
			Map<String, String> parentIds = new HashMap<String, String>();
			boolean hasEnd = false;
			typeCursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,
					where, null, null);
			if (typeCursor != null) {
				typeCursor.moveToFirst();
				while (!typeCursor.isAfterLast()) {
					BIProblemType problemType = new BIProblemType();
					problemType.initWithCursor(typeCursor);
					if (!"1".equals(problemType.getIsEnd())) {
						hasEnd = true;
					}
					parentIds.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
					if (!selectedProblemTypeMapT.containsKey(problemType.getProblemLibraryId())) {
						selectedProblemTypeMapT.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
					}
					typeCursor.moveToNext();
				}
				typeCursor.close();
			}
			if(hasEnd){
				getProblemTypes(parentIds);
			}
		}
		
		// Adds all ancestors of the given ids to the selected map
		private void getProblemTypesReturn(Map<String, String> ids) {
			// Each call looks up the given ids and collects their non-empty parent ids as the next
			// set. Example: a match C with parent B, whose parent A has an empty parentId, adds B,
			// then A, and stops on the third call because A has no parent.
			String where = "problemLibraryId"
					+ " IN ("
					+ PublicFunctions.getDBFilterString(ids) + ")";
			Cursor typeCursor = null;
			Map<String, String> parentIds = new HashMap<String, String>();
			typeCursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,
					where, null, null);
			if (typeCursor != null) {
				typeCursor.moveToFirst();
				while (!typeCursor.isAfterLast()) {
					BIProblemType problemType = new BIProblemType();
					problemType.initWithCursor(typeCursor);
					if (!PublicFunctions.isStringNullOrEmpty(problemType.getParentId())) {
						parentIds.put(problemType.getParentId(), problemType.getParentId());
						selectedProblemTypeMapT.put(problemType.getParentId(), problemType.getParentId());
					}
					typeCursor.moveToNext();
				}
				typeCursor.close();
			}
			if(parentIds.size()>0){
				getProblemTypesReturn(parentIds);
			}else{
				return;
			}
		}
	}

	
	/**
	 * Shared by both adapters; ContentAdapter leaves selectView unset and ProblemTypeAdapter
	 * leaves image unset.
	 */
	class ViewHolder {
		private TextView name;
		private ImageView image;
		private View selectView;
		private LinearLayout all;
	}
	
	/**
	 * Adapter for the second list (listType 1) and the third list (listType 2), reading the
	 * activity's sdatasource or tdatasource directly.
	 */
	private class ProblemTypeAdapter extends BaseAdapter {
		
		private Context mContext;
		private List<BIProblemType> mContents;
		private LayoutInflater inflater = null;
		private float textSize;
		int listType;
		
		public ProblemTypeAdapter(Context context, List<BIProblemType> contents,int listType) {
			mContext = context;
			mContents = contents;
			this.listType=listType;
			textSize = getResources().getDimension(R.dimen.homepage_small_textsize);
			if (inflater == null) {
				inflater = getLayoutInflater();
			}
		}

		@Override
		public int getCount() {
			return mContents !=null?mContents.size():0;
		}

		/**
		 * Returns the position, not the row; onItemClick indexes the backing lists itself.
		 */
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
			ViewHolder holder;
			View rowView = convertView;
			if (convertView == null) {
				holder = new ViewHolder();
				rowView = inflater.inflate(R.layout.text_and_image_inspect, null);
				ImageView imageview = (ImageView) rowView.findViewById(R.id.ivArrow);
				imageview.setVisibility(View.GONE);
				holder.all = (LinearLayout) rowView.findViewById(R.id.ll_all);
				holder.name = (TextView) rowView.findViewById(R.id.tvContent);
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				holder.selectView = rowView.findViewById(R.id.view_select);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				rowView = convertView;
			}
			
			BIProblemType data = mContents.get(position);
			holder.name.setText(data.getDescription());
			// The second list shows the checked row in color two and all others in color one.
			if(listType==1){
				if(data.isCheck()){
					holder.all.setBackgroundResource(R.color.two);
				}else{
					holder.all.setBackgroundResource(R.color.one);
				}
			}
			// The third list always uses a white background and shows the selection marker for ids
			// in mSelectedTypeIdMap.
			if(listType==2){
				holder.all.setBackgroundResource(R.color.white);
			}
			if (listType == 2) {
				if (mSelectedTypeIdMap.containsKey(data.getProblemLibraryId())) {
					holder.selectView.setVisibility(View.VISIBLE);
				} else {
					holder.selectView.setVisibility(View.GONE);
				}
			} else {
				holder.selectView.setVisibility(View.GONE);
			}
			return rowView;
		}
	}

	/**
	 * Adapter for the first list of room parts; the checked part gets color one and the rest
	 * white.
	 */
	private class ContentAdapter extends BaseAdapter {

		private Context mContext;
		private List<OptionItem> mContents;
		private float textSize;
		
		public ContentAdapter(Context context, List<OptionItem> contents) {
			mContext = context;
			mContents = contents;
			textSize = getResources().getDimension(R.dimen.homepage_small_textsize);
		}

		@Override
		public int getCount() {
			return mContents.size();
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
			ViewHolder holder;
			View rowView = convertView;
			if (convertView == null) {
				holder = new ViewHolder();
				rowView = LayoutInflater.from(mContext).inflate(R.layout.text_and_image_inspect, null);
				holder.name = (TextView) rowView.findViewById(R.id.tvContent);
				holder.all = (LinearLayout) rowView.findViewById(R.id.ll_all);
				holder.image = (ImageView) rowView.findViewById(R.id.ivArrow);
				holder.image.setVisibility(View.GONE);
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				rowView = convertView;
			}
			OptionItem data = mContents.get(position);
			holder.name.setText(data.getName());
			if(data.isCheck()){
				holder.all.setBackgroundResource(R.color.one);
			}else{
				holder.all.setBackgroundResource(R.color.white);
			}
			return rowView;
		}

	}

}
