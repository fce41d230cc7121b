/*
 * Lists device models from the content provider, optionally filtered by the brand id passed in the
 * intent, and returns the chosen model to the caller. LoadModelTask runs the query in the
 * background and refills modelList, which ModelAdapter draws, tagging each row with its
 * QPIDeviceModel so a click can return it under DEVICE_MODEL with RESULT_OK. When the caller sets
 * SHOULD_ADD_NEW_MODEL, the right button opens AssertNewItemActivity and the name typed there
 * comes back as a new model with only its name set. Back returns RESULT_CANCELED.
 */
package com.talvifen.equipment.record.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.record.asserts.ui.AssertNewItemActivity;
import com.talvifen.model.QPIDeviceModel;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

public class QPIModelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String DEVICE_MODEL = "device_model";
	
	public static final String SHOULD_ADD_NEW_MODEL = "SHOULD_ADD_NEW_MODEL";
	
	private static final int REQUEST_NEW_MODEL = 0x0110;
	
	/**
	 * Read from the device_brand extra; when null or empty, models of every brand are loaded.
	 */
	private String brandId = null;
	
	private ListView listView = null;
	private BaseAdapter adapter = null;
	
	private ArrayList<QPIDeviceModel> modelList = null;
	
	/**
	 * Decides whether the add button is shown; it stays false when the extra is absent.
	 */
	private boolean shouldAddNewModel = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		if(null != intent){
			brandId = intent.getStringExtra("device_brand");
			shouldAddNewModel = intent.getBooleanExtra(SHOULD_ADD_NEW_MODEL, false);
		}
		setupViews();
		new LoadModelTask().execute();
	}
	
	private void setupViews(){
		TextView tv = (TextView)findViewById(R.id.tvTitle);
		tv.setText(R.string.device_model);
		Button btnRight = (Button)findViewById(R.id.btnRight);
		if(!shouldAddNewModel){
			btnRight.setVisibility(View.GONE);
		}else{
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(R.string.add);
		}
		listView = (ListView)findViewById(R.id.listView);
		adapter = new ModelAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onBtnBackClicked(View btnBack) {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	public void onBtnRightClicked(View btnRight) {
		Intent intent = new Intent(this, AssertNewItemActivity.class);
		intent.putExtra("TV_TEXT", R.string.device_model);
		// The name entered there comes back under RESULT_VALUE and is handled in onActivityResult.
		startActivityForResult(intent, REQUEST_NEW_MODEL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK == resultCode){
			if(REQUEST_NEW_MODEL == requestCode){
				Intent intent = new Intent();
				// The new model has only the entered name and no id; this screen hands it straight
				// to its caller and does not insert it into the provider.
				QPIDeviceModel deviceModel = new QPIDeviceModel();
				String modelName = data.getStringExtra("RESULT_VALUE");
				deviceModel.setModelName(modelName);
				intent.putExtra(DEVICE_MODEL, deviceModel);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is the QPIDeviceModel set in ModelAdapter.getView, so the click returns that
		// same object.
		QPIDeviceModel model = (QPIDeviceModel)view.getTag();
		Intent intent = new Intent();
		intent.putExtra(DEVICE_MODEL, model);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class LoadModelTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			// A filter is built only for a non-empty brandId; otherwise selection and arguments
			// stay null and every model row is queried.
			String selection = null, selectionArgs[] = null;
			if(!PublicFunctions.isStringNullOrEmpty(brandId)){
				selection = "brandId=?";
				selectionArgs = new String[]{brandId};
			}
			return getContentResolver().query(QPIPhoneProvider.DEVICE_MODEL_URI, new String[]{"deviceModelId", "deviceModelName"}, selection, selectionArgs, null);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			if (modelList == null) {
				modelList = new ArrayList<QPIDeviceModel>();
			} else {
				modelList.removeAll(modelList);
			}
			// A null cursor still leaves the list emptied and notifies the adapter, so rows from
			// an earlier load are cleared.
			if(null!=result){
				result.moveToFirst();
				while (!result.isAfterLast()) {
					QPIDeviceModel model = new QPIDeviceModel();
					model.setModelId(result
							.getString(result
									.getColumnIndex("deviceModelId")));
					model.setModelName((result.getString(result
							.getColumnIndex("deviceModelName"))));
					modelList.add(model);
					result.moveToNext();
				}
				result.close();
			}
			adapter.notifyDataSetChanged();
		}

	}

	private class ModelAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		@Override
		public int getCount() {
			if (null != modelList) {
				return modelList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (null != modelList) {
				return modelList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (null == view) {
				if (null == inflater) {
					inflater = getLayoutInflater();
				}
				view = inflater.inflate(R.layout.single_text_content_list_list_item, null);
			}
			QPIDeviceModel model = modelList.get(position);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText(model.getModelName());
			// onItemClick reads this tag back to return the row's model.
			view.setTag(model);
			return view;
		}

	}

}
