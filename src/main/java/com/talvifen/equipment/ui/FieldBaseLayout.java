/*
 * Abstract base for one inspection field row that is filled from a JSON item. initField first
 * calls the subclass hooks to find the arrow, sort, column-name, detail and grid views. It then
 * reads paramId, pmpKey, the photograph and scan flags and sort, fills the name and detail text,
 * makes the arrow toggle the detail, and turns the "attachs" array into a grid of tappable
 * attachment cells. doExamine guards edits: while a required photo or scan has no stored result,
 * it starts the matching capture screen and returns false. setImageId and setScanComment store
 * those results.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.equipment.R;
import com.talvifen.inspection.util.AsyncImageLoader;
import com.talvifen.model.device.InnerAttach;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FieldBaseLayout extends LinearLayout {

	private ImageView mIvArrow;
	private TextView mTvSort;
	private TextView mTvColName;
	private TextView mTvDetail;
	private GridView mGridView;

	protected Context mContext;
	protected Activity mActivity;

	private String fieldType;
	private boolean hasChange = false;
	private int isImage;
	private int isScan;
	private String imageId = "";
	private String scanComment = "";
	private int sort;
	private int position;
	private long paramId;
	private String pmpKey;

	private List<InnerAttach> mAttachs;

	protected FieldLayoutListener mListener;

	public FieldBaseLayout(Context context) {
		super(context);
		mContext = context;
		// Each constructor casts the Context to Activity, so building this view with a
		// non-Activity context throws ClassCastException.
		mActivity = (Activity) context;
	}

	public FieldBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mActivity = (Activity) context;
	}

	/**
	 * 仅在API 11及以上使用
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	@SuppressLint("NewApi")
	public FieldBaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mActivity = (Activity) context;
	}

	public void setFieldLayoutListener(FieldLayoutListener listener) {
		mListener = listener;
	}

	/**
	 * Runs only from initField, so the subclass findViewById hooks must be able to find their ids
	 * by the time initField is called.
	 */
	private void initView() {
		mIvArrow = initIvArrow();
		mTvSort = initTvSort();
		mTvColName = initTvColName();
		mTvDetail = initTvDetail();
		mGridView = initGridView();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	protected abstract ImageView initIvArrow();

	protected abstract TextView initTvSort();

	protected abstract TextView initTvColName();

	protected abstract TextView initTvDetail();

	protected abstract GridView initGridView();

	/**
	 * A null or empty item returns before initView, so the view fields stay unset and the getters
	 * that read them cannot be used yet.
	 */
	protected void initField(JSONObject item, String fieldType, int position) {
		if (item == null || item.length() <= 0) {
			return;
		}
		initView();
		paramId = item.optLong("paramId");
		pmpKey = item.optString("pmpKey");
		isImage = item.optInt("photograph");
		isScan = item.optInt("scan");
		sort = item.optInt("sort");
		this.fieldType = fieldType;
		this.position = position;
		// A "default" field counts as changed at once, so isHasChange is true with no user edit.
		if ("default".equals(fieldType)) {
			hasChange = true;
		}
		String colName = item.optString("colName");
		mTvColName.setText(colName);
		mTvDetail.setText(item.optString("detail"));
		// The arrow appears only when there is detail text to expand; with an empty "detail" it is
		// GONE and cannot be tapped.
		if (PublicFunctions.isStringNullOrEmpty(mTvDetail.getText().toString())) {
			mIvArrow.setVisibility(View.GONE);
		} else {
			mIvArrow.setVisibility(View.VISIBLE);
		}
		mIvArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The starting visibility of the detail comes from the layout; each tap flips it
				// and swaps the arrow between up and down drawables.
				if (mTvDetail.getVisibility() == View.VISIBLE) {
					mTvDetail.setVisibility(View.GONE);
					mIvArrow.setBackgroundResource(R.drawable.arrow_down2);
				} else {
					mTvDetail.setVisibility(View.VISIBLE);
					mIvArrow.setBackgroundResource(R.drawable.arrow_up2);
				}
			}
		});

		// Each initField call starts a new list, so attachments from an earlier item are not
		// carried over.
		mAttachs = new ArrayList<InnerAttach>();
		handleAttachs(item.optString("attachs"));
	}

	// 处理多媒体文件
	private void handleAttachs(String attachs) {
		// An empty or missing "attachs" leaves the list empty and hides the grid. If parsing fails
		// part way, the stack trace is printed and the entries added before the failure are still
		// shown. For example, if the third element is not an object, two cells are shown.
		if (!TextUtils.isEmpty(attachs)) {
			try {
				mAttachs.clear();
				JSONArray attachsJArray = new JSONArray(attachs);
				for (int i = 0; i < attachsJArray.length(); i++) {
					JSONObject attachJson = attachsJArray.getJSONObject(i);
					InnerAttach attach = new InnerAttach();
					// Only "path" is copied into each InnerAttach; every other key of the
					// attachment object is ignored.
					attach.setPath(attachJson.optString("path"));
					mAttachs.add(attach);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (mAttachs.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setAdapter(new AttachAdapter(mContext, mAttachs));
		} else {
			mGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * One grid cell per InnerAttach in the list it is given; each item id is simply its position.
	 */
	class AttachAdapter extends BaseAdapter {

		private Context mContext;
		private AsyncImageLoader mImageLoader;
		private List<InnerAttach> mList;

		public AttachAdapter(Context context, List<InnerAttach> listOfInnerAttach) {
			mContext = context;
			mImageLoader = new AsyncImageLoader(mContext);
			mList = listOfInnerAttach;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated cells keep a ViewHolder in their tag, so a recycled convertView reuses its
			// ImageView lookup.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.attachment_file_gridview_item, null);
				holder = new ViewHolder();
				holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_attachment_file);
				convertView.setTag(holder);
				convertView.setPadding(0, 0, 0, 0);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final InnerAttach attach = mList.get(position);
			// Every cell gets the same placeholder drawable, whatever the file is; the file is
			// fetched only when the cell is tapped.
			holder.ivImage.setBackgroundResource(R.drawable.attachpic1);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					final String _path = attach.getPath();
					if (!TextUtils.isEmpty(_path)) {
						displayImageFromNet(_path, null);
					}
				}
			});

			return convertView;
		}

		/**
		 * Shows a progress dialog and asks AsyncImageLoader for the file. The callback always
		 * dismisses the dialog and opens the returned path with doOpenFile only when that path is
		 * non-empty. The imageView argument is not read.
		 */
		private void displayImageFromNet(String path, final ImageView imageView) {
			final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
					R.string.please_wait_for_a_sec, true, false, null);
			mImageLoader.loadDrawablePath(path, new AsyncImageLoader.ImageLoadCallback() {

				@Override
				public void imageLoaded(String path) {
					PublicFunctions.dismissDialog(mProgressDialog);
					if (!PublicFunctions.isStringNullOrEmpty(path)) {
						PublicFunctions.doOpenFile(path, mContext);
					}
				}
			});
		}

		class ViewHolder {
			ImageView ivImage;
		}
	}

	/**
	 * Returns true only when every required capture has a result; flag values other than 1 mean
	 * "not required". The photo is checked before the scan, so a field that needs both starts only
	 * the camera first and reaches the scan on a later call once imageId is set. Both captures use
	 * the field position as the request code, and the view tag records which one was started.
	 */
	public boolean doExamine() {
		if (isImage == 1) {
			Log.i("需要拍照");
			if (TextUtils.isEmpty(imageId)) {
				Log.i("还没拍照");
				// 立即拍照
				setTag("image");
				Intent intent = new Intent(mContext, QPIMediaActivity.class);
				// Asks the media screen to hide its video and voice options, so only a photo can
				// be taken.
				intent.putExtra("hideVideo", true);
				intent.putExtra("hideVoice", true);
				mActivity.startActivityForResult(intent, position);
				return false;
			} else {
				Log.i("已经拍照");
			}
		}
		if (isScan == 1) {
			Log.i("需要扫码");
			if (TextUtils.isEmpty(scanComment)) {
				Log.i("还没扫码");
				// 立即扫码
				setTag("scan");
				Intent intent = new Intent(mContext, CaptureActivity.class);
				mActivity.startActivityForResult(intent, position);
				return false;
			} else {
				Log.i("已经扫码");
			}
		}
		return true;
	}

	public interface FieldLayoutListener {
		boolean OnFieldLayoutClicked(int position, String fieldType, int sort);
	}

	/**
	 * Reads the TextView rather than the JSON, so it returns any later setColName text, such as
	 * the units-suffixed name set by FieldEditLayout.
	 */
	public String getColName() {
		return mTvColName.getText().toString();
	}

	public void setColName(String colName) {
		mTvColName.setText(colName);
	}

	public String getDetail() {
		return mTvDetail.getText().toString();
	}

	public long getParamId() {
		return paramId;
	}

	public String getPmpKey() {
		return pmpKey;
	}

	public String getType() {
		return fieldType;
	}

	public boolean isHasChange() {
		return hasChange;
	}

	public void setHasChange(boolean b) {
		hasChange = b;
	}

	public int getIsImage() {
		return isImage;
	}

	public int getIsScan() {
		return isScan;
	}

	public int getSort() {
		return sort;
	}

	public int getPosition() {
		return position;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getScanComment() {
		return scanComment;
	}

	public void setScanComment(String scanComment) {
		this.scanComment = scanComment;
	}
}
