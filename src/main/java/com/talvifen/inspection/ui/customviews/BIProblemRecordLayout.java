/*
 * Shows one entry of a problem's record history as a row. It fills in the submitter, status,
 * record text and submit time, and colours and flags the row by its place in the list. It then
 * loads the record's attachments on a background thread and passes them to
 * PublicFunctions.setAttachmentLayout. setPositon and setTotalCount must be called before
 * setupLayout, because it reads both values. setAction and setAttachment set the state that the
 * attachment query and the click handler read. Clicking an attachment either opens its file or
 * downloads it, and when the download completes the attachment query runs again so the row
 * refreshes.
 */
package com.talvifen.inspection.ui.customviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIProblemDetail;
import com.talvifen.model.DataHolder;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <b>Class Name:</b> BIProblemRecordLayout  工作问题详情表布局<br/>
 *
 */
public class BIProblemRecordLayout extends LinearLayout {
    private View attachmentLayoutParent = null;
    private LinearLayout attachmentLayout = null;
    private ProgressDialog progressDialog = null;
    /**
     * Kept in a field so the download callback can query this record's attachments again after
     * setupLayout has returned.
     */
    private String detailId = null; // 问题明细Id
    private int position; // 记录位置
    private int totalCount;// 总数
    private String mAction;
    /**
     * List supplied by the caller. When it is set, the background query replaces its matching
     * entries in place and shows this list instead of the query result. A click under the web
     * action also reads the entry at the clicked holder's position.
     */
    private List<QPIAttachmentBean> mProblemAttachments;

    public BIProblemRecordLayout(Context context) {
        super(context);
    }

