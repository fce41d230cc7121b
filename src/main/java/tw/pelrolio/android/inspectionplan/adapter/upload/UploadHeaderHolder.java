package tw.pelrolio.android.inspectionplan.adapter.upload;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import tw.pelrolio.android.inspectionplan.R;

/**
 * Section header of the upload list (item_upload_group): the group name.
 */
public class UploadHeaderHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public UploadHeaderHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
