/*
 * Builds the rows of a staff work order's flow timeline from a list of flow records, one record
 * per row. getView reads each record's date, flow type, operator phone, operation detail,
 * materials and images, and shows or hides the matching row sections. It then trims the connecting
 * line at the first and last rows. Views are recycled through a ViewHolder kept in the row's tag,
 * so every section's visibility is set on both branches; otherwise a reused row would keep the
 * state of the record it showed before.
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
import com.obrevo.worker.entity.DetailsOfTheWorkListEntity;
import com.obrevo.worker.view.AccurateHeightGridView;

import java.util.List;

/**
 * Timeline of a staff work order's flow records, one row per record, in the same row layout as
 * the owner order timeline. The first and last rows trim the connecting line so it starts and ends
 * at the dots.
 */
public class DetailsOfStaffWorkOrdersAdapter extends BaseAdapter {

    /**
     * The caller's flow list, read by position in getView; it may be null, which getCount treats
     * as no rows.
     */
    private List<DetailsOfTheWorkListEntity.DataBean.FlowsBean> datas;
    private Context mContext;

    public DetailsOfStaffWorkOrdersAdapter(Context context, List<DetailsOfTheWorkListEntity.DataBean.FlowsBean> flows) {
        this.mContext = context;
        this.datas = flows;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position in it.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in its tag, so the view lookups run only
        // once per inflated row.
        View view = convertView;
        ViewHolder mHolder = null;
        if (view == null) {
            // The row is inflated without a parent, so the ListView supplies its layout params
            // when it adds the row.
            view = LayoutInflater.from(mContext).inflate(R.layout.owner_order_details_wander_about_item, null);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }


        DetailsOfTheWorkListEntity.DataBean.FlowsBean flowsBean = datas.get(position);

        String createDate = flowsBean.getCreateDate();
        String flowTypeName = flowsBean.getFlowTypeName();
        List<String> images = flowsBean.getImages();
        String operatorPhone = flowsBean.getOperatorPhone();
        String operateDetail = flowsBean.getOperateDetail();
        List<DetailsOfTheWorkListEntity.DataBean.FlowsBean.MaterialsBean> materials = flowsBean.getMaterials();
        // The materials section shows only when there is at least one material, so the
        // trailing-comma trim below never runs on an empty string.
        if (materials != null && materials.size() > 0) {
            mHolder.mDetailsMaterials.setVisibility(View.VISIBLE);

            StringBuilder stringBuilder = new StringBuilder();
            for (DetailsOfTheWorkListEntity.DataBean.FlowsBean.MaterialsBean child : materials) {
                // Each material adds "name ×quantity," and the last comma is cut off afterwards;
                // for example, pipe with 2 and valve with 1 give "pipe ×2,valve ×1".
                stringBuilder.append(child.getMaterialName() + " ×" + child.getQuantity());
                stringBuilder.append(",");
            }
            String str = stringBuilder.toString();
            // 获取到物料的使用情况
            String materialsStr = str.substring(0, str.length() - 1);
            mHolder.mMaterialstv.setText(materialsStr);

        } else {
            mHolder.mDetailsMaterials.setVisibility(View.GONE);
        }


        // 操作描述
        if (operateDetail == null || operateDetail.isEmpty()) {
            mHolder.mOwner_order_details_describe_ll.setVisibility(View.GONE);
        } else {
            mHolder.mOwner_order_details_describe_ll.setVisibility(View.VISIBLE);
            // Turns the two characters backslash and n in the server text into real line breaks.
            String replace = operateDetail.replace("\\n", "\n");
            mHolder.mOwner_order_details_describe_tv.setText(replace);
        }
        // 操作人电话
        if (operatorPhone == null || operatorPhone.isEmpty()) {
            mHolder.mOwner_order_details_phone_ll_item.setVisibility(View.GONE);
        } else {
            mHolder.mOwner_order_details_phone_ll_item.setVisibility(View.VISIBLE);
            // The phone text goes into the name-labelled text view of the phone row.
            mHolder.mOwner_order_details_contact_number_name_tv_item.setText(operatorPhone);
        }


        // 操作内容
        mHolder.mOwner_order_details_flow_type_name_item.setText(flowTypeName);
        // 创建日期
        mHolder.mOwner_order_details_time_item.setText(createDate);

        // The last row hides the line below its dot: INVISIBLE on the long line keeps its space,
        // GONE on the lower stub removes it. A list with one row also matches position 0 below, so
        // both ends are trimmed.
        if (position == datas.size() - 1) {
            mHolder.mView_circulation_line.setVisibility(View.INVISIBLE);
            mHolder.mView_down.setVisibility(View.GONE);
        } else {
            mHolder.mView_circulation_line.setVisibility(View.VISIBLE);
            mHolder.mView_down.setVisibility(View.VISIBLE);
        }

        // The first row hides the stub above its dot, so the timeline starts at the first dot.
        if (position == 0) {
            mHolder.mView_up.setVisibility(View.INVISIBLE);
        } else {
            mHolder.mView_up.setVisibility(View.VISIBLE);
        }

        if (images != null && images.size() > 0) {
            mHolder.mOwner_order_detals_gv_details_img.setVisibility(View.VISIBLE);
            // A new GridViewAdapter is made on each bind, so a recycled row never shows the images
            // of the record it held before.
            GridViewAdapter gridViewAdapter = new GridViewAdapter(mContext, flowsBean.getImages());
            mHolder.mOwner_order_detals_gv_details_img.setAdapter(gridViewAdapter);

        } else {
            mHolder.mOwner_order_detals_gv_details_img.setVisibility(View.GONE);

        }

        return view;
    }

