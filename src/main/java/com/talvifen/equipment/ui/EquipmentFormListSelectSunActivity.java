/*
 * Lists the choices for one filter, marks the current one, and returns the tapped entry. The
 * "type" extra picks the mode. With "0" it shows two fixed task-state strings and marks the one
 * equal to the passed taskflag. With any other value it shows the caller's device list and marks
 * the entry equal to deviceflag. Tapping a row returns its text under "returnvalue" with RESULT_OK
 * and closes the screen.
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

public class EquipmentFormListSelectSunActivity extends BaseFlingActivity
		implements AdapterView.OnItemClickListener {

	private ListView listView = null;
	private BaseAdapter adapter = null;
	private TextView tvTitle = null;

	/**
	 * Row texts; in device mode this is the list object taken straight from the intent.
	 */
	private List<String> list = null;

	private String type = null;
	private String taskFlag = null;
	private String deviceFlag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		Intent i = getIntent();
		type = i.getStringExtra("type");
		// Calling equals on the literal keeps a missing "type" extra from throwing; it falls
		// through to device mode.
		if ("0".equals(type)) {
			taskFlag = i.getStringExtra("taskflag");
			list = new ArrayList<String>();
			list.add(getString(R.string.equip_deal_task));
			list.add(getString(R.string.equip_dealed_task));
		} else {
			// If the extra is absent this is null, and getCount then reports zero rows.
			list = i.getStringArrayListExtra("devicelist");
			deviceFlag = i.getStringExtra("deviceflag");
		}

		init();

	}

	private void init() {

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		tvTitle.setText(R.string.filter);

		ImageView ivImage = (ImageView) findViewById(R.id.titleImage);
		ivImage.setBackgroundResource(R.drawable.filter_image_up);
		ivImage.setVisibility(View.VISIBLE);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
		
		adapter = new ParentAreaAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(R.color.darker_gray));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returns the row's display text itself, so the caller stores the label string as its new
		// filter value.
		String value = list.get(position);
		Intent intent = new Intent();
		intent.putExtra("returnvalue", value);
		setResult(RESULT_OK, intent);
		finish();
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
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				// This row layout adds the selection mark that the plain parent list lacks.
				view = layoutInflater.inflate(R.layout.follow_item, null);
				holder.name = (TextView) view.findViewById(R.id.tvContent);
				holder.name.setTextColor(getResources().getColor(R.color.black));
				holder.image = (ImageView) view.findViewById(R.id.ivSelected);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			String tv = list.get(position);
			holder.name.setText(tv);

			// The mode decides which flag each row is compared with, and only rows whose text
			// equals it show the mark. Both branches set visibility because a recycled row keeps
			// its previous state. If taskFlag equals the second task string, only row 1 is marked.
			if ("0".equals(type)) {
				if (taskFlag.equals(tv)) {
					holder.image.setVisibility(View.VISIBLE);
				} else {
					holder.image.setVisibility(View.GONE);
				}
			} else {

				if (deviceFlag.equals(tv)) {
					holder.image.setVisibility(View.VISIBLE);
				} else {
					holder.image.setVisibility(View.GONE);
				}
			}

			return view;
		}

	}

	class ViewHolder {
		private TextView name;
		private ImageView image;
	}

}
