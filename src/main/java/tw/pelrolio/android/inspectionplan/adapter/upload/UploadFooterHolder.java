package tw.pelrolio.android.inspectionplan.adapter.upload;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import tw.pelrolio.android.inspectionplan.R;

/**
 * Section footer of the upload list (item_upload_footer), shown for a section with nothing to
 * upload.
 */
public class UploadFooterHolder extends RecyclerView.ViewHolder {

    public TextView tvContent;

    public UploadFooterHolder(View itemView) {
        super(itemView);
        tvContent = (TextView) itemView.findViewById(R.id.tv_none_data);
    }
}
