/*
 * Binds each flow record of an order into one row of a vertical timeline shown in an AdapterView.
 * getView reuses recycled rows through a ViewHolder stored as the row's tag. It reads the record's
 * date, flow type name, operator phone, detail text, materials and images, and shows or hides each
 * optional section. The row's position decides which timeline connectors are drawn, so the first
 * and last rows have open ends.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.OwnerOrderDetailsEntity;
import com.obrevo.worker.view.AccurateHeightGridView;

import java.util.List;

public class ComplaintWanderAboutAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Flow records in display order; if this is null, getCount reports zero and no rows are
     * requested.
     */
    private List<OwnerOrderDetailsEntity.DataBean.FlowsBean> datas;

    public ComplaintWanderAboutAdapter(Context context, List<OwnerOrderDetailsEntity.DataBean.FlowsBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A row is inflated only when no recycled view is offered; otherwise the cached ViewHolder is
     * reused. Each optional section below is set to visible or gone in both branches, because a
     * recycled row still carries the visibility and text of the record it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.owner_order_details_wander_about_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OwnerOrderDetailsEntity.DataBean.FlowsBean data = datas.get(position);
        String createDate = data.getCreateDate();
        String flowTypeName = data.getFlowTypeName();
        List<String> images = data.getImages();
        String operatorPhone = data.getOperatorPhone();
        String operateDetail = data.getOperateDetail();

        List<OwnerOrderDetailsEntity.DataBean.FlowsBean.MaterialsBean> materials = data.getMaterials();


        if(null != materials && materials.size()>0){
            holder.mDetailsMaterials.setVisibility(View.VISIBLE);
            // Each material is appended as its name, " ×", its quantity and a comma. For materials
            // Pipe (2) and Tape (1) this builds "Pipe ×2,Tape ×1," and the shown text is "Pipe
            // ×2,Tape ×1". The list is non-empty here, so the string always ends in a comma that
            // can be cut off.
            StringBuilder stringBuilder = new StringBuilder();
            for (OwnerOrderDetailsEntity.DataBean.FlowsBean.MaterialsBean materialsBean : materials) {
                stringBuilder.append(materialsBean.getMaterialName()+" ×"+materialsBean.getQuantity());
                stringBuilder.append(",");
            }
            String s = stringBuilder.toString();
            // drop the trailing separator
            holder.mMaterialstv.setText(s.substring(0, s.length() - 1));
        }else{
            holder.mDetailsMaterials.setVisibility(View.GONE);
        }

        if (operateDetail == null || operateDetail.isEmpty()) {
            holder.mOwner_order_details_describe_ll.setVisibility(View.GONE);
        } else {
            holder.mOwner_order_details_describe_ll.setVisibility(View.VISIBLE);
            // Turns the two-character sequence backslash-n in the stored detail into real line
            // breaks, so a detail stored as the four characters a, \, n, b shows as the two lines
            // "a" and "b".
            holder.mOwner_order_details_describe_tv.setText(operateDetail.replace("\\n", "\n"));
        }
        if (operatorPhone == null || operatorPhone.isEmpty()) {
            holder.mOwner_order_details_phone_ll_item.setVisibility(View.GONE);
        } else {
            holder.mOwner_order_details_phone_ll_item.setVisibility(View.VISIBLE);
            holder.mOwner_order_details_contact_number_name_tv_item.setText(operatorPhone);
        }
        holder.mOwner_order_details_flow_type_name_item.setText(flowTypeName);
        holder.mOwner_order_details_time_item.setText(createDate);
        // The last row has no successor, so its connecting line is INVISIBLE (keeping its space)
        // and its lower connector is GONE. With a single record, both this check and the first-row
        // check below apply.
        if (position == datas.size() - 1) {
            holder.mView_circulation_line.setVisibility(View.INVISIBLE);
            holder.mView_down.setVisibility(View.GONE);
        } else {
            holder.mView_circulation_line.setVisibility(View.VISIBLE);
            holder.mView_down.setVisibility(View.VISIBLE);
        }
        // The first row has no predecessor, so its upper connector is hidden while keeping its
        // space in the layout.
        if (position == 0) {
            holder.mView_up.setVisibility(View.INVISIBLE);
        } else {
            holder.mView_up.setVisibility(View.VISIBLE);
        }

        if (images != null && images.size() > 0) {
            holder.mOwner_order_detals_gv_details_img.setVisibility(View.VISIBLE);
            // A fresh image adapter is built on every bind, so a recycled grid shows this record's
            // images and not the previous row's.
            ComplaintOrderDetailsImagAdapter detailsImagAdapter = new ComplaintOrderDetailsImagAdapter(mContext, data.getImages());
            holder.mOwner_order_detals_gv_details_img.setAdapter(detailsImagAdapter);
        } else {
            holder.mOwner_order_detals_gv_details_img.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so rebinding a
     * recycled row skips repeated findViewById calls.
     */
    class ViewHolder {
        private View mView_up;
        private ImageView mIv_circle;
        private View mView_down;
        private TextView mOwner_order_details_flow_type_name_item;
        private TextView mOwner_order_details_time_item;
        private TextView mOwner_order_details_describe_tv;
        private TextView mOwner_order_details_contact_number_tv_item;
        private TextView mOwner_order_details_contact_number_name_tv_item;
        private LinearLayout mOwner_order_details_describe_ll;
        private LinearLayout mOwner_order_details_phone_ll_item;
        private AccurateHeightGridView mOwner_order_detals_gv_details_img;
        private View mView_circulation_line;
        private LinearLayout mDetailsMaterials;
        private TextView mMaterialstv;

        public ViewHolder(View convertView) {
            this.mView_up = convertView.findViewById(R.id.view_up);
            this.mIv_circle = convertView.findViewById(R.id.iv_circle);
            this.mView_down = convertView.findViewById(R.id.view_down);
            this.mOwner_order_details_flow_type_name_item = convertView.findViewById(R.id.owner_order_details_flow_type_name_item);
            this.mOwner_order_details_time_item = convertView.findViewById(R.id.owner_order_details_time_item);
            this.mOwner_order_details_describe_ll = convertView.findViewById(R.id.owner_order_details_describe_ll);
            this.mOwner_order_details_describe_tv = convertView.findViewById(R.id.owner_order_details_describe_tv);
            this.mOwner_order_details_phone_ll_item = convertView.findViewById(R.id.owner_order_details_phone_ll_item);
            this.mOwner_order_details_contact_number_tv_item = convertView.findViewById(R.id.owner_order_details_contact_number_tv_item);
            this.mOwner_order_details_contact_number_name_tv_item = convertView.findViewById(R.id.owner_order_details_contact_number_name_tv_item);
            this.mOwner_order_detals_gv_details_img = convertView.findViewById(R.id.owner_order_detals_gv_details_img);
            this.mView_circulation_line = convertView.findViewById(R.id.view_circulation_line);
            this.mDetailsMaterials = convertView.findViewById(R.id.owner_order_details_materials_ll);
            this.mMaterialstv = convertView.findViewById(R.id.owner_order_details_materials_name_tv_item);
        }
    }
}