    /**
     * Holds the row's views, found once in the constructor and reused each time the row is bound
     * again.
     */
    class ViewHolder {
        private AccurateHeightGridView mOwner_order_detals_gv_details_img;
        private TextView mOwner_order_details_contact_number_name_tv_item;
        private TextView mOwner_order_details_describe_tv;
        private TextView mOwner_order_details_flow_type_name_item;
        private TextView mOwner_order_details_time_item;
        private TextView mOwner_order_details_contact_number_tv_item;
        private LinearLayout mOwner_order_details_phone_ll_item;
        private LinearLayout mOwner_order_details_describe_ll;
        private View mView_circulation_line;
        private View mView_down;
        private View mView_up;
        private ImageView mIv_circle;
        private LinearLayout mDetailsMaterials;
        private TextView mMaterialstv;


        public ViewHolder(View view) {
            mView_up = view.findViewById(R.id.view_up);
            mIv_circle = (ImageView) view.findViewById(R.id.iv_circle);
            mView_down = view.findViewById(R.id.view_down);
            mOwner_order_details_flow_type_name_item = (TextView) view.findViewById(R.id.owner_order_details_flow_type_name_item);
            mOwner_order_details_time_item = (TextView) view.findViewById(R.id.owner_order_details_time_item);
            mOwner_order_details_describe_ll = (LinearLayout) view.findViewById(R.id.owner_order_details_describe_ll);
            mOwner_order_details_describe_tv = (TextView) view.findViewById(R.id.owner_order_details_describe_tv);
            mOwner_order_details_phone_ll_item = (LinearLayout) view.findViewById(R.id.owner_order_details_phone_ll_item);
            mOwner_order_details_contact_number_tv_item = (TextView) view.findViewById(R.id.owner_order_details_contact_number_tv_item);
            mOwner_order_details_contact_number_name_tv_item = (TextView) view.findViewById(R.id.owner_order_details_contact_number_name_tv_item);
            mOwner_order_detals_gv_details_img = (AccurateHeightGridView) view.findViewById(R.id.owner_order_detals_gv_details_img);
            mView_circulation_line = view.findViewById(R.id.view_circulation_line);
            mDetailsMaterials = (LinearLayout) view.findViewById(R.id.owner_order_details_materials_ll);
            mMaterialstv = (TextView) view.findViewById(R.id.owner_order_details_materials_name_tv_item);
        }
    }
}