    public BIProblemRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BIProblemRecordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPositon(int position) {
        this.position = position;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Every view is looked up by id here, so the row's layout must already be inflated. An id
     * missing from it gives null, and the first call on that view throws.
     */
    public void setupLayout(BIProblemDetail problemDetail) {
        TextView tvSubmitUserName = (TextView) findViewById(R.id.tvSubmitUserName);
        tvSubmitUserName.setText(problemDetail.getProblemDetailUserName());

        TextView tvProblemStatus = (TextView) findViewById(R.id.tvProblemStatus);
        // Appending an empty string makes setText receive text, whatever type getRecordType
        // returns.
        tvProblemStatus.setText(problemDetail.getRecordType() + "");

        TextView tvRecord = (TextView) findViewById(R.id.tvRecord);
        // An empty record shows the "nothing" string instead of a blank line.
        tvRecord.setText(PublicFunctions.getDefaultIfEmpty(problemDetail.getRecord(), getResources().getString(
                R.string.nothing)));
        TextView tvSubmitTime = (TextView) findViewById(R.id.tvSubmitTime);
        tvSubmitTime.setText(problemDetail.getSubmitTime());

        // The first row is drawn in orange. Every other row uses the closed colour, except the
        // record text, which uses the content colour.
        if (position == 0) {
            tvSubmitUserName.setTextColor(getResources().getColor(R.color.common_orange));
            tvProblemStatus.setTextColor(getResources().getColor(R.color.common_orange));
            tvRecord.setTextColor(getResources().getColor(R.color.common_orange));
            tvSubmitTime.setTextColor(getResources().getColor(R.color.common_orange));
        } else {
            tvSubmitUserName.setTextColor(getResources().getColor(R.color.problem_closed_color));
            tvProblemStatus.setTextColor(getResources().getColor(R.color.problem_closed_color));
            tvRecord.setTextColor(getResources().getColor(R.color.task_text_content_color));
            tvSubmitTime.setTextColor(getResources().getColor(R.color.problem_closed_color));
        }

        View ivTop =  findViewById(R.id.iv_flag_top);
        View ivPast =  findViewById(R.id.iv_flag_past);
        View viewDividerTop = findViewById(R.id.view_divider_top);
        View viewDividerBottom = findViewById(R.id.view_divider_bottom);

        // Position 0 is tested first, so a single record (totalCount 1) is styled as the top row.
        // With totalCount 3, row 0 shows the top flag and the bottom divider, row 1 shows the past
        // flag and both dividers, and row 2 shows the past flag and the top divider only. On later
        // rows ivTop is INVISIBLE rather than GONE, so it still takes up its space.
        if (position == 0){
            ivTop.setVisibility(VISIBLE);
            ivPast.setVisibility(GONE);
            viewDividerTop.setVisibility(GONE);
            viewDividerBottom.setVisibility(VISIBLE);
        }else if (position == totalCount - 1){
            ivTop.setVisibility(INVISIBLE);
            ivPast.setVisibility(VISIBLE);
            viewDividerTop.setVisibility(VISIBLE);
            viewDividerBottom.setVisibility(GONE);
        }else {
            ivTop.setVisibility(INVISIBLE);
            ivPast.setVisibility(VISIBLE);
            viewDividerTop.setVisibility(VISIBLE);
            viewDividerBottom.setVisibility(VISIBLE);
        }

        attachmentLayoutParent = findViewById(R.id.attachmentLayoutParent);
        attachmentLayout = (LinearLayout) findViewById(R.id.attachmentLayout);
        // Stays hidden until the loaded attachment list decides whether to show it.
        attachmentLayoutParent.setVisibility(GONE);

        detailId = problemDetail.getProblemDetailId();
        // The query finishes after this method returns. So updateView below runs first, and it
        // runs again in onPostExecute only if the attachment layout is then visible.
        new LoadAttachmentList().execute(detailId);

        updateView();
    }
    public void setAction(String action){
        this.mAction = action;
    }
    public void setAttachment(List<QPIAttachmentBean> list){
        this.mProblemAttachments = list;
    }
    private View.OnClickListener listener = new View.OnClickListener() {

        public void onClick(View v) {
            DataHolder vh = (DataHolder)v.getTag();
            // Views without a DataHolder tag are ignored.
            if (vh != null) {
                // 277: attachment not yet downloaded, fetch it first
                if (vh.pathType != 277) {
                    File f = vh.mediaFile;
                    progressDialog = PublicFunctions.showProgressDialog(getContext(), R.string.please_wait_for_a_sec,
                            R.string.please_wait_for_a_sec, true, false, progressDialog);
                    // The progress dialog is passed to doOpenFile along with the file path.
                    PublicFunctions.doOpenFile(f.getPath(), getContext(), progressDialog);
                } else {
                    if (vh.pathType == 277) {
                        progressDialog = PublicFunctions.showProgressDialog(getContext(),
                                R.string.please_wait_for_a_sec, R.string.download_in_progress, true, false,
                                progressDialog);
                        // On completion the dialog is dismissed and the same detailId is queried
                        // again, so the row picks up the downloaded file.
                        DowloadListener dowloadListener = new DowloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                progressDialog.dismiss();
                                new LoadAttachmentList().execute(detailId);
                            }
                        };
                        DownloadFileByUUID downloadFileByUUID = new DownloadFileByUUID(getContext());
                        downloadFileByUUID.setListener(dowloadListener);
                        downloadFileByUUID.setDataHolder(vh);
                        // Only under the web action is the caller's entry at the holder's position
                        // attached. In that case mProblemAttachments must be set and must hold
                        // that index, or the get throws.
                        if("ACTION_FROM_WEB".equals(mAction)){
                            downloadFileByUUID.setAttachmentInfo(mProblemAttachments.get(vh.position));
                        }
                        downloadFileByUUID.execute(vh.fileId);
                    }
                }
            }
        }
    };
    /**
     * doInBackground reads this record's attachments for the stored user account into the
     * attachmentList field. onPostExecute then builds the views on the main thread. The returned
     * Cursor is always null and is not used.
     */
    private class LoadAttachmentList extends AsyncTask<String, Void, Cursor> {
        private LayoutInflater inflater = null;
        List<QPIAttachmentBean> attachmentList = null;

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);

            // The inflater is fetched once and reused when the same task object runs onPostExecute
            // again.
            if (inflater == null) {
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (attachmentLayout == null) {
                attachmentLayout = (LinearLayout) findViewById(R.id.attachmentLayout);
            }
            PublicFunctions.setAttachmentLayout(attachmentList, inflater, listener, attachmentLayout,
                    attachmentLayoutParent);
            if (attachmentLayout.getVisibility() == VISIBLE) {
                updateView();
            }
        }

        @Override
        protected Cursor doInBackground(String... params) {

            // 查询附件
            String userAccount = QPIApplication.getString("userAccount", "");
            // If no id is passed, attachmentList stays null and onPostExecute hands null to
            // setAttachmentLayout.
            if (params != null && params.length > 0) {
                String where = "serverTaskDetailId=? AND userAccount=?";
                Cursor cursor = getContext().getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
                        where, new String[]{params[0], userAccount}, null);
                // This local list shadows the field, which is assigned only once the list is
                // complete.
                List<QPIAttachmentBean> attachmentList = new ArrayList<QPIAttachmentBean>();
                Map<String, QPIAttachmentBean> attachmentMap = new HashMap<>();
                if (cursor != null) {
                    // Rewinds to before the first row, so moveToNext visits every row from the
                    // start.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        QPIAttachmentBean attachmentInfo = new QPIAttachmentBean();
                        attachmentInfo.initWithCursor(cursor);
                        attachmentList.add(attachmentInfo);
                        // Keyed by file id. If two rows share a file id, both stay in the list,
                        // but the map keeps the later one.
                        attachmentMap.put(attachmentInfo.getFileId(), attachmentInfo);
                    }
                    cursor.close();
                }
                // Example: the caller's list holds file ids A and B, and the query finds only B.
                // Entry 1 becomes the local B row, entry 0 stays as it was, and the caller's list
                // is shown. Local rows not in the caller's list are dropped.
                if(mProblemAttachments != null){
                    for(int i=0; i < mProblemAttachments.size(); i++){
                        QPIAttachmentBean temp = attachmentMap.get(mProblemAttachments.get(i).getFileId());
                        if(temp != null){
                            mProblemAttachments.set(i, temp);
                        }
                    }
                    attachmentList = mProblemAttachments;
                }
                this.attachmentList = attachmentList;
            }
            return null;
        }

    }



    /**
     * Walks the children from the second-to-last back to the first. In the first visible one it
     * finds, it hides that child's last child. This layout's own last child is never checked. Each
     * child visited must be a LinearLayout or the cast throws. With five children, indices 3, 2, 1
     * and 0 are tried in that order.
     */
    private void updateView() {
        View vTmp;
        int index = getChildCount() - 2;
        for (; index > -1; index--) {
            vTmp = (LinearLayout) getChildAt(index);
            if (vTmp.getVisibility() == VISIBLE) {
                ((LinearLayout) vTmp).getChildAt(((LinearLayout) vTmp).getChildCount() - 1).setVisibility(GONE);
                break;
            }
        }
    }
}
