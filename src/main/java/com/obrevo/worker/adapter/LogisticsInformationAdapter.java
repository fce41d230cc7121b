/*
 * A ListView adapter that draws tracking entries as a vertical timeline. The first row uses dark
 * text, the current-circle drawable and a hidden upper connector. The last row hides its lower
 * connector. Each row shows the entry's text and time.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.LogisticsInformationEntity;

import java.util.List;

/**
 * Description: 物流信息列表适配器
 *
 * @Package_Name: com.obrevo.worker.adapter
 */
public class LogisticsInformationAdapter extends BaseAdapter {

    private  Context mContext;
    /**
     * The list reference is fixed for the adapter's life, and getCount and getView read it
     * directly.
     */
    private final List<LogisticsInformationEntity.ShowapiResBodyBean.DataBean> data;

    public LogisticsInformationAdapter(Context mContext, List<LogisticsInformationEntity.ShowapiResBodyBean.DataBean> data) {
        this.mContext=mContext;
        this.data=data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle, and its holder is stored in
        // the tag for reuse.
        if (view==null) {
            view = View.inflate(mContext, R.layout.logistics_information,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set color, connector and circle, so a recycled row never keeps first-row
        // styling.
        if (position == 0) {
            holder.mAct_tv_fast_mail_address.setTextColor(Color.parseColor("#2a2a2a"));//颜色
            // INVISIBLE keeps the connector's space, so the circle stays aligned with circles on
            // other rows.
            holder.mView_up.setVisibility(View.INVISIBLE);
            holder.mIv_circle.setImageResource(R.drawable.logistics_current_item_circular);
        }
        else{
            holder.mAct_tv_fast_mail_address.setTextColor(Color.parseColor("#9a9a9a"));
            holder.mIv_circle.setImageResource(R.drawable.logistics_item_circular);
            holder.mView_up.setVisibility(View.VISIBLE);
        }
        // With one entry, position 0 is also the last, so both the upper and lower connectors are
        // hidden.
        if (position==data.size()-1){
            holder.mView_down.setVisibility(View.GONE);
        }else{
            holder.mView_down.setVisibility(View.VISIBLE);
        }
        LogisticsInformationEntity.ShowapiResBodyBean.DataBean bean = data.get(position);
        //物流地址
        holder.mAct_tv_fast_mail_address.setText(bean.getContext());
        //物流时间
        holder.mAct_tv_time.setText(bean.getTime());
        return view;
    }
    /**
     * Caches the two connector lines, the circle and the two text views of one timeline row.
     */
    class ViewHolder{

        private View mView_up;
        private ImageView mIv_circle;
        private View mView_down;
        private TextView mAct_tv_fast_mail_address;
        private TextView mAct_tv_time;

        public ViewHolder(View view){
            bindViews(view);
        }

        /**
         * The IDs must exist in the logistics_information layout, or the holder fields stay null
         * and getView fails.
         */
        private void bindViews(View view) {
            mView_up = view.findViewById(R.id.view_up);
            mIv_circle = (ImageView) view.findViewById(R.id.iv_circle);
            mView_down = view.findViewById(R.id.view_down);
            mAct_tv_fast_mail_address = (TextView) view.findViewById(R.id.act_tv_fast_mail_address);
            mAct_tv_time = (TextView) view.findViewById(R.id.act_tv_time);
        }
    }
}
