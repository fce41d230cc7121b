/*
 * Records the completion of an equipment patrol and stores it in the local provider with an
 * unsynced status. The activity reads photo paths, a project id, a check id, a routing string and
 * a list of equipment records from the launching intent, then shows each photo as a clickable
 * attachment. On submit, it validates each record's extended form definition in checkData and
 * checkTextNum, writes each record that passes through submitRecord, then inserts one route entry
 * and links every attachment to it. The field isExcept carries the abnormal-value flag from
 * validation to the insert of the same record, so those two calls must stay paired and in that
 * order.
 */
package com.talvifen.equipment.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.DataHolder;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentFinishedSubmitActivity extends BaseFlingActivity
		implements View.OnClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener {
	private LinearLayout mAttachmentLayout;
	private View mAttachmentLayoutParent;
	private LayoutInflater mInflater;

	private ArrayList<String> mPhotos;
	private ArrayList<String> mAttachments;
	private ProgressDialog mProgressDialog;

	private TextView submit = null;
	private TextView tvtitle = null;
	private String projectID = null;
	private String checkId = null;
	private String param = null;
	private List<EquipmentRecord> list = null;
	private boolean isExcept = false;
	/**
	 * Full date-time format used to parse a record's time window, to stamp submit times and to
	 * parse the computed next time, so all of those strings must follow "yyyy-MM-dd HH:mm:ss".
	 */
	DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Click handler shared by every attachment view; it reads the DataHolder that
	 * setupAttachmentLayout stored as the view's tag.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views without a tag are ignored, so only views built by setupAttachmentLayout react
			// to clicks.
			final DataHolder data = (DataHolder) v.getTag();
			if (data != null) {
				// 277: 在线附件，需要先下载
				if (data.pathType != 277) {
					// The dialog is passed into doOpenFile, which is left to close it once the
					// local file is opened.
					mProgressDialog = PublicFunctions.showProgressDialog(EquipmentFinishedSubmitActivity.this, -1,
							R.string.please_wait_for_a_sec, true, false, mProgressDialog);
					PublicFunctions.doOpenFile(data.mediaFile.getPath(), EquipmentFinishedSubmitActivity.this,
							mProgressDialog);
				} else if (data.pathType == 277) {
					mProgressDialog = PublicFunctions.showProgressDialog(EquipmentFinishedSubmitActivity.this, -1,
							R.string.download_in_progress, true, false, mProgressDialog);
					DowloadListener listener = new DowloadListener() {
						@Override
						public void onDownloadComplete() {
							mProgressDialog.dismiss();
						}
					};
					// Download by the holder's fileId; the dialog closes only through
					// onDownloadComplete, so the listener must be set before execute runs.
					DownloadFileByUUID download = new DownloadFileByUUID((EquipmentFinishedSubmitActivity.this));
					download.setListener(listener);
					download.execute(data.fileId);
				}
			}
		}
	};
	/**
	 * Date-only format; submitRecord joins its output with a record's start or end time to build
	 * today's window bounds.
	 */
	DateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_finished_submit_layout);
		Intent intent = getIntent();
		// Any of these extras may be missing; a null photo list just means no attachments, and a
		// null record list makes submit report failure.
		mPhotos = intent.getStringArrayListExtra("PHOTOS_KEY");
		projectID = intent.getStringExtra("projectid");
		checkId = intent.getStringExtra("checkid");
		param = intent.getStringExtra("param");
		list = (List<EquipmentRecord>) intent.getSerializableExtra("list");
		// initView must run before the photo loop because it creates mAttachments and finds the
		// layouts that setupAttachmentLayout fills.
		initView();
		if (mPhotos != null) {
			for (String path : mPhotos) {
				File newFile = new File(path);
				if (newFile != null) {
					if (newFile.exists()) {
						// The inflater is fetched lazily here, and setupAttachmentLayout depends
						// on it, so attachments must only be added through this loop or after the
						// inflater is set.
						if (mInflater == null) {
							mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						}
						// The stored path is the one returned by getImageFromPhotograph, not the
						// original intent path, so submit saves that returned file.
						newFile = PublicFunctions.getImageFromPhotograph(path);
						mAttachments.add(newFile.getPath());
						setupAttachmentLayout(newFile);
					}
				}
			}
		}
		// With no stored attachment the whole attachment area is hidden; setupAttachmentLayout
		// shows it again when a view is added.
		if(mAttachments.size() == 0){
			this.mAttachmentLayoutParent.setVisibility(View.GONE);	
		}
	
	}

	private void initView() {
		tvtitle = (TextView) findViewById(R.id.tvTitle);
		mAttachments = new ArrayList<String>();
		mAttachmentLayoutParent = findViewById(R.id.attachmentLayoutParent);
		mAttachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
		if (tvtitle != null) {
			tvtitle.setText(R.string.finish_submit);
		}
		submit = (TextView) findViewById(R.id.finishsubmit);
		submit.setOnClickListener(this);
	}

	@Override
	public void handleMessage(int what, String msg, Object dataReturned) {

	}

	/**
	 * Builds one attachment view by media type and records the file in a DataHolder tag for the
	 * click listener.
	 */
	private void setupAttachmentLayout(File file) {
		View view = null;
		DataHolder dataHolder = new DataHolder();
		// The type comes from the path alone; a path that yields none of "1", "2" or "3" gets no
		// view, yet onCreate has already added it to mAttachments.
		String attachmentType = PublicFunctions.parseTypeByPath(file.getPath());
		// 1:图片；2：视频；3：音频
		if ("1".equals(attachmentType)) {
			// Photos whose path contains "self_modified_" use a separate layout; submit checks the
			// same marker to set doModified.
			if (file.getPath().contains("self_modified_")) {
				view = mInflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
			} else {
				view = mInflater.inflate(R.layout.image_attach_button, null);
			}
			dataHolder.type = DataHolder.IMAGE_TYPE;
		} else if ("2".equals(attachmentType)) {
			view = mInflater.inflate(R.layout.video_attach_button, null);
			dataHolder.type = DataHolder.VEDIO_TYPE;
		} else if ("3".equals(attachmentType)) {
			view = mInflater.inflate(R.layout.audio_attach_button, null);
			dataHolder.type = DataHolder.AUDIO_TYPE;
		}
		if (view != null && file != null) {
			dataHolder.mediaFile = file;
			if (mAttachmentLayoutParent.getVisibility() == View.GONE) {
				mAttachmentLayoutParent.setVisibility(View.VISIBLE);
			}
			mAttachmentLayout.addView(view);
			// Tagging the view is what makes the shared listener work, since it reads its data
			// only from the tag.
			view.setTag(dataHolder);
			view.setClickable(true);
			view.setOnClickListener(listener);
		}
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Submit validates each record, inserts the ones that pass, then writes one route entry plus
	 * attachment rows, and always closes the activity.
	 */
	@Override
	public void onClick(View view) {
		if (submit == view) {
			// 保存附件
			int notChecked = 0;
			// notChecked counts records whose validation returned null or an empty string; such
			// records are not inserted.
			if (list != null && list.size() > 0) {
				for (EquipmentRecord record : list) {
					// Each record is judged against the moment its loop pass starts, so the window
					// check uses the current device time.
					Date day = new Date();
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					// Interval type "2" records are handled only inside today's window; for
					// example, at 10:30 with start "08:00:00" and end "12:00:00" the record is
					// validated, while at 13:00 it is neither inserted nor added to notChecked.
					if ("2".equals(record.getIntervalType())) {
						String startTime = df.format(day) + " " + record.getStartTime();
						String endTime = df.format(day) + " " + record.getEndTime();
						try {
							Date beginTime = sdf.parse(startTime);
							Date finishTime = sdf.parse(endTime);
							if (day.getTime() >= beginTime.getTime() && day.getTime() <= finishTime.getTime()) {
								// 判断每一条记录
								String extendedCol = record.getExtendedCol();
								// checkData also resets and may set isExcept, so submitRecord must
								// be called right after it for the same record.
								String result = checkData(extendedCol);
								if (PublicFunctions.isStringNullOrEmpty(result)) {
									notChecked++;
								} else if ("noDeviceInfor".equals(result)) {
									// "noDeviceInfor" means the form parsed but produced no
									// values, so the record is inserted without an extendedResult.
									submitRecord(record, null);
								} else {
									submitRecord(record, result);
								}

							}
						} catch (ParseException e) {
							// A start or end time that does not fit "HH:mm:ss" fails the parse and
							// the record is skipped without being counted.
							e.printStackTrace();
						}

					} else {
						// 判断每一条记录
						String extendedCol = record.getExtendedCol();
						String result = checkData(extendedCol);
						if (PublicFunctions.isStringNullOrEmpty(result)) {
							notChecked++;
						} else if ("noDeviceInfor".equals(result)) {
							submitRecord(record, null);
						} else {
							submitRecord(record, result);
						}
					}

				}
			}
			// Fails when there is no record list or when every record failed validation; in that
			// case no route entry or attachment row is written.
			if (list == null || notChecked == list.size()) {
				Toast.makeText(this, getResources().getString(R.string.submit_failed_text), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			ContentValues values = new ContentValues();
			// This id is shared by the route row and every attachment row, through
			// serverTaskDetailId, which ties them together.
			String routePatrolId = PublicFunctions.getRandomUUID();
			values.put("projectId", projectID);
			values.put("userId", QPIApplication.getString("userId", ""));
			Date now = new Date();
			String yyyyMMddHHmmss = sdf.format(now);
			values.put("submitTime", yyyyMMddHHmmss);
			values.put("patrolRouteId", routePatrolId);
			// The routing string chooses which column holds checkId; the checks run in this order,
			// so a string containing both "@05" and "@01" takes the first branch.
			if (param.contains("@05")) {
				values.put("guardTourThemeId", checkId);
			} else if (param.contains("@01")) {
				values.put("checkPointId", checkId);
			} else if (param.contains("@06")) {
				values.put("devicePatrolId", checkId);
			} else {
				values.put("deviceId", checkId);
			}
			// 是否同步至远端
			values.put("isSyncStatus", "0");
			getContentResolver().insert(QPIPhoneProvider.EQUIP_ROUTE_INFOR_URI, values);
			// 保存图片附件
			if (mAttachments != null && mAttachments.size() > 0) {
				String filePath;
				String consumerId;
				for (int i = 0; i < mAttachments.size(); i++) {
					filePath = mAttachments.get(i);
					// The media type is taken from the path again; attachments whose type comes
					// back empty are not stored.
					consumerId = PublicFunctions.parseTypeByPath(filePath);
					if (!PublicFunctions.isStringNullOrEmpty(consumerId)) {
						ContentValues contentValues = new ContentValues();
						// Links this attachment to the route entry inserted above rather than to
						// any single equipment record.
						contentValues.put("serverTaskDetailId", routePatrolId);
						// 关联类型拍照
						contentValues.put("attachmentType", "EQUIPSOUTE_ATTACHMENT");
						contentValues.put("userAccount", QPIApplication.getString("userAccount", null));
						contentValues.put("localPath", filePath);
						contentValues.put("status", "3");

						// 1:图片；2：视频；3：音频
						contentValues.put("type", String.valueOf(consumerId));
						contentValues.put("fileId", PublicFunctions.getRandomUUID());
						contentValues.put("size", "0");
						contentValues.put("unloadFlag", "0");
						String doModified = "0";
						if (filePath.contains("self_modified_")) {
							doModified = "1";
						}
						contentValues.put("doModified", doModified);
						getContentResolver().insert(QPIPhoneProvider.TASK_ATTACHMENTS_URI, contentValues);
					}
				}
			}
			// Any failed record shows the failure message even though the passing records, route
			// entry and attachments were already saved.
			if (notChecked == 0) {
				Toast.makeText(this, getResources().getString(R.string.submit_successfully), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.submit_failed_text), Toast.LENGTH_SHORT).show();
			}
			finish();

		}
	}

	/**
	 * 校验数据
	 */
	private String checkData(String extendedCol) {
		
		JSONObject colObj;
		String noDeviceInfor = null;
		// Reset first so a flag left from an earlier record cannot leak into this one.
		isExcept = false;
		// Collects one JSONObject per field group, such as text, num, time, select, bool and gps;
		// the array's string form becomes the record's result.
		JSONArray array = new JSONArray();
		if (!PublicFunctions.isStringNullOrEmpty(extendedCol)) {
			try {
				colObj = new JSONObject(extendedCol);
				if (colObj.length() > 0) {
					Iterator<String> keys = colObj.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						JSONArray jsonArray = null;
						// getJSONArray throws when a key's value is not an array, which ends up in
						// the outer catch and makes the method return null.
						jsonArray = colObj.getJSONArray(key);
						if (jsonArray != null && jsonArray.length() > 0) {
							// 文本
							if ("text".equals(key)) {
								// A null from checkTextNum means a required value was missing or
								// unreadable; the empty-string marker then makes the caller count
								// the record as not checked.
								JSONObject textObject = checkTextNum(jsonArray, key);
								if (textObject != null) {
									array.put(textObject);
								} else {
									noDeviceInfor = "";
									break;
								}
							}
							// 数值
							else if ("num".equals(key)) {
								JSONObject numObject = checkTextNum(jsonArray, key);
								if (numObject != null) {
									array.put(numObject);
								} else {
									noDeviceInfor = "";
									break;
								}
							}
							// 时间
							else if ("time".equals(key)) {
								JSONObject timeObject = new JSONObject();
								// Only required time fields get a value, and that value is the
								// current time rather than anything from the form.
								for (int iTime = 0; iTime < jsonArray.length(); iTime++) {
									try {
										JSONObject object;
										object = jsonArray.getJSONObject(iTime);

										Iterator<String> keyTime = object.keys();
										String valualTimeKey = "", valualTime = "N";
										while (keyTime.hasNext()) {
											String key1 = keyTime.next();
											if ("colName".equals(key1)) {
												valualTimeKey = object.getString(key1);
											} else if ("isRequired".equals(key1)) {
												String valualTime1 = object.getString(key1);
												if (valualTime1 != null && valualTime1.equals("Y")) {
													valualTime = "Y";
												}
											}
										}
										// A field without isRequired, or with any value other than
										// "Y", is left out of the result.
										if ("Y".equals(valualTime)) {
											DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											String formatTime = df.format(new Date());
											timeObject.put(valualTimeKey, formatTime);
										}
									} catch (Exception e) {
										noDeviceInfor = "";
										e.printStackTrace();
										break;
									}
								}
								if (timeObject != null && timeObject.length() > 0) {
									array.put(timeObject);
								}
							}
							// 图片文件
							else if ("fileAffix".equals(key)) {
								// File fields are skipped here, since attachments are saved
								// separately from the form result.
								continue;
							}
							// 定位信息
							else if ("gps".equals(key)) {
								JSONObject gpsObj = new JSONObject();
								QPIApplication application = QPIApplication.getQPIApplication();
								boolean mandatory = false;
								// GPS is written once, as "longitude,latitude", if any entry in
								// the array is marked required.
								for (int g = 0; g < jsonArray.length(); g++) {
									JSONObject isRequired;
									isRequired = jsonArray.getJSONObject(g);
									Iterator<String> requiredKeys = isRequired.keys();
									while (requiredKeys.hasNext()) {
										String k = requiredKeys.next();
										if ("isRequired".equals(k)) {
											String isRequiredColContent = isRequired.getString(k);
											if (!PublicFunctions.isStringNullOrEmpty(isRequiredColContent)
													&& "Y".equals(isRequiredColContent)) {
												mandatory = true;
											}
										}
									}
								}
								if (mandatory) {
									gpsObj.put("gps", application.getLongitude() + "," + application.getLatitude());
									array.put(gpsObj);
								}
							} else if ("select".equals(key)) {
								JSONObject selectObject = new JSONObject();
								for (int s = 0; s < jsonArray.length(); s++) {
									try {
										JSONObject object = jsonArray.getJSONObject(s);
										Iterator<String> keyText = object.keys();
										String valualText = "";
										String colContent = "";
										String defaultValue = "";
										while (keyText.hasNext()) {
											String key1 = keyText.next();
											if ("colName".equals(key1)) {
												valualText = object.getString(key1);
											} else if ("colContent".equals(key1)) {
												colContent = object.getString(key1);
											} else if ("defaultValue".equals(key1)) {
												defaultValue = object.getString(key1);
											}
										}
										// An explicit defaultValue wins; otherwise the first
										// option of the "|"-separated colContent is used, so
										// "OK|Fault" gives "OK".
										if (PublicFunctions.isStringNullOrEmpty(defaultValue)) {
											if (!PublicFunctions.isStringNullOrEmpty(colContent)) {
												String[] split = colContent.split("\\|");
												// Selecting the resource string equip_execpt marks
												// the record abnormal, which makes submitRecord
												// store patrolStatus "2".
												if (getResources().getString(R.string.equip_execpt).equals(split[0])) {
													isExcept = true;
												}
												selectObject.put(valualText, split[0]);
											}
										} else {
											if (getResources().getString(R.string.equip_execpt).equals(defaultValue)) {
												isExcept = true;
											}
											selectObject.put(valualText, defaultValue);
										}
									} catch (Exception e) {
										noDeviceInfor = "";
										e.printStackTrace();
										break;
									}
								}
								if (selectObject != null && selectObject.length() > 0) {
									array.put(selectObject);
								}
							}
							// bool
							else if ("bool".equals(key)) {
								JSONObject boolObject = new JSONObject();
								for (int s = 0; s < jsonArray.length(); s++) {
									try {
										JSONObject object = jsonArray.getJSONObject(s);

										Iterator<String> keyText = object.keys();
										String valualText = "";
										String defaultValue = "";
										while (keyText.hasNext()) {
											String key1 = keyText.next();
											if ("colName".equals(key1)) {
												valualText = object.getString(key1);
											} else if ("defaultValue".equals(key1)) {
												defaultValue = object.getString(key1);
											}
										}
										// A bool field equal to the equip_no string or to "0"
										// marks the record abnormal; entries without defaultValue
										// are left out.
										if (!PublicFunctions.isStringNullOrEmpty(defaultValue)) {
											if (getResources().getString(R.string.equip_no).equals(defaultValue)
													|| "0".equals(defaultValue)) {
												isExcept = true;
											}
											boolObject.put(valualText, defaultValue);
										} 
									} catch (Exception e) {
										noDeviceInfor = "";
										e.printStackTrace();
										break;
									}
								}
								if (boolObject != null && boolObject.length() > 0) {
									array.put(boolObject);
								}
							}

						}
					}
				} else {
					// An empty object, a blank column or a parse failure all return null, which
					// onClick counts as not checked.
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
		// Three outcomes: the JSON array string when values were collected, "noDeviceInfor" when
		// none were, or the empty-string marker after a required or unreadable value.
		if (noDeviceInfor == null) {
			if (array != null && array.length() > 0) {
				return array.toString();
			} else {
				noDeviceInfor = "noDeviceInfor";
				return noDeviceInfor;
			}
		} else {
			return noDeviceInfor;
		}

	}

	/**
	 * Builds one object mapping each column name to its defaultValue, returning null when a
	 * required value is blank or any value cannot be read or parsed as a number.
	 */
	private JSONObject checkTextNum(JSONArray jsonArray, String key) {
		JSONObject obj = new JSONObject();
		for (int j = 0; j < jsonArray.length(); j++) {
			String isRequired = "N";
			String colName = "";
			String defaultValue = "";
			String floorLimit = null;
			String upperLimit = null;
			try {
				JSONObject jsonobject = jsonArray.getJSONObject(j);
				Iterator<String> iterator = jsonobject.keys();
				while (iterator.hasNext()) {
					// 取得json的key值
					String jsonKey = iterator.next();
					if ("colName".equals(jsonKey)) {
						colName = jsonobject.getString(jsonKey);
					} else if ("isRequired".equals(jsonKey)) {
						isRequired = jsonobject.getString(jsonKey);
					} else if ("defaultValue".equals(jsonKey)) {
						defaultValue = jsonobject.getString(jsonKey);
					} else if ("upperLimit".equals(jsonKey)) {
						upperLimit = jsonobject.getString(jsonKey);
					} else if ("floorLimit".equals(jsonKey)) {
						floorLimit = jsonobject.getString(jsonKey);
					}
				}
				// Required fields must have a value; optional fields without a column name are
				// dropped, and optional ones without a value are stored as "".
				if ("Y".equals(isRequired)) {
					if (PublicFunctions.isStringNullOrEmpty(defaultValue)) {
						return null;
					} else if (!PublicFunctions.isStringNullOrEmpty(floorLimit) && !PublicFunctions.isStringNullOrEmpty(upperLimit)) {
						// Range checks run only when both limits are present; a value outside them
						// sets isExcept but is still stored, so the record stays submittable.
						float value,floor,upper;
						// Digit-only strings get ".0" appended before parsing; for example "105"
						// becomes 105.0, and with floor "0" and upper "100" it is above the limit,
						// so isExcept is set.
						if (isNumeric(defaultValue)) {
							value = Float.valueOf(defaultValue + ".0");
						} else {
							value = Float.valueOf(defaultValue);
						}
						if(isNumeric(floorLimit)){
							floor = Float.valueOf(floorLimit + ".0");
						}else{
							floor = Float.valueOf(floorLimit);
						}
						if(isNumeric(upperLimit)){
							upper = Float.valueOf(upperLimit + ".0");
						}else{
							upper = Float.valueOf(upperLimit);
						}
						// The limits are inclusive, so a value equal to floor or upper counts as
						// normal.
						if (value < floor || value > upper) {
							isExcept = true;
						} 
					}
					obj.put(colName, defaultValue);
				} else {
					if (!PublicFunctions.isStringNullOrEmpty(colName)) {
						if (PublicFunctions.isStringNullOrEmpty(defaultValue)) {
							obj.put(colName, "");
						} else {
							if (!PublicFunctions.isStringNullOrEmpty(floorLimit) && !PublicFunctions.isStringNullOrEmpty(upperLimit)) {
								float value, floor, upper;
								if (isNumeric(defaultValue)) {
									value = Float.valueOf(defaultValue + ".0");
								} else {
									value = Float.valueOf(defaultValue);
								}
								if (isNumeric(floorLimit)) {
									floor = Float.valueOf(floorLimit + ".0");
								} else {
									floor = Float.valueOf(floorLimit);
								}
								if (isNumeric(upperLimit)) {
									upper = Float.valueOf(upperLimit + ".0");
								} else {
									upper = Float.valueOf(upperLimit);
								}
								if (value < floor || value > upper) {
									isExcept = true;
								}
							}
							obj.put(colName, defaultValue);
						}
					}
				}
			} catch (JSONException e) {
				// Any failure, including NumberFormatException from a non-numeric value or limit,
				// yields null, which checkData turns into the not-checked marker.
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return obj;
	}

	/**
	 * True only for strings made entirely of ASCII digits, so "12" matches while "-3", "1.5" and "
	 * 12" do not; blank or null input is false.
	 */
	private boolean isNumeric(String str) {
		if (str == null || "".equals(str.trim())) {
			return false;
		}
		Pattern pattern = Pattern.compile("^[0-9]*$");
		return pattern.matcher(str).matches();
	}

	/**
	 * Inserts one record row and then updates that task's next due time and last result.
	 */
	private void submitRecord(EquipmentRecord record, String result) {
		String recordId = PublicFunctions.getRandomUUID();
		String taskId = record.getTaskId();
		ContentValues values = new ContentValues();
		values.put("taskId", taskId);
		values.put("userId", record.getUserId());
		values.put("userName", QPIApplication.getString("userName", ""));
		values.put("recordId", recordId);
		Date curDate = new Date();
		String submitTime = sdf.format(curDate);
		values.put("submitTime", submitTime);
		// Reads the flag set by checkData for this record and clears it, so the next record starts
		// from normal.
		if (isExcept) {
			values.put("patrolStatus", "2");
			isExcept = false;
		} else {
			values.put("patrolStatus", "1");
		}
		if (!PublicFunctions.isStringNullOrEmpty(result)) {
			values.put("extendedResult", result);
		}
		values.put("isSyncStatus", "0");
		values.put("submitStyle", "1");
		getContentResolver().insert(QPIPhoneProvider.EQUIPMENT_RECORD_URI, values);
		
		ContentValues cvTask = new ContentValues();
		cvTask.put("finalOperateTime", submitTime);
		String intervalType = record.getIntervalType();
		// Both branches start from the time that addTime computes from the submit time, the
		// interval type and the interval count.
		String time = EquipmentFormRecordActivity.addTime(submitTime, intervalType, record.getIntervalNum());
		// For type "2", when the computed time falls after today's end time, the next time is
		// built from today's start time passed to addTime with "1" and "1"; a parse failure keeps
		// the computed time.
		if ("2".equals(intervalType)) {
			String endTimeTmp = dateFormat.format(curDate) + " " + record.getEndTime();
			String startTimeTmp = record.getStartTime();
			try {
				Date date = sdf.parse(time);
				Date endTime = sdf.parse(endTimeTmp);
				if (date.getTime() > endTime.getTime()) {
					cvTask.put("nextTime",
							EquipmentFormRecordActivity.addTime(dateFormat.format(curDate) + " " + startTimeTmp, "1", "1"));
				} else {
					cvTask.put("nextTime", time);
				}
			} catch (ParseException e) {
				cvTask.put("nextTime", time);
			}

		} else {
			cvTask.put("nextTime", time);
		}
		if (!PublicFunctions.isStringNullOrEmpty(result)) {
			cvTask.put("finalExtendResult", result);
		}
		// Only rows for the current user whose cycle is not '0' are updated, so a task with cycle
		// '0' keeps its old next time.
		String where = "userId =?  AND taskId =? AND cycle <>'0'";
		String[] whereArgs = new String[] { QPIApplication.getString("userId", ""), taskId };
		getContentResolver().update(QPIPhoneProvider.EQUIPMENT_TASK_URI, cvTask, where, whereArgs);
	}
}
