/*
 * Holds the cover, title and status views of one upload row, each looked up once from the row
 * view.
 */
package tw.pelrolio.android.inspectionplan.adapter.upload;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tw.pelrolio.android.inspectionplan.R;

/**
 * One row of the upload list (item_upload_item): cover picture, title and upload state.
 */
public class UploadHolder extends RecyclerView.ViewHolder {

    public ImageView ivCover;
    public TextView tvTitle;
    public TextView tvStatus;

    /**
     * Each field is null when the row layout lacks the matching id.
     */
    public UploadHolder(View itemView) {
        super(itemView);
        ivCover = (ImageView) itemView.findViewById(R.id.iv_image);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
    }
}
