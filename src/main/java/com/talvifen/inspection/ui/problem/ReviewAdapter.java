/*
 * Shows ReviewItem records as ListView rows in one of two display modes, fixed when the adapter is
 * built. getView reuses recycled rows through a ViewHolder kept in each row's tag. It fills in the
 * project, status, type, location and a person/time line for each row, and shows approve and
 * refuse buttons only for items with a manager flag. Button taps go to the listener given to
 * setOnOperateListener, along with the row position and an operation string. If no listener is
 * set, taps do nothing.
 */
package com.talvifen.inspection.ui.problem;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.ReviewItem;
import com.talvifen.util.PublicFunctions;

import java.util.List;

public class ReviewAdapter extends BaseAdapter {

	/**
	 * REVIEW rows show the user name with a date, while WARNING rows show the follow-up processor
	 * with deadline text.
	 */
	public enum Type{
		REVIEW,		//审批
		WARNING	//告警
	}
	
	private Context mContext;
	private List<ReviewItem> mReviews;
	private OnOperateListener mOnOperateListener;
	private Type mType;
	
	public ReviewAdapter(Context context, List<ReviewItem> reviews,Type type) {
		mContext = context;
		mReviews = reviews;
		mType = type;
	}
	
	public void setOnOperateListener(OnOperateListener onOperateListener) {
		this.mOnOperateListener = onOperateListener;
	}
	
	@Override
	public int getCount() {
		return mReviews.size();
	}

	@Override
	public ReviewItem getItem(int position) {
		return mReviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_problem_review_list_item, null);
			holder = new ViewHolder();
			// The holder is attached to the new row here, so a recycled row hands back the same
			// filled holder in the else branch below.
			convertView.setTag(holder);
			holder.projectText = (TextView) convertView.findViewById(R.id.tv_project);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			holder.typeNameText = (TextView) convertView.findViewById(R.id.tv_type);
			holder.userNameText = (TextView) convertView.findViewById(R.id.tv_username);
			holder.locationText = (TextView) convertView.findViewById(R.id.tv_location);
			holder.okButton = (Button) convertView.findViewById(R.id.btn_ok);
			holder.refuseButton = (Button) convertView.findViewById(R.id.btn_refuse);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ReviewItem reviewItem = getItem(position);
		holder.projectText.setText(reviewItem.getProjectName() + "【"+reviewItem.getCategoryName() + "】");
		holder.statusText.setText(reviewItem.getStatus());
		holder.typeNameText.setText(reviewItem.getTypeName());
		String lastUser = reviewItem.getUserName();
		if(mType == Type.REVIEW){
			// In REVIEW mode the user name is followed by two spaces and the date, and
			// getDefaultIfEmpty supplies the shown value when the date is empty.
			lastUser += ("  " + PublicFunctions.getDefaultIfEmpty(reviewItem.getNsdDate()));
			holder.userNameText.setText(lastUser);
		}else if(mType == Type.WARNING){
			// In WARNING mode the line starts from the processor name instead of the user name,
			// and deadline text is added only when an end date exists.
			lastUser = reviewItem.getFollowUpProcessorName();
			String timeDiff = "";
			if(!PublicFunctions.isStringNullOrEmpty(reviewItem.getEndDate())){
				BIProblem problem = new BIProblem();
				problem.setEndTime(reviewItem.getEndDate());
				timeDiff = PublicFunctions.calculateDeadlineTimeDiff(problem);
				// Keeps the text up to and including the first "时". If there is no "时", indexOf
				// gives -1 and substring(0, 0) leaves an empty string.
				timeDiff = timeDiff.substring(0,timeDiff.indexOf("时")+1);
			}
			lastUser+= ("  " + timeDiff);
		}
		holder.userNameText.setText(lastUser);
		// WARNING text without "剩余" has everything after the processor name coloured red, which is
		// the two spaces and the time text. The span start depends on lastUser beginning with
		// exactly that name.
		if(mType == Type.WARNING && !lastUser.contains("剩余")){
			SpannableString ss = new SpannableString(lastUser);
			
			ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)),
					reviewItem.getFollowUpProcessorName().length(), ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.userNameText.setText(ss);
		}
		holder.locationText.setText(reviewItem.getLocation());
		// Only the exact string "true" shows the buttons. Any other value, null included, hides
		// them.
		if ("true".equals(reviewItem.getManagerFlag())) {
			holder.okButton.setVisibility(View.VISIBLE);
			holder.refuseButton.setVisibility(View.VISIBLE);
			// Listeners are set again on every bind, so a recycled row reports the position it now
			// shows, not the one it was first built for.
			holder.okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnOperateListener != null) {
						mOnOperateListener.operate(position, "operateApproveOk");
					}
				}
			});
			holder.refuseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnOperateListener != null) {
						mOnOperateListener.operate(position, "operateApproveRefuse");
					}
				}
			});
		} else {
			holder.okButton.setVisibility(View.GONE);
			holder.refuseButton.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView projectText;
		TextView statusText;
		TextView typeNameText;
		TextView userNameText;
		TextView locationText;
		Button okButton;
		Button refuseButton;
	}
	
	public static interface OnOperateListener {
		/**
		 * operation is "operateApproveOk" for the ok button and "operateApproveRefuse" for the
		 * refuse button.
		 */
		void operate(int position, String operation);
	}
	
}
