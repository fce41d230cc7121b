/*
 * Shows a two-row filter screen: row 0 holds the task filter value and row 1 the device filter
 * value, both passed in by the caller. Tapping a row opens EquipmentFormListSelectSunActivity for
 * that filter. onActivityResult then writes the picked value into both the field and the row list.
 * The right text button returns both current values to the caller with RESULT_OK. Every path keeps
 * the task value at index 0 and the device value at index 1, and onItemClick and onActivityResult
 * both rely on that.
 */
package com.talvifen.equipment.ui;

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

public class EquipmentFormListSelectParentActivity extends BaseFlingActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView = null;
	private BaseAdapter adapter = null;
	private TextView tvTitle = null;

	/**
	 * Display rows, kept in step with taskFlag (index 0) and deviceFlag (index 1).
	 */
	private List<String> list = null;
	/**
	 * Device names from the caller, passed on unchanged to the child screen when the device row is
	 * tapped.
	 */
	private ArrayList<String> deviceNameList = null;
	
	
	private Button btnTextRight = null;
	
	private String taskFlag = null;
	private String deviceFlag = null;

	/**
	 * The two request codes tell onActivityResult which row launched the child screen.
	 */
	private final static int TASKREQUESTCODE = 1001;
	private final static int EQUIPREQUESTCODE = 1002;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		Intent i = getIntent();
		deviceNameList = i.getStringArrayListExtra("devicenamelist");
		taskFlag = i.getStringExtra("taskflag");
		deviceFlag = i.getStringExtra("deviceflag");
		// Builds the rows from the values just read, so the list is filled before init attaches
		// the adapter.
		refreshData();
		
		init();

		// tvTitle is only assigned inside init, so this line must come after it.
		tvTitle.setText(R.string.filter);

	}

	private void init() {

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ImageView ivImage = (ImageView) findViewById(R.id.titleImage);
		ivImage.setBackgroundResource(R.drawable.filter_image_up);
		ivImage.setVisibility(View.VISIBLE);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
		
		btnTextRight = (Button)findViewById(R.id.btnTextRight);
		btnTextRight.setVisibility(View.VISIBLE);
		btnTextRight.setText(R.string.store_submit);

		adapter = new ParentAreaAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(R.color.darker_gray));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		
		btnTextRight.setOnClickListener(this);

	}


	private void refreshData() {
		list = new ArrayList<String>();
		list.add(taskFlag);
		list.add(deviceFlag);
	}


	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume and only changes the list, so this redraws the
		// rows with the value picked in the child screen.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, EquipmentFormListSelectSunActivity.class);
		// Position 0 is the task row and any other position is treated as the device row; the
		// "type" extra tells the child screen which list to show.
		if(position == 0){
			intent.putExtra("type", "0");
			intent.putExtra("taskflag", taskFlag);
			startActivityForResult(intent, TASKREQUESTCODE);
		} else{
			intent.putExtra("type", "1");
			intent.putExtra("deviceflag", deviceFlag);
			intent.putStringArrayListExtra("devicelist", deviceNameList);
			startActivityForResult(intent, EQUIPREQUESTCODE);
		}
		
	}
	@Override
	public void onClick(View v) {
		if(btnTextRight == v){
			Intent intent = new Intent();
			// Returns the values as they stand, whether or not the user changed either one.
			intent.putExtra("retaskflag", taskFlag);
			intent.putExtra("redeviceflag", deviceFlag);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}

	private class ParentAreaAdapter extends BaseAdapter {

		private Context context;

		public ParentAreaAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			// A null list yields zero rows instead of an exception.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {

			// getItem returns the position, not the row text; callers index list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// Recycled rows reuse their holder, so inflating and the colour setup happen only once
			// per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				view = layoutInflater.inflate(R.layout.text_and_image, null);
				holder.name = (TextView) view.findViewById(R.id.tvContent);
				holder.name.setTextColor(getResources().getColor(R.color.black));
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			String tv = list.get(position);

			holder.name.setText(tv);
			
			return view;
		}

	}
	
	 class ViewHolder {
		private TextView name;
	}
	 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK == resultCode){
			if(data == null){
				return;
			}
			if(TASKREQUESTCODE == requestCode){
				taskFlag = data.getStringExtra("returnvalue");
				// Removing and re-adding at the same index replaces the row in place: with rows
				// [A, B] and a new task value C, the list goes [B], then [C, B].
				list.remove(0);
				list.add(0, taskFlag);
			} else{
				deviceFlag = data.getStringExtra("returnvalue");
				list.remove(1);
				list.add(1, deviceFlag);
			}
			
		}
		
	}

}
