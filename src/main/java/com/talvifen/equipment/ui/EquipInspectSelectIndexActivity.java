/*
 * Runs a two-row filter screen: row 0 shows the chosen equipment grade and row 1 the chosen
 * address level. onCreate reads the incoming extras, refreshData turns them into row labels, and
 * init wires the list to an adapter that reads the shared list field. Tapping a row opens a
 * sub-filter for a result. onActivityResult then updates the shared selection fields
 * (mEquipmentTwo, build, type, compoundList) and rewrites that row's label. The submit button
 * sends those same fields back to the caller.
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
import com.talvifen.model.EquipmentInfor;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.QPIBuilding;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EquipInspectSelectIndexActivity extends BaseFlingActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	

	private ListView listView = null;
	private BaseAdapter adapter = null;
	private TextView tvTitle = null;
	private List<String> list = null;
	private Button btnTextRight = null;
	private String pointId = null;
	private final static int GRADEREQUESTCODE = 10001;//设备分级筛选对应的请求码
	private final static int ADDREQUESTCODE = 10002;//设备地址筛选对应的请求码
	private ArrayList<QPIBuilding> compoundList;
	private QPIBuilding build = null;
	/**
	 * Address level as a numeric string. Integer.parseInt turns it into the values 0 to 5 that
	 * both switches use, and a non-numeric value throws NumberFormatException.
	 */
	private String type =null;
	
	/**
	 * The equipment chosen in the grade filter; when its device name is not empty, that name is
	 * the label of row 0.
	 */
	private EquipmentInfor mEquipmentTwo = null  ;
	/**
	 * Passed on untouched as "buildlist" to the compound filter when type is empty or 0.
	 */
	private List<EquipmentRecord> recordList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent intent = getIntent();
		type = intent.getStringExtra("sectype");
		recordList = (List<EquipmentRecord>) intent.getSerializableExtra("recordlist");

		compoundList = (ArrayList<QPIBuilding>) intent
				.getSerializableExtra("compoundlist");
		build = (QPIBuilding) intent.getSerializableExtra("build");
		mEquipmentTwo = (EquipmentInfor) intent.getSerializableExtra("equipmentinfor");
		pointId = intent.getStringExtra("mPointId");
		// refreshData and init must both run before setText, because init is what assigns tvTitle.
		refreshData();
		init();
		tvTitle.setText(R.string.filter);
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ImageView titleImage = (ImageView) findViewById(R.id.titleImage);
		titleImage.setBackgroundResource(R.drawable.filter_image_up);
		titleImage.setVisibility(View.VISIBLE);
		Button button = (Button) findViewById(R.id.btnRight);
		button.setVisibility(View.INVISIBLE);
		btnTextRight = (Button) findViewById(R.id.btnTextRight);
		btnTextRight.setVisibility(View.VISIBLE);
		btnTextRight.setText(R.string.store_submit);
		btnTextRight.setOnClickListener(this);
		adapter = new ParentAreaAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(R.color.darker_gray));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 构建列表数据：第0项为设备分级，第1项为设备地址
	 */
	private void refreshData() {
		// A fresh list is built on each call. Row 0 is added in every branch; row 1 is added only
		// when type is empty or parses to 0 through 5.
		list = new ArrayList<String>();
		if (null != mEquipmentTwo) {
			String name = mEquipmentTwo.getDeviceName();
			if (!PublicFunctions.isStringNullOrEmpty(name)) {
				list.add(name);
			}else {
				list.add(getResources().getString(R.string.inspect_device_grade));
			}
		}else {
			list.add(getResources().getString(R.string.inspect_device_grade));
		}
		
		if (!PublicFunctions.isStringNullOrEmpty(type)) {
			// When build is not null, an empty name at each level falls back to the text of the
			// next level down: compound to street, street to block, block to unit, unit to floor.
			// For example, type "3" with block name "B2" gives [grade label, "B2"], and with an
			// empty block name it gives [grade label, unit text]. A null build shows the
			// all-address text.
			switch (Integer.parseInt(type)) {
			case 0:
				list.add(getResources().getString(R.string.equip_all_addr_text));
				break;
			case 1:
				if (null != build) {
					String buildername = build.getCompoundName();
					if (!PublicFunctions.isStringNullOrEmpty(buildername)) {
						list.add(buildername);
					}else {
						list.add(getResources().getString(R.string.equip_all_street_text));
					}
				}else {
					list.add(getResources().getString(R.string.equip_all_addr_text));
				}
				break;
			case 2:
				if (null != build) {
					String streetname = build.getStreetName();
					if (!PublicFunctions.isStringNullOrEmpty(streetname)) {
						list.add(streetname);
					}else {
						list.add(getResources().getString(R.string.equip_all_block_text));
					}
				}else {
					list.add(getResources().getString(R.string.equip_all_addr_text));
				}
				break;
			case 3:
				if (null != build) {
					String blockname = build.getBlockName();
					if (!PublicFunctions.isStringNullOrEmpty(blockname)) {
						list.add(blockname);
					}else {
						list.add(getResources().getString(R.string.equip_all_unit_text));
					}
				}else {
					list.add(getResources().getString(R.string.equip_all_addr_text));
				}
				break;
			case 4:
				if (null != build) {
				String unitname = build.getUnitName();
				if (!PublicFunctions.isStringNullOrEmpty(unitname)) {
					list.add(unitname);
				}else {
					list.add(getResources().getString(R.string.equip_all_floor_text));
				}
			}else {
				list.add(getResources().getString(R.string.equip_all_addr_text));
			}
				break;
			case 5:
				if (null != build) {
					String floor = build.getFloorName();
					if (!PublicFunctions.isStringNullOrEmpty(floor)) {
						list.add(floor);
					}else {
						list.add(getResources().getString(R.string.equip_noname_floor_text));
					}
				}else {
					list.add(getResources().getString(R.string.equip_all_addr_text));
				}
				break;
			default:
				break;
			}
		}else {
			list.add(getResources().getString(R.string.inspect_device_addr));
		}
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When a sub-filter returns, onActivityResult runs before onResume, so this redraws the
		// rows with the labels it just changed.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Caches the row's TextView so recycled rows skip findViewById.
	 */
	class ViewHolder {

		private TextView name;
	}

	private class ParentAreaAdapter extends BaseAdapter {
		private Context context;

		public ParentAreaAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list shows an empty list instead of throwing.
			return null == list ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the label; onItemClick also works only from the
			// position.
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and styled only when no recycled view is given, so the black text
			// color is set once per view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.text_and_image, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.name.setTextColor(getResources().getColor(R.color.black));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String name = list.get(position);
			holder.name.setText(name);
			return convertView;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();		
		// Row 0 opens the grade filter with the point id, and its result comes back under
		// GRADEREQUESTCODE. Any other row opens an address filter under ADDREQUESTCODE, and the
		// early return keeps a second activity from starting.
		if (position == 0) {
			intent.setClass(this, EquipFilterOneActivity.class);
			intent.putExtra("mPointId", pointId);
		} else {
			if (PublicFunctions.isStringNullOrEmpty(type)) {
				intent.setClass(this, EquipCompoundFilterActivity.class);
				intent.putExtra("buildlist", (Serializable)recordList);
			}else {
				// Each level sends the current build under a key named for the target screen,
				// together with sectype and compoundList. Levels 4 and 5 both open the floor
				// filter and differ only in the sectype they send.
				switch (Integer.parseInt(type)) {
				case 0:
					intent.setClass(this, EquipCompoundFilterActivity.class);
					intent.putExtra("buildlist", (Serializable)recordList);
					break;
				case 1:
					intent.setClass(this, EquipStreetFilterActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("street", build);
					bundle1.putString("sectype", "1");
					bundle1.putSerializable("compoundlist", compoundList);
					intent.putExtras(bundle1);
					break;
				case 2:
					intent.setClass(this, EquipBuildingFilterActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putSerializable("building", build);
					bundle2.putString("sectype", "2");
					bundle2.putSerializable("compoundlist", compoundList);
					intent.putExtras(bundle2);
					break;
				case 3:
					intent.setClass(this, EquipUnitFilterActivity.class);
					Bundle bundle3 = new Bundle();
					bundle3.putSerializable("unit", build);
					bundle3.putString("sectype", "3");
					bundle3.putSerializable("compoundlist", compoundList);
					intent.putExtras(bundle3);
					break;
				case 4:
					intent.setClass(this, EquipFloorFilterActivity.class);
					Bundle bundle4 = new Bundle();
					bundle4.putSerializable("floor", build);
					bundle4.putSerializable("compoundlist", compoundList);
					bundle4.putString("sectype", "4");
					intent.putExtras(bundle4);
					break;
				case 5:
					intent.setClass(this, EquipFloorFilterActivity.class);
					Bundle bundle5 = new Bundle();
					bundle5.putSerializable("floor", build);
					bundle5.putSerializable("compoundlist", compoundList);
					bundle5.putString("sectype", "5");
					intent.putExtras(bundle5);
					break;
				default:
					break;
				}
			}
			
			startActivityForResult(intent, ADDREQUESTCODE);
			return;
		}
		startActivityForResult(intent, GRADEREQUESTCODE);
	}

	@Override
	public void onClick(View v) {
		// Returns the four current selections under the keys mEquipmentInfor, compoundlist, type
		// and build, then closes the screen.
		if (btnTextRight == v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("mEquipmentInfor", mEquipmentTwo);
			bundle.putSerializable("compoundlist", compoundList);
			bundle.putString("type", type);
			bundle.putSerializable("build", build);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or otherwise non-OK result leaves every selection and label as it was.
		if(RESULT_OK == resultCode){
			if (null == data) {
				return;
			}
			// Any request code other than GRADEREQUESTCODE is handled as an address result.
			if (GRADEREQUESTCODE == requestCode) {
				//get the selected grade equipment
				mEquipmentTwo = (EquipmentInfor) data.getSerializableExtra("mEquipmentInfor");
				
				// Only a non-empty name replaces row 0, by a remove and insert at index 0. With an
				// empty name, mEquipmentTwo is still replaced, but the old label stays.
				String name = mEquipmentTwo.getDeviceName();
				if (!PublicFunctions.isStringNullOrEmpty(name)) {
					list.remove(0);
					list.add(0, name);
				}
			}else {
				//get selected address
				build = (QPIBuilding) data.getSerializableExtra("build");
				type = data.getStringExtra("type");
				// Once compoundList is set, later results do not replace it; only the first
				// returned list is adopted.
				if (null == compoundList) {
					compoundList = (ArrayList<QPIBuilding>) data.getSerializableExtra("compoundlist");
				}
				// Follows the same fallback pattern as refreshData, but here a null build or an
				// empty type leaves row 1 unchanged instead of showing the all-address text.
				if (!PublicFunctions.isStringNullOrEmpty(type)) {
					switch (Integer.parseInt(type)) {
					case 0:
						list.remove(1);
						list.add(1, getResources().getString(R.string.equip_all_addr_text));
						break;
					case 1:
						if (null != build) {
							String name = build.getCompoundName();
							if (!PublicFunctions.isStringNullOrEmpty(name)) {
								list.remove(1);
								list.add(1, name);
							}else {
								list.remove(1);
								list.add(1, getResources().getString(R.string.equip_all_street_text));
							}
						}
						break;
					case 2:
						if (null != build) {
							String name = build.getStreetName();
							if (!PublicFunctions.isStringNullOrEmpty(name)) {
								list.remove(1);
								list.add(1, name);
							}else {
								list.remove(1);
								list.add(1, getResources().getString(R.string.equip_all_block_text));
							}
						}
						break;
					case 3:
						if (null != build) {
							String name = build.getBlockName();
							if (!PublicFunctions.isStringNullOrEmpty(name)) {
								list.remove(1);
								list.add(1, name);
							}else {
								list.remove(1);
								list.add(1, getResources().getString(R.string.equip_all_unit_text));
							}
						}
						break;
					case 4:
						if (null != build) {
							String name = build.getUnitName();
							if (!PublicFunctions.isStringNullOrEmpty(name)) {
								list.remove(1);
								list.add(1, name);
							}else {
								list.remove(1);
								list.add(1, getResources().getString(R.string.equip_all_floor_text));
							}
						}
						break;
					case 5:
						if (null != build) {
							String name = build.getFloorName();
							// At floor level an empty name shows the unnamed-floor text.
							if (!PublicFunctions.isStringNullOrEmpty(name)) {
								list.remove(1);
								list.add(1, name);
							}else {
								list.remove(1);
								list.add(1, getResources().getString(R.string.equip_noname_floor_text));
							}
						}
						break;
					default:
						break;
					}
				}
				
			}
		}
	}
}
